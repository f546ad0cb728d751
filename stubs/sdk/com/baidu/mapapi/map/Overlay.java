// Stand-in for the Baidu map SDK: something drawn on the map, shown as a child view of the MapView.
package com.baidu.mapapi.map;

import android.view.View;

public abstract class Overlay {
    final BaiduMap map;
    final View view;

    Overlay(BaiduMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public void remove() {
        map.remove(this);
    }
}
