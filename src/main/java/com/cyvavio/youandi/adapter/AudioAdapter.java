/*
 * Binds audio records to rows that show a nickname, a time and a duration label in whole seconds.
 * Taps on the play view or the download view are passed to an optional listener together with that
 * row's record. The duration is read at bind time by preparing a MediaPlayer on the record's
 * handle content, so every bind does that work on the calling thread. The adapter holds the list
 * given to setDatas by reference, and refresh clears that same list in place.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.entity.Fileurlentity;
import com.cyvavio.youandi.weight.AudioPlayerView;

import java.util.ArrayList;
import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyViewHolder> {
    private List<Fileurlentity.DataBean> datas;
    private Context context;


    public interface OnItemClickListener {
        void onClick(Fileurlentity.DataBean infoBean);

        void onClickplaymusic(Fileurlentity.DataBean infoBean, AudioPlayerView trxtplay);

        void onClickdown(Fileurlentity.DataBean infoBean);

    }
    /**
     * Stays null until set; both click handlers check for null, so taps are dropped until a
     * listener is registered.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

//   构造函数
    public AudioAdapter(Context context) {
        this.context=context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Fileurlentity.DataBean> list) {

        // Keeps the caller's list rather than a copy, so a later refresh() empties the caller's
        // list too; passing null makes getItemCount throw.
        this.datas=list;
        notifyDataSetChanged();
    }
    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_audio,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(datas.get(position).getNickname());
        holder.time.setText(datas.get(position).getCtime());
        // Integer division of milliseconds, e.g. 65400 ms gives "65'", and a file that fails to
        // load shows "0'". It runs on every bind, so a row scrolled back into view prepares its
        // file again.
        holder.trxtplay.setText(getDuration(datas.get(position).getHandle_content())/1000+"'");
    }
    /**
     * 获取音频文件时间
     */
    public static long getDuration(String file) {
        // Remains 0 when setDataSource or prepare throws, because the catch only logs.
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            Log.d("print", ">>>>------时间------->" + e);
        } finally {
            // Releasing in finally frees the player on both the success and the failure path.
            mediaPlayer.release();
        }
        return duration;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,time;
        TextView downaudio;
        AudioPlayerView trxtplay;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            downaudio = itemView.findViewById(R.id.downaudio);
            time = itemView.findViewById(R.id.time);
            trxtplay = itemView.findViewById(R.id.trxtplay);
            trxtplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned for a row that was removed but not yet laid out
                    // again, so without this check datas.get would be called with -1.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Hands over the tapped player view itself so the listener can drive its
                        // playback display.
                        onItemClickListener.onClickplaymusic(datas.get(getAdapterPosition()),trxtplay);
                    }
                }
            });
            downaudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClickdown(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
