package com.cyvavio.youandi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 语音条: shows the clip length of a voice message.
 */
public class AudioPlayerView extends TextView {

    public AudioPlayerView(Context context) {
        super(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
