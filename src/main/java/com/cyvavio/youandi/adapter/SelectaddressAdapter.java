/*
 * Lists map search results (AMap PoiItem), with the place title on one line and the city plus
 * district on the next, and hands the tapped PoiItem to a single listener. setDatas swaps the
 * whole list and redraws every row. No selection state is kept.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.cyvavio.youandi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的地点; a tap reports the place.
 */
public class SelectaddressAdapter extends RecyclerView.Adapter<SelectaddressAdapter.MyViewHolder> {
    private List<PoiItem> datas = new ArrayList<>();
    private Context context;

    public interface OnItemClickListener {
        void onClick(PoiItem poi);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SelectaddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself. A null list makes getItemCount throw, so pass an empty list
     * to clear the rows.
     */
    public void setDatas(List<PoiItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(datas.get(position).getTitle());
        // City and district names are joined with no separator: city "A" and district "B" show as
        // "AB". A null part appears as the text null through Java string concatenation.
        holder.address.setText(datas.get(position).getCityName() + datas.get(position).getAdName());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, address;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            address = itemView.findViewById(R.id.address);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position check skips a tap on a row that is leaving the adapter, whose
                    // position is NO_POSITION.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onClick(datas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
