/*
 * Shows a list of FeedListItem leads in a RecyclerView, one list_lead row each, and reports row
 * taps to a LeadAdapterListener by position. onBindViewHolder fills a FeedRowHolder with the
 * capitalised client name, its initial on a colour-tinted circle, the lead status, and dates that
 * getFormattedDate turns into Today, Yesterday or an 'MMM dd, yyyy' label. setFilter swaps in a
 * copy of a new list and redraws every row.
 */
package com.obvofen.stek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.stek.R;
import com.obvofen.stek.model.FeedListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeadAdapter extends RecyclerView.Adapter<FeedRowHolder> {
    private List<FeedListItem> feedItemList;
    private LeadAdapterListener listener;

    private Context mContext;

    public LeadAdapter(Context context, List<FeedListItem> feedItemList, LeadAdapterListener listener) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public FeedRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the width and height set on the layout's root element are not
        // applied, and RecyclerView gives the row default layout parameters.
        View lead_item_view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_lead, null);
        return new FeedRowHolder(lead_item_view);
    }

    @Override
    public void onBindViewHolder(FeedRowHolder holder, int position) {
        FeedListItem feedItem = feedItemList.get(position);

        // Upper-cases only the first character, so 'north yard' becomes 'North yard'; an empty
        // name makes substring(0,1) throw StringIndexOutOfBoundsException.
        String clint_name_str = feedItem.getClint_name().substring(0,1).toUpperCase()+feedItem.getClint_name().substring(1);
        holder._clint_name.setText(Html.fromHtml(clint_name_str));
        holder._txt_status.setText(Html.fromHtml(feedItem.getLead_status()));
        holder._txt_icon_text.setText(Html.fromHtml(feedItem.getClint_name().substring(0, 1).toUpperCase()));
        holder._icon_profile.setImageResource(R.drawable.bg_circle);
        // The item's colour tints the shared circle drawable, so each row can show a different
        // colour behind its initial.
        holder._icon_profile.setColorFilter(feedItem.getColor());
        // "0" selects the date-time pattern because lead dates carry a time of day.
        String date_str = getFormattedDate(feedItem.getLead_date(),"0");
        holder._txt_timestamp.setText(Html.fromHtml(date_str));

        // '0000-00-00' is never parsed and is shown as N/A.
        if (!feedItem.getLead_follow_date().equals("0000-00-00")) {
            String leadfollowup_date = getFormattedDate(feedItem.getLead_follow_date(), "1");

            // Only an exact "Today" match gets the red font tag; "Yesterday " and formatted dates
            // are shown plain.
            if(leadfollowup_date.equals("Today"))
                holder._txt_followup_date.setText(Html.fromHtml("Followup: <font color='red'>"+leadfollowup_date+"</font>"), TextView.BufferType.SPANNABLE);
            else
                holder._txt_followup_date.setText(Html.fromHtml("Followup: " + leadfollowup_date));

        } else {

            holder._txt_followup_date.setText(Html.fromHtml("Followup: N/A"));

        }

        applyClickEvents(holder, position);
    }


    /**
     * position is captured when the row is bound. Both the row body and the message container
     * forward that same index to the listener.
     */
    private void applyClickEvents(FeedRowHolder holder, final int position) {
        holder._relative_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(position);
            }
        });
        holder._message_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows.
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    // type "0" parses a date-time, anything else a plain date
    public String getFormattedDate(String dateStr, String type) {
        java.text.DateFormat dateFormat;
        if (type.equals("0"))
            dateFormat   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        else
            dateFormat   = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
        // Today and yesterday are matched on year plus day-of-year in the device's default time
        // zone. Any other day, past or future, falls through to the 'MMM dd, yyyy' form.
        Calendar nowCal = Calendar.getInstance();
        Date d1 = null;

        // If parsing fails, d1 stays null and the setTime call below throws a
        // NullPointerException.
        try {
            d1 = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar d1Cal = Calendar.getInstance();
        d1Cal.setTime(d1);
        Calendar yesterdayCal = Calendar.getInstance();
        // Calendar.add carries across the year boundary, so on day 1 of a year yesterdayCal holds
        // the last day of the previous year, and comparing its own year keeps the match correct.
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);

        String day_str = null;
        if (nowCal.get(Calendar.YEAR) == d1Cal.get(Calendar.YEAR)
                && nowCal.get(Calendar.DAY_OF_YEAR) == d1Cal.get(Calendar.DAY_OF_YEAR)) {
            day_str = "Today";
        } else if (yesterdayCal.get(Calendar.YEAR) == d1Cal.get(Calendar.YEAR)
                && yesterdayCal.get(Calendar.DAY_OF_YEAR) == d1Cal.get(Calendar.DAY_OF_YEAR)) {
            // The trailing space is part of the label returned to callers.
            day_str = "Yesterday ";
        } else {
            day_str = formatter.format(d1);
        }
        return  day_str;

    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a recycled holder can only be reused at the
        // position it came from; onCreateViewHolder ignores the type and inflates the same layout.
        return position;
    }



    public FeedListItem getItem(int position) {
        return feedItemList.get(position);
    }

    /**
     * Receives the adapter position of a tapped row, which callers can map back to an item with
     * getItem.
     */
    public interface LeadAdapterListener {
        void onRowClicked(int position);
    }

    public void setFilter(List<FeedListItem> models) {
        // A new list is built so later changes to models do not alter the rows shown.
        // notifyDataSetChanged then rebinds every visible row.
        feedItemList = new ArrayList<>();
        feedItemList.addAll(models);
        notifyDataSetChanged();
    }

}
