/*
 * Lets the user write a new diary entry or change an existing one passed in as the Serializable
 * "data" extra, then posts the text as a form-encoded body. With an entry present, the text box is
 * filled, the title switches to editing and the entry id is sent along; without one the screen
 * starts blank. Leaving with text in the box, by the close button or by Back, first shows a save
 * dialog; an empty box closes at once. A successful post closes the activity registered as
 * "DiarydetailsActivity" through DestroyActivityUtil, then closes this one.
 */
package com.cyvavio.youandi.view.sonview.home.diary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.entity.Diaryentity;
import com.cyvavio.youandi.utils.DestroyActivityUtil;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.utils.Showdiog;
import com.cyvavio.youandi.utils.sin.SignForInster;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditdiaryActivity extends AppCompatActivity {

    private EditText diaryedt;
    /**
     * Entry being edited, or null when adding; it sets the title and the prefilled text, and
     * decides whether rijiId is sent.
     */
    private Diaryentity.InfoBean diary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editdiary);
        Window window = getWindow();
        //设置系统状态栏处于可见状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });

        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        TextView timetext = findViewById(R.id.timetext);
        // Shows today's date as a four-digit year, month and day, not the entry's own date.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        String today = sim.format(new Date());
        timetext.setText(today);
        tv_sign_in.setText("新增日记");
        diaryedt = findViewById(R.id.diaryedt);
        findViewById(R.id.senddiary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = diaryedt.getText().toString();
                // Empty text is rejected here with a prompt, so this button never calls senddiary
                // with an empty string.
                if (!TextUtils.isEmpty(content)) {
                    senddiary(content);
                } else {
                    Toast.makeText(EditdiaryActivity.this, "请编辑日记内容", Toast.LENGTH_SHORT).show();
                }

            }
        });
        Intent intent = getIntent();
        diary = (Diaryentity.InfoBean) intent.getSerializableExtra("data");
        if (diary !=null){
            diaryedt.setText(diary.getContent());
            tv_sign_in.setText("编辑日记");
            // Puts the cursor after the last character, so typing continues at the end; for a
            // 12-character entry the selection is 12.
            diaryedt.setSelection(diary.getContent().length());
        }

        diaryedt.requestFocus();
    }


    public void senddiary(String content) {
        // The TreeMap orders keys by plain String comparison, so they come out as content, rijiId,
        // userToken whatever order they were put in; SignForInster.maptobody turns the map into
        // the body string.
        Map m = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        m.put("userToken", SharedUtil.getString("userID"));
        m.put("content", content);
        if (diary != null){
            // Sent only when an existing entry is being edited.
            m.put("rijiId", diary.getId());
        }

        String maptobody = SignForInster.maptobody(m);
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), maptobody);
        // Results are observed on the main thread because every callback shows a Toast or finishes
        // the activity.
        ApiRetrofit.getInstance().getApiService().addOrUpdateRiji(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Codeentity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The screen stays open with the text intact.
                System.out.println(e);
                Toast.makeText(EditdiaryActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Codeentity codeentity) {
                System.out.println(codeentity.toString());
                if (codeentity.getCode() == 1) {
                    // On code 1 both the DiarydetailsActivity and this screen are closed; any
                    // other code keeps the screen open and shows the server's message.
                    DestroyActivityUtil.destoryActivity("DiarydetailsActivity");
                    finish();
                    Toast.makeText(EditdiaryActivity.this, "编写成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EditdiaryActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and super is skipped, so the default close does not run here;
        // showdiogback decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showdiogback();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 指定返回的操作
     */
    private void showdiogback() {
        // Any non-empty text, including the unchanged text of an edited entry, brings up the
        // dialog; only determine finishes, and onCancel keeps the screen open.
        String content = diaryedt.getText().toString();
        if (!TextUtils.isEmpty(content)){
            new Showdiog().showsave(this, new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }else {
            finish();
        }
    }
}
