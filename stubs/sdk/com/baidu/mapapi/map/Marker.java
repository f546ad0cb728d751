// Stand-in for the Baidu map SDK: a marker, an image view placed at its position on the MapView.
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private int zIndex;

    Marker(BaiduMap map, ImageView view, LatLng position) {
        super(map, view);
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        view.setZ(zIndex);
    }

    public int getZIndex() {
        return zIndex;
    }
}
