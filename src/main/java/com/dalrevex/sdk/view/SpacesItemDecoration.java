/*
 * Gives every RecyclerView item the same left, top, right and bottom pixel offsets, fixed in the
 * constructor. Neighbouring items add up: a bottom of 8 and a top of 8 leave 16 px between two
 * rows.
 */
package com.dalrevex.sdk.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same pixel offsets around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public SpacesItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
