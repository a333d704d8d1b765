/*
 * Lists status entries for leads in a RecyclerView using list_status_lead rows, with no click
 * handling. Each FeedListItem fills a FeedRowStatusHolder. The status and remark get 'Status: '
 * and 'Remark: ' prefixes and are rendered through Html.fromHtml. The lead date is shown by
 * getFormattedDate as 'Today ', 'Yesterday ' or 'MMM dd, yyyy'.
 */
package com.obvofen.stek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvofen.stek.R;
import com.obvofen.stek.model.FeedListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeadStatusAdapter extends RecyclerView.Adapter<FeedRowStatusHolder> {
    private List<FeedListItem> feedItemList;

    private Context mContext;

    public LeadStatusAdapter(Context context, List<FeedListItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }

    @Override
    public FeedRowStatusHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View followup_item_view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_status_lead, null);
        return new FeedRowStatusHolder(followup_item_view);
    }

    @Override
    public void onBindViewHolder(FeedRowStatusHolder holder, int position) {
        FeedListItem feedItem = feedItemList.get(position);
        String date_str = getFormattedDate(feedItem.getLead_date());
        // Html.fromHtml reads markup in the status and remark, so a '<' in a remark is treated as
        // the start of a tag.
        holder._txt_status.setText(Html.fromHtml("Status: " + feedItem.getLead_status()));
        holder._txt_remark.setText(Html.fromHtml("Remark: " + feedItem.getLead_remark()));
        holder._txt_timestamp.setText(Html.fromHtml(date_str));
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    /**
     * Always expects 'yyyy-MM-dd HH:mm:ss', and today's label carries a trailing space. A date
     * without a time fails to parse, which leaves d1 null so setTime throws. Yesterday is matched
     * by year and day-of-year as in LeadAdapter.
     */
    public String getFormattedDate(String dateStr) {
        java.text.DateFormat dateFormat   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        Calendar nowCal = Calendar.getInstance();
        Date d1 = null;

        try {
            d1 = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar d1Cal = Calendar.getInstance();
        d1Cal.setTime(d1);
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);

        String day_str = null;
        if (nowCal.get(Calendar.YEAR) == d1Cal.get(Calendar.YEAR)
                && nowCal.get(Calendar.DAY_OF_YEAR) == d1Cal.get(Calendar.DAY_OF_YEAR)) {
            day_str = "Today ";
        } else if (yesterdayCal.get(Calendar.YEAR) == d1Cal.get(Calendar.YEAR)
                && yesterdayCal.get(Calendar.DAY_OF_YEAR) == d1Cal.get(Calendar.DAY_OF_YEAR)) {
            day_str = "Yesterday ";
        } else {
            day_str = formatter.format(d1);
        }
        return  day_str;

    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type for each position keeps holders from being reused across positions;
        // onCreateViewHolder ignores the value.
        return position;
    }

}
