/*
 * Binds a login-type row. The icon name is turned into a drawable id through Resource on each
 * bind, the name becomes the text, and the item's flag becomes the view's selected state for
 * styling.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.LoginTypeInfo;
import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

/**
 * Login-type row: the icon is a drawable name, the item view is selected for the current type.
 */
public class LoginTypeItemAdapter extends BaseRecyclerAdapter<LoginTypeInfo> {

    public LoginTypeItemAdapter(Context context, int layoutRes, List<LoginTypeInfo> list, RecycleItemClickListener listener) {
        super(context, layoutRes, list, listener);
    }

    @Override
    protected void bind(View itemView, LoginTypeInfo item) {
        ((ImageView) itemView.findViewById(Resource.getId(context, "iv_item_icon"))).setImageResource(Resource.getDrawable(context, item.getIcon()));
        ((TextView) itemView.findViewById(Resource.getId(context, "tv_item_text"))).setText(item.getName());
        // Moving the selection needs both flags changed and both rows rebound, for example with
        // set(position, item) for each.
        itemView.setSelected(item.isSelected());
    }
}
