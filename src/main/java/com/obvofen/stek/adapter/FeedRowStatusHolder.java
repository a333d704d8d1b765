/*
 * Holds the remark, status and timestamp views of one status row; the constructor has ButterKnife
 * assign the three fields from the row view so LeadStatusAdapter can set their text.
 */
package com.obvofen.stek.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvofen.stek.R;

public class FeedRowStatusHolder extends RecyclerView.ViewHolder  {

    @BindView(R.id.txt_remark)
    TextView _txt_remark ;

    @BindView(R.id.txt_status)
    TextView _txt_status ;

    @BindView(R.id.txt_timestamp)
    TextView _txt_timestamp ;

    public FeedRowStatusHolder(View row_view) {
        super(row_view);
        ButterKnife.bind(this,row_view);
    }
}
