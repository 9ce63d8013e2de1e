package com.cyvavio.youandi.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the stored invitation link through the system share sheet.
 */
public class ShareArticle {

    public void showDialog(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "快来和我绑定陪伴吧：" + SharedUtil.getString("InvitationUrl"));
        activity.startActivity(Intent.createChooser(intent, "分享给好友"));
    }
}
