/*
 * Lists friend location records, showing each record's invited phone number. Only the
 * look-location text is wired for taps, and a tap passes the tapped view and that row's record to
 * an optional listener. setDatas replaces the list reference, addDatas appends to it, and refresh
 * clears it, each followed by a full redraw.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.entity.Friendlocationentity;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.MyViewHolder> {
    private List<Friendlocationentity.DataBean> datas;
    private Context context;
    public interface OnItemClickListener {
        void onClick(View v,Friendlocationentity.DataBean infoBean);

    }
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

//   构造函数
    public DialogAdapter(Context context) {
        this.context=context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Friendlocationentity.DataBean> list) {

        // Keeps the caller's list, so later addDatas and refresh calls change that same list.
        this.datas=list;
        notifyDataSetChanged();
    }
    public void addDatas(List<Friendlocationentity.DataBean> list) {

        // Appends to the list held now, which must be mutable.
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_friend,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.number.setText(datas.get(position).getBeinvitedPhone());

    }

    /**
     * The holder acts as its own click listener, registered only on looklocation, so taps
     * elsewhere in the row do nothing.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView number,looklocation;
        ImageView imagemyheard;

        public MyViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            imagemyheard = itemView.findViewById(R.id.imagemyheard);
            looklocation=itemView.findViewById(R.id.looklocation);
           looklocation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips taps when no listener is set or while the row has no adapter position.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onClick(v,datas.get(getAdapterPosition()));
            }
        }
    }
}
