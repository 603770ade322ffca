/*
 * Subclasses supply only bind. Every view type gets the same inflated layout in a plain holder,
 * and each bind fills the view and installs a click listener. Clicks report the holder's position
 * at click time, not at bind time, so a row that has moved reports its current place.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

/**
 * Shared part of the item adapters: one item layout, the caller's list (kept, not copied) and a
 * click listener that gets the adapter position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private int layoutRes;
    private List<T> list;
    private RecycleItemClickListener listener;

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> list, RecycleItemClickListener listener) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Fills one item view.
     */
    protected abstract void bind(View itemView, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView attaches the view itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The position is NO_POSITION while the row is being removed or after a data reset
                // that is not yet laid out; such clicks are dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is not called for it.
        return list == null ? 0 : list.size();
    }

    public T getItem(int position) {
        return list.get(position);
    }

    /**
     * Writes into the caller's list and redraws only that row.
     */
    public void set(int position, T item) {
        list.set(position, item);
        notifyItemChanged(position);
    }

    protected void replaceList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
