package com.telbetia.android.holly.uc.view.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbetia.android.holly.uc.view.recycleview.listener.OnItemClickListener;

import java.util.List;

/**
 * A RecyclerView adapter with one row layout. It works on the caller's own list, so addItem and
 * removeItem change that list too.
 */
public abstract class SingleTypeAdapter<T> extends RecyclerView.Adapter<CommonViewHolder2> {
    protected Context context;
    protected int layoutId;
    protected List<T> datas;
    private OnItemClickListener onItemClickListener;

    public SingleTypeAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    @NonNull
    @Override
    public CommonViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder2(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonViewHolder2 holder, int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, pos);
                    }
                }
            });
        }
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public abstract void convert(CommonViewHolder2 holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(T item, int position) {
        datas.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, datas.size() - position);
    }

    public void removeItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size() - position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
