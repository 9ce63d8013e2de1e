package com.cyvavio.youandi.view.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavio.youandi.R;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the plain screen: a title bar whose imgclose finishes, and one line of text, which is
     * returned.
     */
    protected TextView setPlainContent(String title, String text) {
        setContentView(R.layout.activity_plain);
        setTitleBar(title);
        TextView contenttext = findViewById(R.id.contenttext);
        contenttext.setText(text);
        return contenttext;
    }

    /**
     * Fills the included title bar of the content view: its title, and imgclose finishes.
     */
    protected void setTitleBar(String title) {
        ((TextView) findViewById(R.id.titletext)).setText(title);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
