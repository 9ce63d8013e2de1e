package com.cyvavio.youandi.view.sonview.my.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvavio.youandi.view.main.activity.BaseActivity;

/**
 * Base of the login screens, with their checks.
 */
public class LoginActivity extends BaseActivity {

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isChinaMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new PackageInfo();
        }
    }
}
