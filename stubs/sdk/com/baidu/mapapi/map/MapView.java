// Stand-in for the Baidu map SDK's MapView (a renderer no registry serves): a FrameLayout whose
// children are, in this order, the map surface, a logo, a ZoomControls and a scale bar. Overlays are
// further children, laid out at their coordinates around the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.init(context);
        map = new BaiduMap(this);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(232, 240, 226));
        surface.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.onMapClick(toLatLng(event.getX(), event.getY()));
                }
                return true;
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("MAP");
        logo.setTextColor(Color.GRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.LEFT));
        addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT));
        View scale = new View(context);
        scale.setBackgroundColor(Color.DKGRAY);
        addView(scale, new LayoutParams(100, 4, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * The SDK's MapView must hear of the activity's pause and resume to manage its map rendering,
     * but this stub renders no map, so both calls do nothing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Pixels per degree at the current zoom level (256 pixels span the world at zoom 0). */
    private double scale() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    private LatLng toLatLng(float x, float y) {
        LatLng c = map.getMapStatus().target;
        return new LatLng(c.latitude - (y - getHeight() / 2f) / scale(),
                c.longitude + (x - getWidth() / 2f) / scale());
    }

    void place(View view, LatLng position, int yOffset) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        addView(view, new PlacedParams(position, yOffset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LatLng c = map.getMapStatus().target;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof PlacedParams) {
                PlacedParams p = (PlacedParams) child.getLayoutParams();
                // Latitude turns into pixels linearly here, as longitude does, while the SDK's map
                // uses a Mercator projection, so away from the centre points land on other pixels
                // than on the SDK's map.
                int x = (int) ((right - left) / 2 + (p.position.longitude - c.longitude) * scale());
                int y = (int) ((bottom - top) / 2 - (p.position.latitude - c.latitude) * scale());
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(x - w / 2, y - h + p.yOffset, x - w / 2 + w, y + p.yOffset);
            }
        }
    }

    static class PlacedParams extends LayoutParams {
        final LatLng position;
        final int yOffset;

        PlacedParams(LatLng position, int yOffset) {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
        }
    }
}
