/*
 * Builds the home tab: a grid of feature tiles, a membership banner, and a header with the user's
 * and partner's avatars and how long they have been bound. Each tile handler reads state from
 * SharedUtil. A null "userID" counts as logged out and a null "shouhuid" as not yet bound, and the
 * handler sends the user to login or to friend binding before it opens the feature screen.
 * setmembervip rebuilds the banner and header from stored strings. It runs on every onResume and
 * when a "HomeFragment" event is posted while the fragment is resumed. The camera-backed tile
 * first passes a runtime permission check, and onRequestPermissionsResult continues or explains
 * that flow through request code 112.
 */
package com.cyvavio.youandi.view.main.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showdiog;
import com.cyvavio.youandi.view.main.activity.MainActivity;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.home.CameraActivity;
import com.cyvavio.youandi.view.sonview.home.SosActivity;
import com.cyvavio.youandi.view.sonview.home.WechatvoiceActivity;
import com.cyvavio.youandi.view.sonview.home.diary.DiaryActivity;
import com.cyvavio.youandi.view.sonview.home.fencing.FencingActivity;
import com.cyvavio.youandi.view.sonview.home.tietie.TietieActivity;
import com.cyvavio.youandi.view.sonview.location.LocationActivity;
import com.cyvavio.youandi.view.sonview.my.MemberActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;
import com.cyvavio.youandi.weight.CenterCropRoundCornerTransform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * onCreateView assigns the view fields and setmembervip rewrites them later; the fragment
 * lifecycle runs onCreateView before onResume, so the fields are set before the first refresh.
 */
public class HomeFragment extends Fragment {

    /**
     * The user's own avatar, shown only while logged in.
     */
    private ImageView imagemyheard;
    /**
     * The partner's avatar, shown only when a partner id is stored and hidden otherwise.
     */
    private ImageView imagemyheards;
    /**
     * Header text: the logged-out caption, the not-bound caption, or the time elapsed since
     * binding.
     */
    private TextView datetext;
    /**
     * Banner container whose background drawable reflects the membership state; tapping it also
     * opens the membership screen.
     */
    private RelativeLayout openmemberbtnly;//我的会员
    /**
     * Button whose caption switches between the member, renew and unlock texts; it is hidden for
     * memberships more than 720 days away from expiry.
     */
    private TextView openmemberbtn;//我的会员
    /**
     * Remaining-membership label in days, hours or minutes; hidden when the membership is expired,
     * absent or more than 720 days out.
     */
    private TextView memberdatenumber;//我的会员

    /**
     * The same array is passed to both the check and the request, so the permissions checked and
     * the permissions requested stay identical.
     */
    String[] mCAMERAPermissionList = new String[] {Manifest.permission.CAMERA };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the Fragment
        // attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);


