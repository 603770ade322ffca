/*
 * Binds an article row, with the title as text and the selected flag as the view's selected state.
 * Because that flag is transient, Gson leaves it out, and lists parsed from JSON start with
 * nothing selected.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.ArticlesInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

/**
 * User-center article list: title, and the item view selected for the open article.
 */
public class UserCenterArticlesItemAdapter extends BaseRecyclerAdapter<ArticlesInfo> {

    public UserCenterArticlesItemAdapter(Context context, int layoutRes, List<ArticlesInfo> list, RecycleItemClickListener listener) {
        super(context, layoutRes, list, listener);
    }

    @Override
    protected void bind(View itemView, ArticlesInfo item) {
        ((TextView) itemView.findViewById(Resource.getId(context, "tv_item_text"))).setText(item.getTitle());
        itemView.setSelected(item.isSelected());
    }

    /**
     * Gives public access to replaceList; the given list is kept, not copied.
     */
    public void replaceAll(List<ArticlesInfo> list) {
        replaceList(list);
    }
}
