/*
 * Shows a three-column grid of photos fetched from the server, with two tabs that choose whose
 * photos are loaded, and lets the user check photos on the first tab and delete them. onCreate
 * wires the views, the tab buttons, pull-to-refresh and a drop-down menu, then calls getphonelist
 * once; tab clicks, refreshes and a successful delete call it again. The shared type field decides
 * which stored id is queried and whether long-press selection and the edit menu are offered.
 * Checked photo ids collect in listdelete, which deletePhote turns into a JSON array for the
 * delete request.
 */
package com.cyvavio.youandi.view.sonview.home.tietie;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.adapter.AlbumphotoAdapter;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.Photoentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showbuffer;
import com.cyvavio.youandi.utils.Showdiog;
import com.cyvavio.youandi.view.sonview.my.refund.ImageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TietierecordActivity extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AlbumphotoAdapter adapter;
    /**
     * The two tab buttons; the click loop and settype both walk this array, and rids[0] is the tab
     * marked selected at start, in step with type's initial value of 1.
     */
    private int rids[] = new int[]{R.id.textbt1, R.id.textbt2};
    private RefreshLayout refreshLayout;
    private ProgressBar bufferid;
    private PopupWindow popupWindow;
    private ImageView edit;
    private ImageView icon_novisitor;

    private TextView tv_no_date;

    /**
     * Ids of photos checked in selection mode; onClickcheck keeps each id at most once,
     * deletePhote reads the list, and it is cleared only after the server reports a successful
     * delete.
     */
    private List<String> listdelete = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tietierecord);
        Window window = getWindow();
        // On Lollipop and later the status bar is made transparent and the layout extends beneath
        // it; older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor =findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);
        recyclerView = findViewById(R.id.rls);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AlbumphotoAdapter(this);
        adapter.setOnItemClickListener(new AlbumphotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(Photoentity.InfoBean bean, int position) {
                Intent intent = new Intent(TietierecordActivity.this, ImageActivity.class);
                intent.putExtra("title", "贴贴");
                intent.putExtra("urlimage", bean.getUrl());
                startActivity(intent);
            }

            @Override
            public void onlongClick(Photoentity.InfoBean bean, int position) {
                // Selection mode is offered only on the first tab and only when the grid has
                // items; the full rebind lets every item redraw with its check control.
                if (type == 1) {
                    if (adapter.getItemCount() == 0) {
                        return;
                    }
                    if (!adapter.show) {
                        adapter.show = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onClickcheck(int position, String id, boolean s) {
                // The contains checks keep the list free of duplicates, so checking or unchecking
                // the same id twice changes nothing.
                if (s) {
                    if (!listdelete.contains(id)) {
                        listdelete.add(id);
                    }
                } else {
                    if (listdelete.contains(id)) {
                        listdelete.remove(id);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getphonelist();
            }
        });

        for (int i : rids) {
            findViewById(i).setOnClickListener(this);
        }
        // Starts with the first tab highlighted, matching the default type of 1 that the first
        // getphonelist call uses.
        settype(rids[0]);

        edit = findViewById(R.id.edit);
        // This listener only runs on a tap after onCreate returns, by which time popupWindow has
        // been assigned further down.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(v, 100, 0);
                }

            }
        });

        popupWindow = new PopupWindow(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(this).inflate(R.layout.popupwindow_genduo, null);
        // The menu layout is shared; only delete and cancel are used here, so the update entry is
        // hidden.
        inflate.findViewById(R.id.upadate).setVisibility(View.GONE);
        inflate.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // An empty selection never reaches deletePhote, which needs at least one id to
                // close its JSON array with "}]".
                if (listdelete.size() != 0) {
                    new Showdiog().showdeletecomment(TietierecordActivity.this, "您确认要删除这些照片吗？", new Showdiog.OnClickListeners() {
                        @Override
                        public void determine() {
                            deletePhote();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Toast.makeText(TietierecordActivity.this, "请长按勾选需要删除的照片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(inflate);
        getphonelist();
    }

    /**
     * 1 selects the first tab and 2 the second; getphonelist, the long-press handler and the tab
     * clicks all branch on or set this value.
     */
    int type = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textbt1:
                type = 1;
                settype(R.id.textbt1);
                getphonelist();
                break;
            case R.id.textbt2:
                type = 2;
                // The second tab offers no deletion, so selection mode is turned off before
                // reloading.
                adapter.show = false;
                settype(R.id.textbt2);
                getphonelist();
                break;
            default:
                break;
        }
    }

    public void settype(int ids) {
        for (int i : rids) {
            // Exactly one tab ends up selected: the one whose id equals ids.
            findViewById(i).setSelected(ids == i);
        }
    }


    //删除照片
    public void deletePhote() {
        // Builds the request body by hand: for the ids a and b the loop yields
        // [{"id":"a"},{"id":"b"}], closing each entry with "}," except the last, which gets "}]".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < listdelete.size(); i++) {
            stringBuffer.append("{\"id\":\"" + listdelete.get(i) + "\"");
            if (i != listdelete.size() - 1) {
                stringBuffer.append("},");
            } else {
                stringBuffer.append("}]");
            }
        }
        // On code 1 the selection is cleared and the grid reloaded; any other code shows the
        // server's message and keeps the selection, and a failed request shows a network toast.
        ApiRetrofit.getInstance().getApiService().deletePhote(SharedUtil.getString("userID"), "-1", stringBuffer.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(TietierecordActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        System.out.println(codeentity);
                        if (codeentity.getCode() == 1) {
                            Toast.makeText(TietierecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            listdelete.clear();
                            getphonelist();
                        } else {
                            Toast.makeText(TietierecordActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getphonelist() {

        // Type 1 queries the id stored under userIDS and shows the edit menu; type 2 swaps in the
        // id stored under shouhuid and hides the menu, since that tab cannot delete.
        String userids = SharedUtil.getString("userIDS");
        if (type == 2) {
            edit.setVisibility(View.GONE);
            userids = SharedUtil.getString("shouhuid");
        } else {
            edit.setVisibility(View.VISIBLE);
        }
        // One request with the fixed arguments "1" and "200" is made per load; refresh, tab switch
        // and delete all repeat the same call.
        ApiRetrofit.getInstance().getApiService().getPhotoByUid(SharedUtil.getString("userID"), userids, "1", "200").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Photoentity>() {
                    @Override
                    public void onCompleted() {
                        // Reached only after the stream finishes without error, so the progress
                        // bar and refresh header are stopped either here or in onError.
                        bufferid.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>-------相册----e-->" + e);
                        // A failure ends the refresh as unsuccessful, hides the grid and shows the
                        // failed-refresh image with a network message.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);

                        bufferid.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Photoentity photoentity) {
                        System.out.println(photoentity.toString());
                        if (photoentity.getCode() == 1) {
                            // A non-empty list swaps the empty-state views for the grid; an empty
                            // one shows the no-data image and the same text on both tabs. A
                            // response code other than 1 leaves the screen unchanged.
                            if (photoentity.getInfo().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setDatas(photoentity.getInfo());
                                refreshLayout.finishLoadMore();
                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_nodate);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                if (type == 1) {
                                    tv_no_date.setText("暂无贴贴霸屏激励～");
                                } else {
                                    tv_no_date.setText("暂无贴贴霸屏激励～");
                                }
                                tv_no_date.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private final Showbuffer showbuffer = new Showbuffer();

}
