/*
 * Binds a user-center tile: Glide loads the icon URL into the icon view and func becomes the
 * label. No other UCViewInfo field is shown.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.UCViewInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

/**
 * User-center tile: icon loaded from its URL, label from func.
 */
public class UserCenterTabViewItemAdapter extends BaseRecyclerAdapter<UCViewInfo> {

    public UserCenterTabViewItemAdapter(Context context, int layoutRes, List<UCViewInfo> list, RecycleItemClickListener listener) {
        super(context, layoutRes, list, listener);
    }

    @Override
    protected void bind(View itemView, UCViewInfo item) {
        // Glide replaces any earlier request for the same ImageView, so a recycled row does not
        // end up with its former item's image.
        Glide.with(context).load(item.getIcon()).into((ImageView) itemView.findViewById(Resource.getId(context, "iv_item_icon")));
        ((TextView) itemView.findViewById(Resource.getId(context, "tv_item_text"))).setText(item.getFunc());
    }
}
