// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// switches for the map's own controls. The stand-in map draws no controls.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
