/*
 * Loads one image from the urlimage extra into the layout's ImageView with Glide, and titles the
 * screen from the title extra.
 */
package com.cyvavio.youandi.view.sonview.my.refund;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.view.main.activity.BaseActivity;

/**
 * Shows one image: extras title and urlimage.
 */
public class ImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        setTitleBar(getIntent().getStringExtra("title"));
        ImageView image = findViewById(R.id.image);
        // Glide.with(this) ties the load to this activity's lifecycle, so it is cancelled when the
        // activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("urlimage")).into(image);
    }
}
