/*
 * Adapter for a ListView-style list that reuses views through convertView. Each getView finds its
 * views again and sets a fresh delete listener tied to that row's account and position. The
 * adapter never changes its own list, so a deleted row stays visible until the caller reloads.
 * onDeleted receives a null dialog and the row position as the which argument.
 */
package com.dalrevex.sdk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.bean.LoginAccount;
import com.dalrevex.sdk.storage.LoginAccountStorage;

import java.util.List;

/**
 * Stored accounts of the login drop-down. The delete icon removes the account from storage and
 * then tells the caller, which closes the drop-down and reloads its fields.
 */
public class SelectUserItemAdapter extends BaseAdapter {

    private Context context;
    private int layoutRes;
    private List<LoginAccount> list;
    private DialogInterface.OnClickListener onDeleted;

    public SelectUserItemAdapter(Context context, int layoutRes, List<LoginAccount> list, DialogInterface.OnClickListener onDeleted) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.list = list;
        this.onDeleted = onDeleted;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after a deletion and reload.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        // Captured so the listener deletes the account this row shows.
        final LoginAccount account = list.get(position);
        ((TextView) convertView.findViewById(Resource.getId(context, "tv_item_text"))).setText(account.getUsername());
        convertView.findViewById(Resource.getId(context, "iv_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginAccountStorage saves at once, before the caller is told.
                LoginAccountStorage.getInstance(context).del(account);
                onDeleted.onClick(null, position);
            }
        });
        return convertView;
    }
}
