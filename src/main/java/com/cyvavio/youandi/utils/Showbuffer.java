/*
 * A blocking wait dialog: showdialog opens it and returns this for chaining, and closedialog
 * dismisses it.
 */
package com.cyvavio.youandi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 等待框
 */
public class Showbuffer {

    private AlertDialog dialog;

    public Showbuffer showdialog(Context context) {
        // It cannot be cancelled, so back does not close it. Each call replaces the stored dialog,
        // so closedialog reaches only the latest one.
        dialog = new AlertDialog.Builder(context).setMessage("请稍候…").setView(new ProgressBar(context))
                .setCancelable(false).show();
        return this;
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
