// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// a marker / location icon, either a ready Bitmap or a drawable resource id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
    }
}
