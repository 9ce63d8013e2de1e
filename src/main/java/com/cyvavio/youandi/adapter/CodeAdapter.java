/*
 * Shows redeem codes next to their validity names, one per row. A tap on a row's copy icon gives
 * the listener the tapped view and that row's code string. The list passed to the constructor is
 * used as is, so a caller that changes it must call a notify method itself.
 */
package com.cyvavio.youandi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavio.youandi.R;
import com.cyvavio.youandi.entity.CodeBean;

import java.util.List;

public class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.CodeViewHolder> {
    private Context context;
    private List<CodeBean.DataBean> codes;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public CodeAdapter(Context context, List<CodeBean.DataBean> codes) {
        this.context=context;
        // Stored by reference with no copy and no null check; a null list makes getItemCount
        // throw.
        this.codes=codes;
    }

    @NonNull
    @Override
    public CodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.code_item,parent,false);
        return new CodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CodeAdapter.CodeViewHolder holder, int position) {
        holder.code.setText(codes.get(position).getRedeemcode());
        holder.codetime.setText(codes.get(position).getValidityName());
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }
    class CodeViewHolder extends RecyclerView.ViewHolder {
        TextView code, codetime;
        ImageView copyimage;

        public CodeViewHolder(@NonNull View itemView) {
            super(itemView);
          code = itemView.findViewById(R.id.code);
          codetime=itemView.findViewById(R.id.codetime);
          copyimage=itemView.findViewById(R.id.copyimage);
          copyimage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Taps are ignored when no listener is set or when the row no longer has an
                  // adapter position.
                  if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                      onItemClickListener.onClick(v,codes.get(getAdapterPosition()).getRedeemcode());
                  }
              }
          });
        }
    }
    /**
     * Receives the tapped view and only the code text, not the whole record.
     */
    public interface OnItemClickListener {
        void onClick(View v,String code);

    }
}
