/*
 * Holds the views of one lead row so an adapter can fill them without looking them up again on
 * each bind. The constructor hands the row view to ButterKnife, which assigns each @BindView field
 * from the view with the matching id. The fields are package-visible so adapters in this package
 * can write to them directly.
 */
package com.obvofen.stek.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvofen.stek.R;

public class FeedRowHolder extends RecyclerView.ViewHolder  {

    @BindView(R.id.txt_clint_name)
    TextView _clint_name;

    @BindView(R.id.txt_status)
    TextView _txt_status;

    @BindView(R.id.txt_timestamp)
    TextView _txt_timestamp;

    @BindView(R.id.txt_icon_text)
    TextView _txt_icon_text;

    @BindView(R.id.icon_profile)
    ImageView _icon_profile;

    @BindView(R.id.relative_click)
    RelativeLayout _relative_click;

    @BindView(R.id.message_container)
    LinearLayout _message_container;

    @BindView(R.id.txt_followup_date)
    TextView _txt_followup_date;

    public FeedRowHolder(View row_view) {
        super(row_view);
        // Runs after super so the holder is complete; once it returns, every field refers to a
        // view in row_view, and a missing id raises an exception here instead.
        ButterKnife.bind(this,row_view);
    }
}
