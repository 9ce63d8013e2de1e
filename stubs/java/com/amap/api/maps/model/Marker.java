// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// a marker placed on the map by AMap.addMarker.
package com.amap.api.maps.model;

public final class Marker {

    public Marker(MarkerOptions options) {
    }
}
