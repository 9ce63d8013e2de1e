/*
 * Shows the signed-in user's diary entries in a pull-to-refresh list and handles adding, editing
 * and deleting them. Every resume, each pull-to-refresh and each successful delete calls getdiary.
 * getdiary fetches entries off the main thread and then shows either the rows or a placeholder
 * made of an icon and a text, for an empty list or a network failure. Editing goes to
 * EditdiaryActivity, with the chosen entry as the "data" extra when there is one. All rows share
 * one popup menu, and the dataBeans field carries the row it was opened for to its update and
 * delete buttons.
 */
package com.cyvavio.youandi.view.sonview.home.diary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.adapter.DiaryAdapter;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.Diaryentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showdiog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DiaryActivity extends AppCompatActivity {

    private RecyclerView rl;
    private DiaryAdapter adapter;
    private PopupWindow popupWindow;
    /**
     * Entry whose row menu was opened last. onClickedit sets it and the popup's update and delete
     * buttons read it, so it stays null until some row's menu has been opened.
     */
    public Diaryentity.InfoBean dataBeans;
    /**
     * Together with icon_novisitor, this is the placeholder shown instead of the list when the
     * list is empty or the load failed; getdiary sets both the icon and the text each time.
     */
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private RefreshLayout refreshLayout;
    /**
     * Progress indicator; it is shown when a pull-to-refresh starts and hidden when a load
     * completes or fails.
     */
    private ProgressBar bufferid;
    // The requests in flight, dropped when the screen is destroyed.
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        Window window = getWindow();
        //设置系统状态栏处于可见状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out under a transparent status bar; from
            // Marshmallow on, the light-status-bar flag also makes its icons dark.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // This call replaces the flags set just above, so the fullscreen layout flag is
                // repeated alongside LIGHT_STATUS_BAR.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Older versions only get a translucent status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load is not started here; onResume runs right after onCreate and calls
        // getdiary.
        initview();
    }


    private void initview() {
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        rl = findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DiaryAdapter(this);
        adapter.setOnItemClickListener(new DiaryAdapter.OnItemClickListener() {
            @Override
            public void onClick(Diaryentity.InfoBean data) {
                Intent intent = new Intent(DiaryActivity.this, EditdiaryActivity.class);
                intent.putExtra("data",data);
                startActivity(intent);
            }

            @Override
            public void onClickedit(View view, Diaryentity.InfoBean dataBeans) {
                // The row is stored before the popup opens because the popup's buttons have no
                // other way to know which entry they act on.
                DiaryActivity.this.dataBeans = dataBeans;
                // A second tap on the anchor while the popup is open closes it; otherwise the
                // popup opens below the tapped view.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else {
                    popupWindow.showAsDropDown(view);
                }
            }
        });
        rl.setAdapter(adapter);


        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                adapter.refresh();
                // Before the reload, the progress bar is shown and the placeholder is hidden, so
                // an old empty or error message does not linger while the request runs.
                bufferid.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                getdiary();
            }
        });
        findViewById(R.id.edidiary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "data" extra is passed, so the editor starts blank as a new entry.
                Intent intent = new Intent(DiaryActivity.this,EditdiaryActivity.class);
                startActivity(intent);
            }
        });
        // Built once and reused for every row; WRAP_CONTENT sizes it to the inflated menu layout.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_genduo, null);
        inflate.findViewById(R.id.upadate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // If no row menu has been opened yet, dataBeans is null and update does nothing.
                if (dataBeans !=null ){
                    Intent intent = new Intent(DiaryActivity.this,EditdiaryActivity.class);
                    intent.putExtra("data",dataBeans);
                    startActivity(intent);

                }
            }
        });
        inflate.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The delete request is sent only from determine, after the user confirms, and it
                // uses dataBeans as it is at that moment.
                new Showdiog().showdeletecomment(DiaryActivity.this, "您是否确定要删除该日记吗？", new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        deleteriji(dataBeans.getId());

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        popupWindow.setContentView(inflate);
// 设置背景，为了点击空白处可以使用
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start and each return from
        // EditdiaryActivity, so added or edited entries show without a manual refresh.
        getdiary();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending load or delete, so its callbacks do not touch this activity's views
        // afterwards.
        subscriptions.unsubscribe();
    }

    /**
     * Fetches the entries for the stored userID on the io scheduler and delivers the callbacks on
     * the main thread, where they update views; each request goes into subscriptions so onDestroy
     * can cancel it.
     */
    public void getdiary() {
        String userID = SharedUtil.getString("userID");
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getdiary(userID,"1","100").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Diaryentity>() {
            @Override
            public void onCompleted() {
                // Ends the pull animation and hides the progress bar after a successful stream;
                // onError does the same on failure, so the spinner stops on both paths.
                refreshLayout.finishRefresh();
                bufferid.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // On failure the list is hidden and the refresh-failed icon is shown with a
                // network message; passing false marks the refresh and load-more as failed.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                icon_novisitor.setVisibility(View.VISIBLE);
                tv_no_date.setText("网络故障，请检查网络");
                tv_no_date.setVisibility(View.VISIBLE);
                bufferid.setVisibility(View.GONE);
                rl.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Diaryentity diaryentity) {
                System.out.println(diaryentity.toString());
                Log.d("print",getClass().getSimpleName()+">>>>-------日记------>"+diaryentity.toString());
                // The views change only on code 1; any other code leaves them as they were.
                if (diaryentity.getCode() == 1){
                    // A non-empty info list replaces the adapter's data and shows the list. An
                    // empty one, for example zero entries, hides the list and shows the no-diary
                    // icon with a prompt to write an entry.
                    if (diaryentity.getInfo().size() != 0) {
                        tv_no_date.setVisibility(View.GONE);
                        icon_novisitor.setVisibility(View.GONE);
                        rl.setVisibility(View.VISIBLE);
                        adapter.setDatas(diaryentity.getInfo());
                        refreshLayout.finishLoadMore();
                    } else {
                        icon_novisitor.setImageResource(R.drawable.icon_novisitordiary);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("快写一篇日记记录美好吧");
                        tv_no_date.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                    }
                }

            }
        }));
    }
    /**
     * 删除日记
     */
    public void deleteriji(String id) {
        String userID = SharedUtil.getString("userID");
        // On code 1 the whole list is fetched again instead of the row being removed locally, so
        // the list matches the server; any other code shows the server's message in a Toast.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().deleteRiji(userID,id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Codeentity codeentity) {
                Log.d("print",getClass().getSimpleName()+">>>>--------删除----->"+codeentity);
                System.out.println(codeentity.toString());
                if (codeentity.getCode() ==1){
                    getdiary();
                }else {
                    Toast.makeText(DiaryActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                // The list stays as it was.
                System.out.println(e);
                Log.d("print",getClass().getSimpleName()+">>>>--------删除----->"+e);
                Toast.makeText(DiaryActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
