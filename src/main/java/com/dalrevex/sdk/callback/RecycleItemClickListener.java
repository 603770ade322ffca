/*
 * Only the position is passed; the listener fetches the item itself, for example through getItem.
 */
package com.dalrevex.sdk.callback;

/**
 * Item click of the RecyclerView adapters, with the adapter position of the clicked item.
 */
public interface RecycleItemClickListener {
    void onClick(int position);
}
