// Stand-in for the Baidu map SDK: options of a marker (position and icon).
package com.baidu.mapapi.map;

import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        if (position == null || icon == null) {
            throw new IllegalStateException("marker's position and icon can not be null");
        }
        ImageView view = new ImageView(map.mapView.getContext());
        view.setImageBitmap(icon.getBitmap());
        map.mapView.place(view, position, 0);
        Marker marker = new Marker(map, view);
        marker.setZIndex(zIndex);
        return marker;
    }
}
