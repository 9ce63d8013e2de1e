/*
 * Shows diary entries with their text, time, a name label and an avatar. Entries whose owner
 * contains "benren" are labelled "我自己" and show a delete icon; all others are labelled "情侣" with
 * the icon hidden. The avatar comes from SharedUtil: if the stored URL contains
 * "icon_groupsendheard", a bundled drawable is shown instead of the entry's image. Own entries
 * check the "headimgurl" key and all others check "headimgurls". A tap on the delete icon is
 * reported through onClickedit with the tapped view and the entry.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.entity.Diaryentity;
import com.cyvavio.youandi.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.MyViewHolder> {
    private List<Diaryentity.InfoBean> datas;
    private Context context;
    public interface OnItemClickListener {
        void onClickedit(View v, Diaryentity.InfoBean infoBean);
        void onClick(Diaryentity.InfoBean infoBean);


    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //   构造函数
    public DiaryAdapter(Context context) {
        this.context=context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Diaryentity.InfoBean> list) {

        // Stores the given list by reference; addDatas and refresh then modify that same list.
        this.datas=list;
        notifyDataSetChanged();
    }
    public void addDatas(List<Diaryentity.InfoBean> list) {

        // Appends into the current list, which must be mutable; the whole list is then redrawn.
        this.datas.addAll(list);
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_diary,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.content.setText(datas.get(position).getContent());
        holder.tiemtext.setText(datas.get(position).getCtime());
        // Both owner branches below load into the same view again, so Glide replaces this first
        // request with the branch's own choice.
        if (SharedUtil.getString("headimgurls").contains("icon_groupsendheard")){
            Glide.with(context).load(R.drawable.icon_headimgss).into(holder.imagemyheard);
        }else {
            Glide.with(context).load(datas.get(position).getHeadTmg()).into(holder.imagemyheard);
        }
        // getOwner() is not null-checked here, so every entry must carry a non-null owner or the
        // bind throws.
        if (datas.get(position).getOwner().contains("benren")) {
          holder.nametext.setText("我自己");
          holder.deleteriji.setVisibility(View.VISIBLE);
            // Own entries read the "headimgurl" key and pick icon_headimg, while others read
            // "headimgurls" and pick icon_headimgss.
            if (SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){
                Glide.with(context).load(R.drawable.icon_headimg).into(holder.imagemyheard);
            }else {
                Glide.with(context).load(datas.get(position).getHeadTmg()).into(holder.imagemyheard);
            }
      }else {
          holder.deleteriji.setVisibility(View.GONE);
          holder.nametext.setText("情侣");
            if (SharedUtil.getString("headimgurls").contains("icon_groupsendheard")){
                Glide.with(context).load(R.drawable.icon_headimgss).into(holder.imagemyheard);
            }else {
                Glide.with(context).load(datas.get(position).getHeadTmg()).into(holder.imagemyheard);
            }
      }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nametext, tiemtext, content;
        ImageView imagemyheard,deleteriji;

        public MyViewHolder(View itemView) {
            super(itemView);
           nametext = itemView.findViewById(R.id.nametext);
           tiemtext = itemView.findViewById(R.id.tiemtext);
           content = itemView.findViewById(R.id.content);
           imagemyheard = itemView.findViewById(R.id.imagemyheard);
           deleteriji = itemView.findViewById(R.id.deleteriji);
            // The delete icon reports through onClickedit, passing the tapped view and the entry
            // at the holder's current position.
            deleteriji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClickedit(v,datas.get(getAdapterPosition()));
                    }
                }
            });

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }
    }
}
