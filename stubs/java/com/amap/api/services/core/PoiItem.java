// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here:
// one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String adName;
    private final String provinceName;
    private final String cityName;
    private final String tel;
    private final LatLonPoint latLonPoint;
    private final int distance;

    /** distance: metres from the search centre, or -1 when the search had no centre. */
    public PoiItem(String title, String adName, String provinceName, String cityName, String tel,
                   LatLonPoint latLonPoint, int distance) {
        this.title = title;
        this.adName = adName;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.tel = tel;
        this.latLonPoint = latLonPoint;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /** District name, e.g. 渝中区. */
    public String getAdName() {
        return adName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** Phone number; empty when unknown. */
    public String getTel() {
        return tel;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** Metres from the search centre, or -1 when the search had no centre. */
    public int getDistance() {
        return distance;
    }
}
