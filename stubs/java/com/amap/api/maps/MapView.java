// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// a plain View in place of the map renderer. It draws only a plain background and the markers as
// dots; its AMap keeps the camera and the markers, and a tap (ACTION_UP close to its ACTION_DOWN) is reported to the
// AMap's OnMapClickListener as the LatLng under the finger.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {

    private final AMap map;
    private final int touchSlop;
    private float downX;
    private float downY;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        setClickable(true);
        markerPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (com.amap.api.maps.model.LatLng marker : map.markers) {
            float[] xy = map.latLngToPixel(marker, getWidth(), getHeight());
            canvas.drawCircle(xy[0], xy[1], 12, markerPaint);
        }
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // nothing to restore: the stand-in keeps no map state across instances
    }

    // The screen's lifecycle, forwarded by its activity: own-location fixes stop while it is
    // paused and for good once it is destroyed (the stand-in holds nothing else to release).
    public void onResume() {
        map.resumeLocationUpdates();
    }

    public void onPause() {
        map.pauseLocationUpdates();
    }

    public void onDestroy() {
        map.pauseLocationUpdates();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    map.performMapClick(map.pixelToLatLng(event.getX(), event.getY(), getWidth(), getHeight()));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
