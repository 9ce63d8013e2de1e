/*
 * Shows an image on a home-screen widget, taking the image file path from SharedUtil under
 * "xiaocjimage", and makes a tap on that image open TietieActivity. Two paths redraw the widget:
 * onUpdate, and onReceive when the intent carries the custom action. Each path builds a fresh
 * RemoteViews from widget_layout and pushes it to the widget through this provider's
 * ComponentName. onReceive then passes every intent to the base class, which dispatches the
 * standard widget actions.
 */
package com.cyvavio.youandi.view.sonview.home.tietie;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.utils.SharedUtil;

public class MyWidgetProvider extends AppWidgetProvider {
    /**
     * Only intents whose action equals this exact string trigger the redraw in onReceive.
     */
    private final String broadCastString = "com.wd.appWidgetUpdate";
    Handler handler = new Handler();
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        System.out.println("onDeleted");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        System.out.println("onEnabled2");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // 点击小部件时跳转到 TietieActivity
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0, new Intent(context, TietieActivity.class),0);
        // 实例化RemoteView
        RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        // 设置图片
        final String userimage = SharedUtil.getString("xiaocjimage");
        // A null path skips setting the bitmap, so the image view keeps whatever the layout
        // defines.
        if (userimage != null) {
            remoteViews.setImageViewBitmap(R.id.xcjbc, BitmapFactory.decodeFile(userimage));
        }
        // 设置事件
        remoteViews.setOnClickPendingIntent(R.id.xcjbc, pendingIntent);
        // 更新显示的图片
        ComponentName componentName = new ComponentName(context, MyWidgetProvider.class);
        // Updating by ComponentName applies these views to every instance of this provider, not
        // only to the ids passed in.
        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("onReceive");
        // Calling equals on the constant means an intent with no action gives false instead of a
        // NullPointerException.
        if (broadCastString.equals(intent.getAction())) {
            Log.d("print",getClass().getSimpleName()+">>>>--------广播----1->"+ SharedUtil.getString("xiaocjimage"));
            RemoteViews remoteViews=new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // 设置图片
            final String userimage = SharedUtil.getString("xiaocjimage");
            if (userimage != null) {
                remoteViews.setImageViewBitmap(R.id.xcjbc, BitmapFactory.decodeFile(userimage));
            }
            // 设置事件（新的 RemoteViews 替换整个小部件）
            remoteViews.setOnClickPendingIntent(R.id.xcjbc, PendingIntent.getActivity(context, 0, new Intent(context, TietieActivity.class), 0));
            // 更新显示的图片
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, MyWidgetProvider.class);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }
        // This runs after the custom branch for every intent, so standard update, enable and
        // delete broadcasts still reach onUpdate, onEnabled and onDeleted.
        super.onReceive(context, intent);
    }
}
