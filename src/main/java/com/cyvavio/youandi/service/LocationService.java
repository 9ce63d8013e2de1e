package com.cyvavio.youandi.service;

/**
 * 围栏计算
 */
public class LocationService {

    private static final double EARTH_RADIUS = 6371000;

    /**
     * True when (lat, lng) lies within radius metres (great-circle distance) of the centre.
     */
    public static boolean isInCircle(double radius, double lat, double lng, double centreLat, double centreLng) {
        double dLat = Math.toRadians(centreLat - lat);
        double dLng = Math.toRadians(centreLng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(centreLat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double distance = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
        return distance <= radius;
    }
}
