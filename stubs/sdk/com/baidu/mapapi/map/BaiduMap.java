// Stand-in for the Baidu map SDK's map controller (the SDK is a renderer no registry serves). It keeps
// the map status, the location layer's data and the overlays; markers and the shown info window are
// child views of the MapView, placed at their coordinates, the info window above every marker.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    final MapView mapView;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfiguration;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target == null ? status.target : update.target;
        float zoom = update.zoom == 0 ? status.zoom : update.zoom;
        status = new MapStatus(target, zoom);
        mapView.requestLayout();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps at once, where the SDK animates the change.
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored: no location layer is drawn here, unlike the SDK's map, which shows the
        // position.
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        mapView.removeView(overlay.view);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            remove(overlay);
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.place(window.view, window.position, window.yOffset);
        keepInfoWindowOnTop();
    }

    /** Raises the shown info window above every marker, as the SDK's map draws it. */
    void keepInfoWindowOnTop() {
        if (infoWindow == null) return;
        float top = 0;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child != infoWindow.view) top = Math.max(top, child.getZ());
        }
        infoWindow.view.setZ(top + 1);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    void onMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
