/*
 * Forwards straight to MainActivity and finishes itself, and passes package-info lookups on to
 * LoginActivity.
 */
package com.cyvavio.youandi.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.cyvavio.youandi.view.sonview.my.login.LoginActivity;

/**
 * The launcher: opens the tabs.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after the start leaves no entry for this screen on the back stack, so Back
        // from the tabs does not return here.
        finish();
    }

    /**
     * Delegates to LoginActivity.getPackageInfo, which returns an empty PackageInfo instead of
     * throwing when the package name is not found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        return LoginActivity.getPackageInfo(context);
    }
}
