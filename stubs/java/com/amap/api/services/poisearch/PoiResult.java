// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here:
// one page of PoiSearch results.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    /** pois is null when the search failed. */
    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /** The places on the requested page, nearest first; null when the search failed. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** Number of pages of all matches at the query's page size. */
    public int getPageCount() {
        return pageCount;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }
}
