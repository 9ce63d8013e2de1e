package com.cyvavio.youandi.view.sonview.my;

import android.os.Bundle;

import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.BaseActivity;

/**
 * 会员中心. Paying is not part of this build, so the screen only shows the membership state.
 */
public class MemberActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = "您还不是会员，会员开通暂未开放";
        if (SharedUtil.getBoolean("ismember")) {
            text = "您已是会员，到期时间：" + SharedUtil.getString("membershipduetime");
        }
        setPlainContent("会员中心", text);
    }
}
