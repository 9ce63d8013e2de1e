// Stand-in for the AMap 3D map SDK (com.amap.api.maps), which is not served here:
// the map controller behind a MapView. It keeps the camera and the markers, takes own-location
// fixes from Android's LocationManager (GPS provider) and reports taps.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    // Camera starts over central Beijing at a city-wide zoom.
    private LatLng cameraTarget = new LatLng(39.9087, 116.3975);
    private float zoom = 10f;

    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private boolean listeningForLocation;
    // Where the markers are; MapView draws them as dots.
    final List<LatLng> markers = new ArrayList<>();

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverLocation(location);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.context = mapView.getContext();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        mapView.invalidate();
    }

    /**
     * true: asks LocationManager for GPS fixes (on the main looper) and also delivers the last
     * known GPS fix, if any; every fix goes to the OnMyLocationChangeListener set last.
     * false: stops the updates. Without location permission nothing happens.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap on the map at latLng: reports it to the OnMapClickListener. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** Removes all markers. */
    public void clear() {
        markers.clear();
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        if (options.getPosition() != null) {
            markers.add(options.getPosition());
        }
        mapView.invalidate();
        return marker;
    }

    /**
     * The point under pixel (x, y) of a view width x height whose centre shows the camera target:
     * a linear offset of 360 / (256 * 2^zoom) degrees of longitude per pixel, and that times
     * cos(latitude) degrees of latitude.
     */
    LatLng pixelToLatLng(float x, float y, int width, int height) {
        double lngPerPixel = 360.0 / (256.0 * Math.pow(2.0, zoom));
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(cameraTarget.latitude));
        double lat = cameraTarget.latitude - (y - height / 2.0) * latPerPixel;
        double lng = cameraTarget.longitude + (x - width / 2.0) * lngPerPixel;
        lat = Math.max(-85.0, Math.min(85.0, lat));
        if (lng > 180.0) {
            lng -= 360.0;
        } else if (lng < -180.0) {
            lng += 360.0;
        }
        return new LatLng(lat, lng);
    }

    /** The inverse of pixelToLatLng: x and y of latLng in a view width x height. */
    float[] latLngToPixel(LatLng latLng, int width, int height) {
        double lngPerPixel = 360.0 / (256.0 * Math.pow(2.0, zoom));
        double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(cameraTarget.latitude));
        return new float[]{(float) (width / 2.0 + (latLng.longitude - cameraTarget.longitude) / lngPerPixel),
                (float) (height / 2.0 - (latLng.latitude - cameraTarget.latitude) / latPerPixel)};
    }

    // Called by MapView when its screen pauses / resumes, so a paused or finished screen does not
    // keep receiving fixes.
    void pauseLocationUpdates() {
        stopLocationUpdates();
    }

    void resumeLocationUpdates() {
        if (myLocationEnabled) {
            startLocationUpdates();
        }
    }

    private void startLocationUpdates() {
        if (listeningForLocation) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000L, 0f,
                    locationListener, Looper.getMainLooper());
            listeningForLocation = true;
        } catch (SecurityException e) {
            return;
        } catch (IllegalArgumentException e) {
            return;
        }
        try {
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                // Posted, so a listener set right after setMyLocationEnabled(true) receives it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeningForLocation) {
                            deliverLocation(last);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            // no last fix then
        } catch (IllegalArgumentException e) {
            // no last fix then
        }
    }

    private void stopLocationUpdates() {
        if (!listeningForLocation) {
            return;
        }
        listeningForLocation = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                manager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                // nothing registered then
            }
        }
    }

    private void deliverLocation(Location location) {
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }
}
