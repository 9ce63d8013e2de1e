/*
 * Wraps AlertDialog for the app's fixed prompts. Each public method supplies a title and message
 * and hands off to show, which picks the buttons by whether a listener was passed. Callers that
 * need an answer pass OnClickListeners. Plain notices pass null and get a single OK button that
 * only closes the dialog.
 */
package com.cyvavio.youandi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialogs. OK calls determine, cancel calls onCancel.
 */
public class Showdiog {

    /**
     * Both callbacks run on the main thread from the dialog's buttons. Closing the dialog with
     * back or by tapping outside calls neither.
     */
    public interface OnClickListeners {
        void determine();

        void onCancel();
    }

    //绑定情侣
    public void showAddTextDialog(Context context, OnClickListeners listeners) {
        show(context, "绑定情侣", "确定要绑定该手机号为情侣吗？", listeners);
    }

    //围栏信息不完整
    public void showCompleteinformation(Context context) {
        show(context, "提示", "请先选择围栏地址", null);
    }

    /**
     * Takes its message from the caller, unlike the other prompts, whose text is fixed.
     */
    public void showdeletecomment(Context context, String msg, OnClickListeners listeners) {
        show(context, "删除", msg, listeners);
    }

    //试用结果
    public void showontrialmess(Context context, String msg) {
        show(context, "应用试用", msg, null);
    }

    public void showpermissioncamera(Context context, OnClickListeners listeners) {
        show(context, "相机权限", "拍照需要使用相机权限，是否允许？", listeners);
    }

    //日记未保存
    public void showsave(Context context, OnClickListeners listeners) {
        show(context, "提示", "日记还未发布，确定要离开吗？", listeners);
    }

    public void showDeletefence(Context context, OnClickListeners listeners) {
        show(context, "删除围栏", "确定要删除该围栏吗？", listeners);
    }

    /**
     * With no listener the dialog only has an OK button.
     */
    private void show(Context context, String title, String msg, final OnClickListeners listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listeners != null) {
                            listeners.determine();
                        }
                    }
                });
        if (listeners != null) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listeners.onCancel();
                }
            });
        }
        // show() creates and displays the dialog in one step. The dialog is not kept, so nothing
        // here can dismiss it later.
        builder.show();
    }
}
