/*
 * Wraps a ListView over the caller's adapter in a focusable PopupWindow with a white background.
 * The constructor fixes the content and behaviour. showPopupWindow sizes the window to the
 * anchor's current width each time it opens, so the anchor must already be laid out.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list under an anchor, as wide as the anchor. An item click is passed on and then
 * closes the window.
 */
public class UnionPopWindow extends PopupWindow {

    public UnionPopWindow(Context context, ListAdapter adapter, final AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before dismiss, so the window is still showing while
                // it handles the click.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        setContentView(listView);
        // PopupWindow needs a background for outside touches to close it on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showPopupWindow(View anchor) {
        setWidth(anchor.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }
}
