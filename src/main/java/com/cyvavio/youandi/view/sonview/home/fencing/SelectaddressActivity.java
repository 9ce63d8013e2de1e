/*
 * Shows a map for picking a fence location and returns the chosen place to the caller. On start it
 * centres on the partner's last reported position, and the own-location callback, map taps and the
 * locate button also start a nearby place search through query, which fills the list. Tapping a
 * list item puts the place name and its coordinates into the launch intent, sets RESULT_OK and
 * finishes, which is what FencingActivity reads for request code 2. Every search shares one
 * spinner, list and adapter, so whichever response arrives last decides what the list shows.
 */
package com.cyvavio.youandi.view.sonview.home.fencing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.adapter.SelectaddressAdapter;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.LocationBean;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.sin.SignForInster;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectaddressActivity extends AppCompatActivity implements AMap.OnMapClickListener {

    private MapView mMapView;
    private AMap aMap;
    private ProgressBar bufferid;
    /**
     * Built in initMap and applied again when the locate button is pressed.
     */
    MyLocationStyle myLocationStyle;
    private RecyclerView rl;
    /**
     * Holds the places from the most recent successful search; its item click produces the
     * activity result.
     */
    private SelectaddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        Window window = this.getWindow();
        //在5.0以上需要获取透明状态栏了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //透明状态栏
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // initMap uses aMap, so it has to run after getMap has set it.
        initMap();
         bufferid = findViewById(R.id.bufferid);
         rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectaddressAdapter(this);
        rl.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectaddressAdapter.OnItemClickListener() {
            @Override
            public void onClick(PoiItem poi) {
                // Reuses the launching intent as the result, so any extras the caller sent come
                // back alongside these.
                Intent intent = getIntent();
                // Joins district name and place title with no separator, e.g. "North" and
                // "Station" give "NorthStation".
                intent.putExtra("address",poi.getAdName()+poi.getTitle());
                // The keys Latitude and Longitude must match the names FencingActivity reads with
                // getDoubleExtra.
                intent.putExtra("Latitude",poi.getLatLonPoint().getLatitude());
                intent.putExtra("Longitude",poi.getLatLonPoint().getLongitude());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.dinwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all markers, then re-applies the style and a fresh listener, so the next
                // own-location fix starts a new search around the device.
                aMap.clear();
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---定位-------1--->"+location.getLatitude());
                        try {
                            query("",location.getLatitude(),location.getLongitude());
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Starts at the partner's last position, so the fence can be set around them.
        getfriendlocation(SharedUtil.getString("shouhuid"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded so the map resumes, pauses and is released
        // together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initMap() {
         myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        //自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.parseColor("#0572F8"));
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#500572F8"));
        // The same pin drawable is used for tapped points and the partner marker.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_thumbtack));
        aMap.setMyLocationStyle(myLocationStyle);
        // The second setMyLocationButtonEnabled call below overrides this one, so the built-in
        // button ends hidden.
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置默认缩放级别
        aMap.getUiSettings().setMyLocationButtonEnabled(false); //设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小视图控件
        // With location on, the listener below receives device fixes; each fix it gets runs a new
        // search and replaces the list.
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        // 设置定位监听
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Log.d("print", getClass().getSimpleName() + ">>>>---定位-------1--->"+location.getLatitude());
                try {
                    query("",location.getLatitude(),location.getLongitude());
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
        });
        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->"+"经度"+latLng.longitude+"纬度"+latLng.latitude);
        // Removes earlier markers, including the partner marker, so only the tapped point stays
        // pinned.
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_thumbtack)))
                .position(latLng);
        aMap.addMarker(markerOption);
        try {
            // Searches around the tapped point, not the device position.
            query("",latLng.latitude,latLng.longitude);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
    /**
     * Searches for places around a point and fills the list asynchronously. The empty keyword,
     * type and city arguments leave the 800 m circle around (lat, lng) as the only limit, and only
     * the first page of up to 50 results is requested. The spinner shows and the list hides until
     * a successful response arrives.
     */
    private void query( String queryKeyword , double lat,double lng) throws AMapException {
        bufferid.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        PoiSearch.Query query = new PoiSearch.Query(queryKeyword,"","");
        query.setPageSize(50);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this,query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 800));//以当前的经纬度为中心设置范围

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // rCode 1000 is the only case treated as success; any other code gives null and
                // the result is not read.
                List<PoiItem> poiItems = i == 1000 ? poiResult.getPois() : null;
                LatLngBounds.Builder bounding = new LatLngBounds.Builder();
                // A failed search (rCode other than 1000, no result) leaves the spinner showing and
                // the list hidden, so it never restores the list.
                if(poiItems != null){
                    bufferid.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    // Replaces the adapter's items with this response, so a later search
                    // overwrites an earlier one.
                    adapter.setDatas(poiItems);
                    for (PoiItem item : poiItems) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----搜索--------->"+item.getProvinceName()+"-"+item.getCityName()+"-"+item.getAdName()+"-"+item.getTitle()+"-"+item.getTel()+"-");
                    }
                }
            }
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // Starts the search without blocking; the result arrives through the listener set above.
        poiSearch.searchPOIAsyn();
    }
    /**
     * 获取朋友位置
     */
    private void getfriendlocation(String friendid){
        // Nothing is requested without a stored userID; searches then come only from location
        // fixes, taps and the locate button.
        if (SharedUtil.getString("userID")!=null){
            // Same String.compareTo key order as in FencingActivity: beinvitedUid, userToken, then
            // yanshiAppId.
            Map<String, String> map = new TreeMap<>(new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    return obj1.compareTo(obj2);
                }
            });
            map.put("userToken", SharedUtil.getString("userID"));
            // Same substitution as in FencingActivity; otherwise the id passed in, which onCreate
            // reads from shouhuid, is sent as the partner id.
            if (SharedUtil.getString("shouhuphone").contains("13000000000")){
                map.put("beinvitedUid", "yanshi");//好友ID
                map.put("yanshiAppId", getString(R.string.joinType));
            }else {
                map.put("beinvitedUid",friendid);//好友ID
            }
            String bodystr = SignForInster.maptobody(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodystr);
            ApiRetrofit.getInstance().getApiService().getMeLocation(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed request is ignored, and no search is started from here.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("print",locationBean.toString());
                            if (locationBean.getCode()==1&&locationBean.getData()!=null&&locationBean.getData().size()>0){
                                //拿到好友的经纬度
                                LocationBean.DataBean data = locationBean.getData().get(locationBean.getData().size() - 1);
                                // Clears earlier markers before pinning the partner and moving the
                                // camera there; changeLatLng keeps the current zoom.
                                aMap.clear();
                                LatLng latLng=new LatLng(Double.parseDouble(data.getLatitude()),Double.parseDouble(data.getLongitude()));
                                MarkerOptions markerOption = new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(SelectaddressActivity.this.getResources(),
                                                R.drawable.icon_thumbtack)))
                                        .position(latLng);
                                aMap.addMarker(markerOption);
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                // A latitude of exactly 0 counts as no position: the marker and
                                // camera stay at that point, but the search uses the fixed
                                // fallback coordinates instead.
                                if (latLng.latitude!=0){
                                    try {
                                        query("", latLng.latitude, latLng.longitude);
                                    } catch (AMapException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    try {
                                        query("", 29.560333868513766, 106.58486630968038);
                                    } catch (AMapException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }else {
                                // A response without code 1 or without entries also searches
                                // around the fixed fallback coordinates, with no marker placed and
                                // the camera left where it was.
                                try {
                                    query("", 29.560333868513766, 106.58486630968038);
                                } catch (AMapException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }
}
