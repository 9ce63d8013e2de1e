// Stand-in for the AMap search SDK (com.amap.api.services), which is not served here: instead of
// the online POI search it looks places up in a small tab-separated data file on the class path
// (com/amap/api/services/poisearch/pois.txt).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    /** rCode of a successful search. */
    public static final int CODE_OK = 1000;
    /** rCode when the data file could not be read. */
    public static final int CODE_ERROR = 1802;

    static final String DATA_FILE = "pois.txt";
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final String[] COLUMNS =
            {"title", "adName", "provinceName", "cityName", "tel", "latitude", "longitude"};

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /**
         * keyword: part of the title ("" or null = any place). type: not used (the data file has
         * no categories). city: when not empty, only places whose cityName contains it.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 0-based page index. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCity() {
            return city;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return radiusInMeters;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Searches on a background thread and posts onPoiSearched on the main looper: rCode 1000 with
     * the page of results, or rCode 1802 with getPois() == null when the data file can't be read.
     */
    public void searchPOIAsyn() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result;
                int code;
                try {
                    result = searchPOI();
                    code = CODE_OK;
                } catch (AMapException e) {
                    result = new PoiResult(query, null, 0);
                    code = CODE_ERROR;
                }
                final PoiResult delivered = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(delivered, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * The same search, on the calling thread. Keeps the places within the bound's radius (great-
     * circle distance) whose title contains the keyword, nearest first, and returns page pageNum
     * (0-based) of pageSize. Without a bound every place qualifies and file order is kept.
     */
    public PoiResult searchPOI() throws AMapException {
        List<PoiItem> all;
        try {
            all = readPlaces();
        } catch (IOException e) {
            throw new AMapException("POI data not readable: " + e.getMessage(), e);
        }
        String keyword = query == null ? "" : query.getQueryString();
        String city = query == null ? "" : query.getCity();
        List<PoiItem> matches = new ArrayList<PoiItem>();
        for (PoiItem place : all) {
            if (!keyword.isEmpty() && !place.getTitle().contains(keyword)) {
                continue;
            }
            if (!city.isEmpty() && !place.getCityName().contains(city)) {
                continue;
            }
            if (bound == null) {
                matches.add(place);
                continue;
            }
            LatLonPoint p = place.getLatLonPoint();
            double metres = distanceMetres(bound.getCenter(), p);
            if (metres <= bound.getRange()) {
                matches.add(new PoiItem(place.getTitle(), place.getAdName(), place.getProvinceName(),
                        place.getCityName(), place.getTel(), p, (int) Math.round(metres)));
            }
        }
        if (bound != null) {
            // stable sort: equal distances keep file order
            Collections.sort(matches, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int pageSize = query == null || query.getPageSize() <= 0 ? 20 : query.getPageSize();
        int pageNum = query == null ? 0 : Math.max(0, query.getPageNum());
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        long from = (long) pageNum * pageSize;
        for (long i = from; i < matches.size() && i < from + pageSize; i++) {
            page.add(matches.get((int) i));
        }
        int pageCount = (matches.size() + pageSize - 1) / pageSize;
        return new PoiResult(query, page, pageCount);
    }

    /** Great-circle (haversine) distance in metres. */
    static double distanceMetres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Reads the data file: UTF-8, tab-separated; lines starting with '#' and blank lines are
     * skipped; the first other line names the columns (any order); lines that don't parse are
     * skipped. Distance is -1 here (no centre yet).
     */
    private static List<PoiItem> readPlaces() throws IOException {
        InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IOException(DATA_FILE + " not on the class path");
        }
        List<PoiItem> places = new ArrayList<PoiItem>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            int[] index = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                if (index == null) {
                    index = columnIndexes(fields);
                    continue;
                }
                PoiItem place = parsePlace(fields, index);
                if (place != null) {
                    places.add(place);
                }
            }
            if (index == null) {
                throw new IOException(DATA_FILE + " has no header line");
            }
        } finally {
            reader.close();
        }
        return places;
    }

    private static int[] columnIndexes(String[] header) throws IOException {
        int[] index = new int[COLUMNS.length];
        for (int c = 0; c < COLUMNS.length; c++) {
            index[c] = -1;
            for (int i = 0; i < header.length; i++) {
                if (header[i].trim().equals(COLUMNS[c])) {
                    index[c] = i;
                }
            }
            if (index[c] < 0) {
                throw new IOException(DATA_FILE + " header lacks column " + COLUMNS[c]);
            }
        }
        return index;
    }

    private static PoiItem parsePlace(String[] fields, int[] index) {
        for (int i : index) {
            if (i >= fields.length) {
                return null;
            }
        }
        try {
            double lat = Double.parseDouble(fields[index[5]].trim());
            double lng = Double.parseDouble(fields[index[6]].trim());
            return new PoiItem(fields[index[0]].trim(), fields[index[1]].trim(),
                    fields[index[2]].trim(), fields[index[3]].trim(), fields[index[4]].trim(),
                    new LatLonPoint(lat, lng), -1);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
