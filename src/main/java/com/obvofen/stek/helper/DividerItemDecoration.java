/*
 * Passes the context and orientation straight to the support library's divider and adds no
 * behaviour of its own.
 */
package com.obvofen.stek.helper;

import android.content.Context;

/**
 * The list divider: recyclerview-v7's own DividerItemDecoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
