// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here:
// one page of PoiSearch results.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    /** pois is null when the search failed. */
    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.pois = pois;
    }

    /** The places on the requested page, nearest first; null when the search failed. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
