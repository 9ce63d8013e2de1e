/*
 * onActivityResult turns a camera result into a PNG, writes it to tietie.png in internal files,
 * records that path under xiaocjimage, shows it, asks MyWidgetProvider to redraw and uploads the
 * same bytes as Base64. The stored path links runs, because onCreate shows the last saved photo
 * from it. Request code 1 ties the camera launch to its result.
 */
package com.cyvavio.youandi.view.sonview.home.tietie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.api.ApiRetrofit;
import com.cyvavio.youandi.entity.Codeentity;
import com.cyvavio.youandi.utils.SharedUtil;
import com.cyvavio.youandi.view.main.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 贴贴: takes a photo with the system camera, keeps it in the app's files under "xiaocjimage",
 * has the home-screen widget redraw it and sends it to the server for the records.
 */
public class TietieActivity extends BaseActivity {

    /**
     * Preview that is loaded on create from the saved file and replaced after each new photo.
     */
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tietie);
        setTitleBar("贴贴");
        image = findViewById(R.id.image);
        // The key is set only after a successful save, so before the first photo the image stays
        // as the layout has it.
        if (SharedUtil.getString("xiaocjimage") != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(SharedUtil.getString("xiaocjimage")));
        }
        findViewById(R.id.takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched without an output file, so the camera app returns its picture inside
                // the result extras under "data".
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            }
        });
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TietieActivity.this, TietierecordActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every guard must pass: a cancelled camera or a result without extras is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; this one byte buffer feeds
            // both the file and the upload.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Fixed name: each new photo overwrites the previous file.
            File file = new File(getFilesDir(), "tietie.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                png.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure nothing further runs, so the stored path, preview, widget and
                // server all keep the previous photo.
                return;
            }
            // The path is stored only after the write has closed without error.
            SharedUtil.putString("xiaocjimage", file.getAbsolutePath());
            image.setImageBitmap(bitmap);
            // setClass makes the broadcast explicit, so it goes to MyWidgetProvider with the
            // custom action com.wd.appWidgetUpdate.
            sendBroadcast(new Intent("com.wd.appWidgetUpdate").setClass(this, MyWidgetProvider.class));
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted.
            upload(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
    }

    /**
     * Sends the photo to the server, where the records list it for the user and the partner.
     */
    private void upload(String image) {
        // The result is observed on the main thread so the toasts can be shown directly; the
        // server's message is shown whatever its code.
        ApiRetrofit.getInstance().getApiService().addPhoto(SharedUtil.getString("userID"), image)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(TietieActivity.this, "网络故障，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(TietieActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