        // Gate shared by several tiles: with no userID the user goes to login with a toast, with a
        // userID but no shouhuid they go to friend binding, and only when both are present does
        // the feature open.
        view.findViewById(R.id.ly4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    if (SharedUtil.getString("shouhuid")!=null){
                        Intent intent = new Intent(getActivity(), DiaryActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Same gate as above; the fence screen also receives the partner's stored name and id as
        // the extras "name" and "id".
        view.findViewById(R.id.ly3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    if (SharedUtil.getString("shouhuid")!=null){
                        Intent intent = new Intent(getActivity(), FencingActivity.class);
                        intent.putExtra("name",SharedUtil.getString("usernames"));
                        intent.putExtra("id",SharedUtil.getString("shouhuid"));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        //拍照
        view.findViewById(R.id.ly2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    if (SharedUtil.getString("shouhuid")!=null){
                        //拍照权限
                        if (checkDangerousPermissionscamera(mCAMERAPermissionList)){
                            // Runs only when the permission is already held; otherwise the check
                            // shows an explanation dialog and the flow resumes in
                            // onRequestPermissionsResult.
                            openCAMERA();
                        }
                    }else{
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                    }
                }else {
                Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                startActivity(intent);
            }

            }
        });
        // Same login-and-bound gate, but CameraActivity opens directly with no permission check
        // here.
        view.findViewById(R.id.ly9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    if (SharedUtil.getString("shouhuid")!=null){
                        Intent intent = new Intent(getActivity(), CameraActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        //SOS
        view.findViewById(R.id.ly5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SOS tile and the voice tile below only require login, not a bound partner.
                if (SharedUtil.getString("userID")!=null){
                    Intent intent = new Intent(getActivity(), SosActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        //语音叮咛
        view.findViewById(R.id.ly6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    Intent intent = new Intent(getActivity(), WechatvoiceActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The location tile checks three things in order: login, then the device location service,
        // then a bound partner.
        view.findViewById(R.id.homebutton7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    //有无打开手机定位
                    if (!MainActivity.isLocServiceEnable(getActivity())){
                        // With location services off, it posts a "permissions" event for whichever
                        // subscriber handles it and returns, so nothing opens until the service is
                        // enabled.
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                        return;
                    }
                    if (SharedUtil.getString("shouhuid")!=null){
                        Intent intent = new Intent(getActivity(), LocationActivity.class);
                        intent.putExtra("friendid",SharedUtil.getString("shouhuid") );
                        intent.putExtra("name",SharedUtil.getString("usernames") );
                        // type 2 and the partner's id, name and avatar url are passed as extras
                        // for LocationActivity to read.
                        intent.putExtra("type",2);
                        intent.putExtra("heardurl",SharedUtil.getString("headimgurls") );
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                        Toast.makeText(getContext(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //应用试用
        TextView trialtext=view.findViewById(R.id.trialtext);
        // The trial text only gets a listener and becomes visible when the stored store name
        // contains one of these substrings. If a name matched both checks, the second
        // setOnClickListener would replace the first.
        if (SharedUtil.getString("appStore").contains("华为")){
            trialtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedUtil.getString("userID")==null){
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only logged-in users reach the server trial request.
                    trial();
                }
            });
            trialtext.setVisibility(View.VISIBLE);
        }
        // For these store names, a tap posts "gotoLocationFragment" instead of calling the server.
        if (SharedUtil.getString("appStore").contains("vivo")||SharedUtil.getString("appStore").contains("oppo")){
            trialtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedUtil.getString("userID")==null){
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    EventBus.getDefault().post(new FirstEvent("gotoLocationFragment"));
                }
            });
            trialtext.setVisibility(View.VISIBLE);
        }
        //我的会员
        memberdatenumber=view.findViewById(R.id.memberdatenumber);
        openmemberbtn = view.findViewById(R.id.openmemberbtn);
        // The button and its banner container share the same rule: the membership screen for
        // logged-in users, login with a toast otherwise.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    //会员
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        //我的会员
        openmemberbtnly = view.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    //会员
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        imagemyheards = view.findViewById(R.id.imagemyheards);
        imagemyheards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //未登录跳到登录，未绑定跳到绑定界面
        imagemyheard = view.findViewById(R.id.imagemyheard);
        // This handler only redirects: to login when logged out, to binding with a toast when not
        // bound; a bound user's tap does nothing.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    return;
                }
                if (SharedUtil.getString("shouhuid")==null){
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //未登录跳到登录，未绑定跳到绑定界面
        view.findViewById(R.id.heardry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    return;
                }
                if (SharedUtil.getString("shouhuid")==null){
                    Intent intent = new Intent(getActivity(), AddFriendActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"需要先绑定情侣",Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Assigned last among the fields that setmembervip writes to on resume.
        datetext=view.findViewById(R.id.datetext);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause because EventBus rejects registering a
        // subscriber twice. Plain events posted while paused are not delivered here; sticky ones
        // arrive on the next register.
        EventBus.getDefault().register(this);
        // The banner and header are refreshed on every resume, so stored changes made on other
        // screens show when the user returns.
        setmembervip();
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        // Only the "HomeFragment" message triggers a refresh; other FirstEvent messages are
        // ignored by this subscriber.
        if (msg.equals("HomeFragment")){
            setmembervip();
        }

    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event){
        // Removing the sticky event stops it from being redelivered when onResume registers again.
        EventBus.getDefault().removeStickyEvent(event);
        String msg=event.getMsg();
        if (msg.contains("messagediologweb")){
        }
    }

    //设置会员V
    public void setmembervip(){

        if (SharedUtil.getString("userID")==null){
            // Logged-out state clears the stored expiry and sets memberstate to -1, so the banner
            // below falls into its non-member branch.
            SharedUtil.putString("membershipduetime",null);
            SharedUtil.putInt("memberstate",-1);
        }
        //设置会员信息
        if (SharedUtil.getString("membershipduetime")!=null){
            try {
                // The stored expiry must match this pattern; a ParseException is only printed, and
                // the banner keeps its previous state.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date parse = sdf.parse(SharedUtil.getString("membershipduetime"));
                long timeD = parse.getTime();
                long timeC = new Date().getTime();
                // Positive while the membership is still running; an expiry in the past or exactly
                // now takes the expired branch.
                long timediffer=timeD-timeC;
                Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + timediffer);
                if (timediffer>0){
                    // Whole days, truncated and shown plus one: 36 hours left gives days 1, so the
                    // label shows 2 days.
                    int days = (int) (timediffer / 1000 / 60 / 60 / 24);
                    memberdatenumber.setVisibility(View.VISIBLE);
                    memberdatenumber.setText("会员时长："+(days+1)+"天");
                    // Under one day the label is rewritten in hours or minutes. With 90 minutes
                    // left, hours is 1 and the label shows 2 hours; with 30 minutes left, hours is
                    // 0 and it shows 30 minutes.
                    if (days==0){
                        int minutes= (int) (timediffer / 1000 / 60 );
                        int hours= (int) (timediffer / 1000 / 60 / 60);
                        if (hours==0){
                            memberdatenumber.setText("会员时长："+minutes+"分钟");

                        }else {
                            memberdatenumber.setText("会员时长："+(hours+1)+"小时");
                        }

                    }
                    openmemberbtn.setVisibility(View.VISIBLE);
                    openmemberbtn.setText("您已是会员");
                    openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbannerss);
                    // Above 720 days a different banner drawable is used, and both the
                    // remaining-time label and the button are hidden.
                    if (days>720){
                        openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbannersss);
                        memberdatenumber.setVisibility(View.GONE);
                        openmemberbtn.setVisibility(View.GONE);
                    }
                }else {
                    memberdatenumber.setVisibility(View.GONE);
                    openmemberbtn.setVisibility(View.VISIBLE);
                    openmemberbtn.setText("立即续费");
                    openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
                    // memberstate 0 swaps the renew caption for the unlock caption on an expired
                    // membership.
                    if (SharedUtil.getInt("memberstate")==0){
                        openmemberbtn.setText("解锁陪伴");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            // With no stored expiry, the banner shows the non-member state with the unlock
            // caption.
            openmemberbtn.setVisibility(View.VISIBLE);
            openmemberbtn.setText("解锁陪伴");
            memberdatenumber.setVisibility(View.GONE);
            openmemberbtnly.setBackgroundResource(R.drawable.icon_vipbanners);
        }

        if (SharedUtil.getString("userID")!=null){

            imagemyheard.setVisibility(View.VISIBLE);
            // A null url, or one containing "icon_groupsendheard", falls back to the bundled
            // default avatar.
            if (SharedUtil.getString("headimgurl")==null||SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){
                Glide.with(this).load(R.drawable.icon_headimg).into(imagemyheard);
            }else {
                Glide.with(HomeFragment.this).load(SharedUtil.getString("headimgurl")).into(imagemyheard);
            }
            //绑定
            if (SharedUtil.getString("shouhuid")==null){
                //未绑定
                imagemyheards.setVisibility(View.GONE);
                datetext.setText("当前暂未绑定陪伴，立即绑定");
            }else {
                imagemyheards.setVisibility(View.VISIBLE);
                // Same fallback for the partner's avatar, using its own default image.
                if (SharedUtil.getString("headimgurls")==null||SharedUtil.getString("headimgurls").contains("icon_groupsendheard")){
                    Glide.with(this).load(R.drawable.icon_headimgss).into(imagemyheards);
                }else {
                    Glide.with(HomeFragment.this).load(SharedUtil.getString("headimgurls")).into(imagemyheards);
                }
                //日期
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // "bangtime" is parsed with the same pattern as the expiry; a parse failure
                    // leaves the header text unchanged.
                    Date parse = sdf.parse(SharedUtil.getString("bangtime"));
                    long timeD = parse.getTime();
                    long timeC = new Date().getTime();
                    // Subtraction is reversed relative to the expiry, giving time elapsed since
                    // binding; a bind time in the future leaves the text unchanged.
                    long timediffer=timeC-timeD;
                    Log.d("print", this.getClass().getSimpleName() + ">>>>------------->" + timediffer);
                    if (timediffer>0) {
                        // Example breakdown: 93,900,000 ms gives days 1, hours 26 % 24 = 2, and
                        // minutes (93,900 % 3600) / 60 = 5, shown as 1 day 2 hours 5 minutes.
                        int days = (int) (timediffer / 1000 / 60 / 60 / 24);
                        int hours = (int) (timediffer / 1000 / 60 / 60 % 24);
                        int minutes = (int) (timediffer / 1000 % 3600 / 60);
                        datetext.setText("陪伴" + days+"天"+hours+"小时"+minutes+"分钟");

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }else {
            // Logged out: both avatars are hidden and the header shows the logged-out caption.
            imagemyheard.setVisibility(View.GONE);
            imagemyheards.setVisibility(View.GONE);
            datetext.setText("您当前未登录");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters what onResume registered, keeping the two calls balanced.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Banner page holder for integer drawable resources. The banner calls createView and then
     * UpdateUI, which loads into the ImageView that createView stored.
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;


        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the already cropped and rounded bitmap to fill the whole page.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            //圆角配置
            RequestOptions mRequestOptions = RequestOptions.bitmapTransform(new
                    CenterCropRoundCornerTransform(30));
            // The data value is a drawable resource id; 30 is the corner radius passed to the
            // custom transform.
            Glide.with(context).load(data).apply(mRequestOptions).into(imageView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the server to start a trial for the stored userID. The request runs on the IO scheduler
     * and its result is delivered on the main thread.
     */
    public void trial(){
        Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + SharedUtil.getString("userID"));
        ApiRetrofit.getInstance().getApiService().maketryOuts(SharedUtil.getString("userID")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final Codeentity rsms) {
                        Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + rsms);
                        // After a response, the user info is reloaded with the joinType resource
                        // string; the server's message is shown in a dialog only once that reload
                        // reports onOk.
                        MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                            @Override
                            public void onOk() {
                                new Showdiog().showontrialmess(getActivity(), rsms.getMsg());
                            }
                        });

                    }
                });

    }


    //检查权限
    public  boolean checkDangerousPermissionscamera(final String[] permissions){
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 版本小于23 肯定不用设置权限啊
            return true;
        }

        // Everything is already granted, so it returns true and the caller proceeds immediately.
        if (checkDangerousPermission(getActivity(), permissions)){
            // 已经全部有了
            return true;
        }
        // Otherwise an explanation dialog appears and false is returned at once. The actual
        // request happens only if the user confirms, and its outcome arrives through
        // onRequestPermissionsResult.
        new Showdiog().showpermissioncamera( getActivity(), new Showdiog.OnClickListeners() {

            @Override
            public void determine() {
                for(String permission : permissions){
                    if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED ){
                        // Requests the whole array under code 112, the value that
                        // onRequestPermissionsResult matches.
                        ActivityCompat.requestPermissions(getActivity(),permissions,112);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return false;
    }

    /**
     * Returns true below API 23 or when every permission is granted, stopping at the first missing
     * one; an empty array yields true.
     */
    public static boolean checkDangerousPermission(Context mContext,final String[] permissions){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for(String permission : permissions){
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        Log.d("print", this.getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length+" "+requestCode);
        // grantResults[0]是第一个权限，grantResults[1]是第二个权限

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户同意拍照
            if(requestCode==112){
                // Opens the camera screen when the first result, the camera permission, was
                // granted for code 112. An empty result array, as on a cancelled request, skips
                // this.
                openCAMERA();
            }
        }

        // When the system will no longer show a rationale for the camera, this branch prepares a
        // dialog pointing the user to the app's settings page.
        if (grantResults.length > 0 && (requestCode == 112 )&&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            String msg = "";
            if(requestCode == 112){
                msg = "需要授权才能访问相机";
            }else{
                msg = "需要授权才能访问相册";
            }
            // Rechecks the live permission state, so a grant reported in this same callback does
            // not also raise the denial dialog.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("权限拒绝").setMessage(msg).setPositiveButton("好", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        // NEW_TASK lets the settings screen start in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and up use the app details action with a "package" uri naming this
                        // app; the older branch targets the settings app's details class by name
                        // and passes the package as an extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("拒绝", null).show();
            }
        }
    }

    /**
     * Single entry point to the camera feature, reached both from the tile and after the
     * permission is granted.
     */
    private void openCAMERA() {
        startActivity(new Intent(getContext(), TietieActivity.class));
    }

}
