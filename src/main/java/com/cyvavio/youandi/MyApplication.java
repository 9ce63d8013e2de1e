package com.cyvavio.youandi;

import android.app.Application;

import com.cyvavio.youandi.utils.DestroyActivityUtil;
import com.cyvavio.youandi.utils.SharedUtil;

/**
 * Gives SharedUtil its context and stores the install channel under "appStore", which several
 * screens read with contains/switch, so it is never null.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedUtil.init(this);
        SharedUtil.putString("appStore", getString(R.string.appStore));
        registerActivityLifecycleCallbacks(new DestroyActivityUtil());
    }
}
