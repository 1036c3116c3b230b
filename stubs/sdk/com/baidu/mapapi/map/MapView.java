/*
 * Stand-in for the Baidu map SDK's MapView: a real View for layouts. Its one child is the surface on which its
 * BaiduMap draws the overlays (on a plain background, no map tiles here) and which takes taps on markers.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                map.draw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only a lifted finger is read, as a tap; the real map also pans and zooms under
                // drags and pinches.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.tap(event.getX(), event.getY());
                }
                return true;
            }
        };
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new BaiduMap(surface);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The map is drawn again when its screen comes back. */
    public void onResume() {
        getChildAt(0).invalidate();
    }

    public void onPause() {
    }

    /** The real map frees its renderer here; this one holds none. */
    public void onDestroy() {
    }
}
