/*
 * Shows the partner's latest reported position on an AMap map. onCreate sets the title and avatar
 * from the extras, wires up the MapView, then requests the position list with a form body built by
 * SignForInster; the last entry of the answer becomes the single marker, the camera centre and the
 * text line. The activity's onCreate, onResume, onPause and onDestroy are forwarded to the
 * MapView, which it needs in order to draw and release itself.
 */
package com.cyvavio.youandi.view.sonview.location;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.LocationBean;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.sin.SignForInster;
import com.cyvavio.youandi.view.main.activity.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The last position of the partner named by the extras friendid, name and heardurl.
 */
public class LocationActivity extends BaseActivity {

    /**
     * Map controller taken from mapView and used to replace the marker and move the camera.
     */
    private AMap aMap;
    private MapView mapView;
    private TextView locationtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setTitleBar(getIntent().getStringExtra("name"));
        Glide.with(this).load(getIntent().getStringExtra("heardurl")).into((ImageView) findViewById(R.id.heard));
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        locationtext = findViewById(R.id.locationtext);
        getfriendlocation(getIntent().getStringExtra("friendid"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void getfriendlocation(String friendid) {
        // A TreeMap keeps the keys sorted (beinvitedUid before userToken), so maptobody always
        // receives them in that fixed order.
        Map<String, String> map = new TreeMap<>();
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("beinvitedUid", friendid);
        // The text built by maptobody is sent as an application/x-www-form-urlencoded body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), SignForInster.maptobody(map));
        ApiRetrofit.getInstance().getApiService().getMeLocation(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocationBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures change only the text; the map keeps whatever it already showed.
                        locationtext.setText("网络故障，请检查网络");
                    }

                    @Override
                    public void onNext(LocationBean locationBean) {
                        // A missing or empty list, or any code other than 1, falls through to the
                        // no-position text.
                        if (locationBean.getCode() == 1 && locationBean.getData() != null && locationBean.getData().size() > 0) {
                            // The last entry is taken as the latest; with three entries, index 2
                            // is used.
                            LocationBean.DataBean data = locationBean.getData().get(locationBean.getData().size() - 1);
                            // Latitude and longitude arrive as strings; parseDouble throws on text
                            // that is not a number.
                            LatLng latLng = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
                            // Clearing first keeps at most one marker on the map.
                            aMap.clear();
                            aMap.addMarker(new MarkerOptions().position(latLng));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            // The text shows the raw coordinate strings and the entry's ctime
                            // exactly as the server sent them.
                            locationtext.setText("最近位置：" + data.getLatitude() + "，" + data.getLongitude() + "（" + data.getCtime() + "）");
                        } else {
                            locationtext.setText("暂无对方的位置信息");
                        }
                    }
                });
    }
}
