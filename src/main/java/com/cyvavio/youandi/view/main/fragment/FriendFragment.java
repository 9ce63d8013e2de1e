/*
 * Shows the login and binding state on the location tab and sends its button to login, partner
 * binding or the partner's map, depending on which SharedUtil keys are set. The keys userID and
 * shouhuid act as shared state: getuid fills or clears the partner keys from the server, then, for
 * type "shuaxin", posts FirstEvent messages tagged for three screens so they redraw. The fragment
 * is on the EventBus only between onResume and onPause, and onResume redraws once itself so events
 * posted while it was paused are covered. sendwebsoket opens a one-shot WebSocket that carries a
 * single JSON message.
 */
package com.cyvavio.youandi.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvavio.youandi.MyApplication;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.FirstEvent;
import com.cyvavio.youandi.entity.UserInfosentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.sonview.friend.AddFriendActivity;
import com.cyvavio.youandi.view.sonview.location.LocationActivity;
import com.cyvavio.youandi.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The location tab: the bound partner, and the way to their position.
 */
public class FriendFragment extends Fragment {

    /**
     * Label that showfriend rewrites; it is set in onCreateView, so showfriend must only run once
     * the view exists.
     */
    private TextView friendtext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        friendtext = view.findViewById(R.id.friendtext);
        view.findViewById(R.id.looklocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: no token means not logged in, then no partner id
                // means not bound; only when both keys are set does the map screen open.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else if (SharedUtil.getString("shouhuid") == null) {
                    startActivity(new Intent(getActivity(), AddFriendActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                    // The map screen reads the partner id, name and avatar from these extras, and
                    // all three come from the keys that getuid stores.
                    intent.putExtra("friendid", SharedUtil.getString("shouhuid"));
                    intent.putExtra("name", SharedUtil.getString("usernames"));
                    intent.putExtra("heardurl", SharedUtil.getString("headimgurls"));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, which keeps register and unregister paired
        // across resume cycles.
        EventBus.getDefault().register(this);
        // Redraws at once from the stored keys, before the server answer arrives.
        showfriend();
        if (SharedUtil.getString("userID") != null) {
            // The partner keys are refreshed from the server only when logged in; the "shuaxin"
            // type makes the answer post the redraw events, and the stored phone passed here is
            // used only when the server gives no partner phone.
            getuid(SharedUtil.getString("shouhuphone"), getContext(), "shuaxin");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Every FirstEvent reaches every registered subscriber, so the message string decides
        // which screen redraws.
        if (event.getMsg().equals("FriendFragment")) {
            showfriend();
        }
    }

    private void showfriend() {
        if (SharedUtil.getString("userID") == null) {
            friendtext.setText("您当前未登录");
        } else if (SharedUtil.getString("shouhuid") == null) {
            friendtext.setText("当前暂未绑定陪伴，立即绑定");
        } else {
            friendtext.setText("陪伴：" + SharedUtil.getString("usernames"));
        }
    }

    /**
     * Stores the bound partner's keys (shouhuid, shouhuphone, usernames, headimgurls, bangtime)
     * from the server, or clears them when none is bound; "shuaxin" then refreshes the tabs.
     */
    public static void getuid(final String phone, final Context context, final String type) {
        // The query uses the stored token; the answer arrives as a JSON string that Gson parses
        // below, and observing on the main thread lets the toast, storage writes and event posts
        // run there.
        ApiRetrofit.getInstance().getApiService().getUserInfos(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(context, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(String s) {
                        UserInfosentity userInfosentity = new Gson().fromJson(s, UserInfosentity.class);
                        // Any code other than 1 leaves all stored partner keys as they were.
                        if (userInfosentity.getCode() != 1) {
                            return;
                        }
                        // With partner data present the five keys are overwritten; for example, a
                        // partner with no phone on the server keeps the phone passed in. Without
                        // it the four partner keys are set to null, which makes showfriend and the
                        // click handler treat the user as unbound.
                        if (userInfosentity.getInfo() != null && userInfosentity.getInfo().getQinglvData() != null) {
                            UserInfosentity.QinglvDataBean qinglv = userInfosentity.getInfo().getQinglvData();
                            SharedUtil.putString("shouhuid", qinglv.getUid());
                            SharedUtil.putString("shouhuphone", qinglv.getPhone() != null ? qinglv.getPhone() : phone);
                            SharedUtil.putString("usernames", qinglv.getNickname());
                            SharedUtil.putString("headimgurls", qinglv.getHeadTmg());
                            SharedUtil.putString("bangtime", userInfosentity.getInfo().getBangtime());
                        } else {
                            SharedUtil.putString("shouhuid", null);
                            SharedUtil.putString("shouhuphone", null);
                            SharedUtil.putString("usernames", null);
                            SharedUtil.putString("headimgurls", null);
                        }
                        // Only the "shuaxin" type asks for redraws; other type values just update
                        // storage.
                        if ("shuaxin".equals(type)) {
                            EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                            EventBus.getDefault().post(new FirstEvent("MyFragment"));
                            EventBus.getDefault().post(new FirstEvent("FriendFragment"));
                        }
                    }
                });
    }

    /**
     * Sends msg to the partner uid through the server's WebSocket.
     */
    public static void sendwebsoket(String uid, String msg) {
        // The socket address carries the stored token as the userToken query parameter.
        Request request = new Request.Builder()
                .url(MyApplication.getInstance().getString(R.string.websocketUrl) + "?userToken=" + SharedUtil.getString("userID"))
                .build();
        // The listener overrides nothing, so any reply or failure on this socket is dropped.
        WebSocket webSocket = ApiRetrofit.getInstance().getClient().newWebSocket(request, new WebSocketListener() {
        });
        // The payload has the shape {"touid": uid, "msg": msg}.
        JsonObject message = new JsonObject();
        message.addProperty("touid", uid);
        message.addProperty("msg", msg);
        // Queued messages go out before the close frame.
        webSocket.send(message.toString());
        // Code 1000 is the normal-closure status of the WebSocket protocol.
        webSocket.close(1000, null);
    }
}
