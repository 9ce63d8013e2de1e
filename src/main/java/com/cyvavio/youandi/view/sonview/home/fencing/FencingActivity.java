/*
 * Lets the user create, update or delete one geofence around a partner and shows whether that
 * partner is outside it. onCreate wires the views, syncs the radius through the radio listener and
 * calls initData, which loads the saved fences, shows the first one and keeps it in dataBean;
 * getfriendlocation then fetches the partner's position and toggles the leave warning. Saving
 * needs an address returned from SelectaddressActivity under request code 2, then calls
 * updatefencing when dataBean is set and setfencing otherwise; both reload through initData on
 * code 1. Deleting clears dataBean so the next save creates a fence again.
 */
package com.cyvavio.youandi.view.sonview.home.fencing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.Fencingentity;
import com.cyvavio.youandi.entity.LocationBean;
import com.cyvavio.youandi.service.LocationService;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showdiog;
import com.cyvavio.youandi.utils.sin.SignForInster;
import com.cyvavio.youandi.view.main.activity.BaseActivity;
import com.cyvavio.youandi.view.main.fragment.FriendFragment;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FencingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    /**
     * Radius in metres, kept as the string sent to the server; onCheckedChanged maps each known
     * radio id to 100, 300, 500 or 1000, and any other id keeps the previous value.
     */
    private String radius="100";
    private TextView selectlocationtext;
    private TextView addresstext;
    private TextView radiustext;
    private TextView leavetext;
    /**
     * address, latitude and longitude are filled together only by onActivityResult from the
     * picker, so a non-empty address means the coordinates came from the same selection. They are
     * not loaded from the saved fence, so even an update needs a fresh pick in this activity.
     */
    private String address;
    /**
     * Sent to the server by string concatenation, e.g. 30.25 becomes "30.25".
     */
    private Double longitude;
    private Double latitude;
    private LinearLayout fencingly;
    /**
     * First fence returned by initData; when non-null, save becomes an update of its id and the
     * delete icon becomes active, and deleteData resets it to null.
     */
    private Fencingentity.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fencing);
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
        radioGroup = findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
        // Optional display name passed by the caller; an empty or missing extra keeps the layout's
        // default text.
        String name = getIntent().getStringExtra("name");
        TextView nametext= findViewById(R.id.nametext);
        if (!TextUtils.isEmpty(name)){
            nametext.setText(name);
        }
        findViewById(R.id.selectaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FencingActivity.this,SelectaddressActivity.class);
                // Request code 2 is the value onActivityResult matches to read the picked address
                // and coordinates.
                startActivityForResult(intent,2);
            }
        });
        selectlocationtext = findViewById(R.id.selectlocationtext);
        // Checks the first radio button through the listener registered above, so radius and the
        // visible choice agree before any save. Moving this above the listener registration would
        // skip that sync.
        radioGroup.getChildAt(0).performClick();
        findViewById(R.id.setfencing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked address a dialog asks for the missing information and nothing
                // is sent.
                if (TextUtils.isEmpty(address)){
                    new Showdiog().showCompleteinformation(FencingActivity.this);
                    return;
                }
                if (!TextUtils.isEmpty(address)){
                    // An existing fence is updated in place by its id rather than a second one
                    // being added.
                    if (dataBean!=null){
                        updatefencing(dataBean.getId());
                    }else {
                        setfencing();
                    }
                }
            }
        });
        fencingly = findViewById(R.id.fencingly);
        addresstext = findViewById(R.id.address);
        radiustext = findViewById(R.id.radius);
        leavetext = findViewById(R.id.leavetext);
        ImageView deletedata = findViewById(R.id.delete);
        deletedata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no loaded fence the delete icon does nothing; with one, deletion waits for
                // the dialog's determine callback, and cancel does nothing.
                if (dataBean!=null){
                    Showdiog showdiog=new Showdiog();
                    showdiog.showDeletefence(FencingActivity.this, new Showdiog.OnClickListeners() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void determine() {
                            deleteData(dataBean.getId());
                        }
                    });
                }
            }
        });
        // Fills the fence panel from the server each time the activity is created.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the picker, leaves the previous selection
        // unchanged.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 2:
                    address= data.getStringExtra("address");
                    // Missing coordinate extras default to 0.0; the picker's only result path sets
                    // both.
                    latitude= data.getDoubleExtra("Latitude",0.00);
                    longitude= data.getDoubleExtra("Longitude",0.00);
                    selectlocationtext.setText(address);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i){
            case R.id.gb1:
                radius="100";
                break;
            case R.id.gb2:
                radius="300";
                break;
            case R.id.gb3:
                radius="500";
                break;
            case R.id.gb4:
                radius="1000";
                break;
        }
    }
    /**
     * Creates a fence. Only code 1 reloads, which fills dataBean with the new id so later saves
     * become updates. A network error only shows the network message.
     */
    public void setfencing(){
        // Sends user id, the joinType string resource, the partner id stored as shouhuid, and the
        // picked address, radius and coordinates; e.g. with gb2 checked the radius argument is
        // "300".
        ApiRetrofit.getInstance().getApiService().addfencing(SharedUtil.getString("userID"),getString(R.string.joinType), SharedUtil.getString("shouhuid"),
                address,radius,""+latitude,""+longitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FencingActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->"+codeentity);
                        if(codeentity.getCode()==1){
                            initData();
                        }
                        // Notifies through FriendFragment.sendwebsoket with the same event name
                        // after every response, whatever its code, then shows the server message.
                        FriendFragment.sendwebsoket(SharedUtil.getString("shouhuid"), "sestfence");
                        Toast.makeText(FencingActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Same flow as setfencing, but sends the existing fence id instead of the join type and
     * partner id; on code 1 initData refreshes the panel with the edited values.
     */
    public void updatefencing(String id){
        ApiRetrofit.getInstance().getApiService().updatefencing( SharedUtil.getString("userID"),id,
                address,radius,""+latitude,""+longitude).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FencingActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        if(codeentity.getCode()==1){
                            initData();
                        }
                        FriendFragment.sendwebsoket(SharedUtil.getString("shouhuid"), "sestfence");
                        Toast.makeText(FencingActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the user's fences, passing the fixed string "from" as the second argument. Nothing is
     * requested when no userID is stored.
     */
    private void initData() {
        if (SharedUtil.getString("userID")!=null){
            ApiRetrofit.getInstance().getApiService().getfencing(SharedUtil.getString("userID"),"from").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Fencingentity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(FencingActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Fencingentity fencingentity) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->"+fencingentity);
                            // Only the first fence is shown; a non-1 code, a null list or an empty
                            // list hides the panel.
                            if(fencingentity.getCode()==1&&fencingentity.getData()!=null&&fencingentity.getData().size()!=0){
                                fencingly.setVisibility(View.VISIBLE);
                                dataBean = fencingentity.getData().get(0);
                                addresstext.setText(fencingentity.getData().get(0).getAddr());
                                // The radius is shown with the metre unit appended, e.g. "300"
                                // becomes "300米".
                                radiustext.setText(fencingentity.getData().get(0).getRadius()+"米");
                                // Passes the fence centre and radius on as strings;
                                // getfriendlocation parses them.
                                getfriendlocation(fencingentity.getData().get(0).getLatitude(), fencingentity.getData().get(0).getLongitude(),
                                        fencingentity.getData().get(0).getRadius());
                            }else {
                                fencingly.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Deletes by fence id, then hides the panel and drops dataBean so the next save goes through
     * setfencing.
     */
    private void deleteData(String id) {
        if (SharedUtil.getString("userID")!=null){
            ApiRetrofit.getInstance().getApiService().delWeilan(SharedUtil.getString("userID"),id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Codeentity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(FencingActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Codeentity codeentity) {
                            fencingly.setVisibility(View.GONE);
                            dataBean = null;
                            Toast.makeText(FencingActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 获取朋友位置
     */
    private void getfriendlocation(String friendlat,String friendlongt,String friendradius){
        // Nothing is requested without a stored userID, so leavetext keeps its current visibility.
        if (SharedUtil.getString("userID")!=null){
            // Keys are ordered by String.compareTo, so the map iterates as beinvitedUid,
            // userToken, then yanshiAppId when present.
            Map<String, String> map = new TreeMap<>(new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    return obj1.compareTo(obj2);
                }
            });
            map.put("userToken", SharedUtil.getString("userID"));
            // When the stored shouhuphone contains the literal below, the fixed value "yanshi"
            // plus the joinType string replace the real partner id.
            if (SharedUtil.getString("shouhuphone").contains("13000000000")){
                map.put("beinvitedUid", "yanshi");//好友ID
                map.put("yanshiAppId", getString(R.string.joinType));
            }else {
                map.put("beinvitedUid",SharedUtil.getString("shouhuid"));//好友ID
            }
            String bodystr = SignForInster.maptobody(map);
            // The fields go as one form-encoded raw body built from the sorted map, not as
            // separate parameters.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodystr);
            ApiRetrofit.getInstance().getApiService().getMeLocation(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures are silent here and leave leavetext as it was.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("print",locationBean.toString());
                            if (locationBean.getCode()==1&&locationBean.getData()!=null&&locationBean.getData().size()>0){
                                //拿到好友的经纬度
                                LocationBean.DataBean data = locationBean.getData().get(locationBean.getData().size() - 1);
                                // Uses the last entry of the returned list; its coordinates arrive
                                // as strings and are parsed, as are the fence centre and radius
                                // below, so a non-numeric value throws NumberFormatException.
                                LatLng latLng=new LatLng(Double.parseDouble(data.getLatitude()),Double.parseDouble(data.getLongitude()));
                                //计算半径
                                double radiusEcu=Double.parseDouble(friendradius);
                                //计算是否离开了围栏
                                if (!LocationService.isInCircle(radiusEcu,latLng.latitude,latLng.longitude,
                                        Double.parseDouble(friendlat),Double.parseDouble(friendlongt))){
                                    // isInCircle receives the radius, the partner's latitude and
                                    // longitude, then the fence centre; a false result shows the
                                    // leave warning, true hides it.
                                    leavetext.setVisibility(View.VISIBLE);
                                }else {
                                    leavetext.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }
}
