// Stand-in for the Baidu map SDK: a marker, an image view placed at its position on the MapView.
package com.baidu.mapapi.map;

import android.widget.ImageView;

public class Marker extends Overlay {
    Marker(BaiduMap map, ImageView view) {
        super(map, view);
    }

    public void setZIndex(int zIndex) {
        view.setZ(zIndex);
        map.keepInfoWindowOnTop();
    }
}
