// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// a marker / location icon, either a ready Bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null for fromResource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The id given to fromResource, or 0 for fromBitmap. */
    public int getResourceId() {
        return resourceId;
    }
}
