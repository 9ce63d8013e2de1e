/*
 * Shows a list of photos, each loaded with Glide from its bean's url, and forwards taps to one
 * listener. The adapter keeps its own set of checked photo ids, which survives scrolling. Each
 * check-box click updates that set before the listener hears of it, and onBindViewHolder redraws
 * every box from the set. setDatas replaces the list and empties the set, so a selection never
 * carries over to new data.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvavio.youandi.R;
import com.cyvavio.youandi.entity.Photoentity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 贴贴照片: a tap opens the photo, a long press starts selection, and while show is true each
 * photo has a check box that reports its id.
 */
public class AlbumphotoAdapter extends RecyclerView.Adapter<AlbumphotoAdapter.MyViewHolder> {
    /**
     * The caller's list is kept as it is and must not be null, because getItemCount reads its
     * size.
     */
    private List<Photoentity.InfoBean> datas = new ArrayList<>();
    /**
     * Holds ids, not positions, so a selection stays with its photo when rows are recycled. Two
     * beans with the same id share one checked state.
     */
    private final Set<String> checked = new HashSet<>();
    private Context context;
    /**
     * Read only in onBindViewHolder, so setting it changes nothing on screen until the rows are
     * rebound, for example by notifyDataSetChanged.
     */
    public boolean show;

    public interface OnItemClickListener {
        void onClick(Photoentity.InfoBean bean, int position);

        void onlongClick(Photoentity.InfoBean bean, int position);

        void onClickcheck(int position, String id, boolean s);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AlbumphotoAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Photoentity.InfoBean> datas) {
        this.datas = datas;
        checked.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Glide.with(context).load(datas.get(position).getUrl()).into(holder.image);
        holder.check.setVisibility(show ? View.VISIBLE : View.GONE);
        // A recycled holder can still show the previous row's state, so the box is always set from
        // the id set and never left as it was.
        holder.check.setChecked(checked.contains(datas.get(position).getId()));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox check;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION (-1) while a row is being removed or
                    // before layout settles, and datas.get(-1) would throw.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onlongClick(datas.get(getAdapterPosition()), getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    String id = datas.get(getAdapterPosition()).getId();
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is already the new state.
                    if (check.isChecked()) {
                        checked.add(id);
                    } else {
                        checked.remove(id);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onClickcheck(getAdapterPosition(), id, check.isChecked());
                    }
                }
            });
        }
    }
}
