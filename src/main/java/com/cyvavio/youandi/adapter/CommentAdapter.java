/*
 * Renders comments with their text, time and an avatar that Glide loads. Edit and delete controls
 * are shown or hidden per row from a mode flag and the record's owner string. With mode 2 both
 * controls appear only on rows whose owner contains "benren". In any other mode delete is always
 * visible and edit appears only on those rows. Taps on the row, the delete text and the edit icon
 * reach the listener as three separate callbacks.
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
import com.cyvavio.youandi.entity.Commententity;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {
    private List<Commententity.InfoBean> datas;
    private Context context;
    /**
     * Only the value 2 changes binding; every other value behaves like the default 1. settype does
     * not notify, so rows already shown keep their control visibility until they are bound again.
     */
    private int type=1;
    public void settype(int i) {
        type=i;
    }


    public interface OnItemClickListener {
        void onClick(Commententity.InfoBean infoBean);
        void edit(Commententity.InfoBean infoBean);

        void delete(Commententity.InfoBean infoBean);
    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

//   构造函数
    public CommentAdapter(Context context) {
        this.context=context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Commententity.InfoBean> list) {

        // Stores the given list itself, so addDatas and refresh later modify the caller's list.
        this.datas=list;
        notifyDataSetChanged();
    }
    public void addDatas(List<Commententity.InfoBean> list) {

        // Appends into whatever list setDatas last stored, so that list must be mutable.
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_comment,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.content.setText(datas.get(position).getContent());
        holder.tiemtext.setText(datas.get(position).getCtime());
        // Glide loads the image asynchronously into the recycled ImageView, replacing any earlier
        // request on it.
        Glide.with(context).load(datas.get(position).getHeadTmg()).into(holder.imagemyheard);
        // Each branch sets both visibilities explicitly because holders are reused; leaving one
        // unset would carry the previous row's state over.
        if (type==2) {
            // A null owner counts as not matching, so both controls are hidden in mode 2.
            if (datas.get(position).getOwner()!=null&&datas.get(position).getOwner().contains("benren")){
                holder.deletecomment.setVisibility(View.VISIBLE);
                holder.editcomment.setVisibility(View.VISIBLE);
            } else {
                holder.deletecomment.setVisibility(View.GONE);
                holder.editcomment.setVisibility(View.GONE);
            }
        } else {
            if (datas.get(position).getOwner()!=null&&datas.get(position).getOwner().contains("benren")){
                holder.deletecomment.setVisibility(View.VISIBLE);
                holder.editcomment.setVisibility(View.VISIBLE);
            } else {
                // Outside mode 2 the delete control stays visible even on rows whose owner does
                // not contain "benren".
                holder.deletecomment.setVisibility(View.VISIBLE);
                holder.editcomment.setVisibility(View.GONE);
            }
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView editcomment;
        TextView deletecomment, tiemtext, content;
        ImageView imagemyheard;

        public MyViewHolder(View itemView) {
            super(itemView);
            editcomment = itemView.findViewById(R.id.editcomment);
            deletecomment = itemView.findViewById(R.id.deletecomment);
            imagemyheard = itemView.findViewById(R.id.imagemyheard);
            tiemtext=itemView.findViewById(R.id.tiemtext);
            content=itemView.findViewById(R.id.content);
            // A tap anywhere else on the row reports the record through onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
            deletecomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.delete(datas.get(getAdapterPosition()));
                    }
                }
            });
            editcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.edit(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
