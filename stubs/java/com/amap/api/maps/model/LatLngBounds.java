// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// the smallest latitude/longitude box around a set of points.
package com.amap.api.maps.model;

public final class LatLngBounds {

    public static final class Builder {
    }
}
