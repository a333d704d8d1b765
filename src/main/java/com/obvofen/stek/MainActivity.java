/*
 * Shows the signed-in user's leads in a swipe-to-refresh list and lets the user search, filter and
 * open them. On start, and on each swipe, two POST requests run. One fills feedListItems from a
 * JSON array of leads and refreshes the adapter; the other fills itemActivityList, which later
 * backs the activity spinner in the filter dialog. Typing in the toolbar search narrows the
 * adapter to leads whose client or activity name contains the text. The filter dialog passes the
 * status, the dates and the spinner-chosen actid/actName to ActivityLeadSearch, and tapping a row
 * stores the lead id in STEK's static fields before opening ActivityLeadDetails.
 */
package com.obvofen.stek;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.adapter.LeadAdapter;
import com.obvofen.stek.fragment.FragmentAddLead;
import com.obvofen.stek.helper.DividerItemDecoration;
import com.obvofen.stek.model.ActivityWithId;
import com.obvofen.stek.model.FeedListItem;
import com.obvofen.stek.network.SharedPrefManager;
import com.obvofen.stek.network.VolleySingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements LeadAdapter.LeadAdapterListener, SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Adapter created in onCreate with feedListItems. dataResponseLead refills that list and calls
     * notifyDataSetChanged, while search hands filtered lists to it through setFilter.
     */
    private LeadAdapter mAdapter;
    /**
     * Full, unfiltered leads from the last successful lead response. Search always filters from
     * this list, so clearing the query brings every row back.
     */
    private List<FeedListItem> feedListItems = new ArrayList<>();
    /**
     * Entries for the filter dialog's activity spinner. After a successful parse, index 0 is the
     * "Select Activity" placeholder with tag 0, followed by one entry per server row.
     */
    List<ActivityWithId> itemActivityList = new ArrayList<>();

    @BindView(R.id.error_msg)
    TextView _error_msg;
    @BindView(R.id.recycler_view)
    RecyclerView _mRecyclerView;
    @BindView(R.id.fab)
    FloatingActionButton _fab;
    @BindView(R.id.toolbar)
    android.support.v7.widget.Toolbar _toolbar;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout _swipe_refresh_layout;

    /**
     * Reset to today's date each time a date field is tapped, and used as the date picker's
     * starting date.
     */
    private int mDay, mMonth, mYear;
    /**
     * Non-null while the add-lead fragment opened by the FAB is showing; onBackPressed uses it to
     * dismiss that fragment before the exit logic runs.
     */
    FragmentAddLead fragmentAddLead;

    /**
     * True during the three seconds after a first Back press; a second press inside that window
     * finishes the activity.
     */
    private Boolean exit = false;
    /**
     * actid and actName hold the activity chosen in the filter dialog's spinner; 0 and an empty
     * name mean no activity, matching the placeholder entry.
     */
    int actid = 0;
    String actName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        setSupportActionBar(_toolbar);

        // Get User Name
        String name = SharedPrefManager.getInstance(MainActivity.this).getUser().getName();
        // Upper-cases only the first character, so "user" becomes "User".
        String capitalized = name.substring(0, 1).toUpperCase() + name.substring(1);

        // Greet the user in the toolbar title
        getSupportActionBar().setTitle("Hi, " + capitalized);
        // The recycler is wired to the adapter before any data arrives; it starts empty and fills
        // when the lead request returns.
        _mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LeadAdapter(this, feedListItems, this);
        _mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        _mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        _mRecyclerView.setAdapter(mAdapter);

        if (feedListItems == null) {
            feedListItems = new ArrayList<>();
        }

        // Add new lead.
        _fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddFragment();
            }
        });

        // Swipe refresh
        _swipe_refresh_layout.setOnRefreshListener(this);
        // Runs once the layout has processed its queue, so setRefreshing(true) shows the spinner
        // for the first load; both requests start from here.
        _swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                _swipe_refresh_layout.setRefreshing(true);
                CALL_LEAD_API();
                CALL_ACTVITY_CLUSTER_API();
            }
        });
    }

    /**
     * A swipe reloads both the leads and the activity list. Only the lead request's callbacks turn
     * the spinner off.
     */
    @Override
    public void onRefresh() {
        CALL_LEAD_API();
        CALL_ACTVITY_CLUSTER_API();
    }


    /**
     * Adds a new FragmentAddLead over the whole content view and puts it on the back stack; the
     * instance is kept in fragmentAddLead so Back can dismiss it.
     */
    public void dialogAddFragment() {
        FragmentManager fm = getSupportFragmentManager();
        fragmentAddLead = new FragmentAddLead();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, fragmentAddLead).addToBackStack(null).commit();
    }

    /**
     * POSTs the user id to the lead endpoint. Success and error both stop the refresh spinner, but
     * only success rebuilds the list, so a failed load leaves the previous rows in place.
     */
    private void CALL_LEAD_API() {
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, STEK.GET_LEAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                _swipe_refresh_layout.setRefreshing(false);
                dataResponseLead(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                _swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(MainActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userid", "" + SharedPrefManager.getInstance(MainActivity.this).getUser().getId());
                return params;
            }
        };
        // Zero retries: a failure reaches the error listener once, with no repeat attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Replaces the list contents with the response. An empty body shows the error view and an
     * empty list; otherwise each JSON object becomes one FeedListItem with a random colour.
     */
    private void dataResponseLead(String response) {
        Log.d("AppLog ---->", response);

        // Cleared before parsing so that each response replaces the rows rather than appending to
        // them.
        feedListItems.clear();
        if (response != null)
            if (response.equals("")) {
                _error_msg.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            } else {
                _error_msg.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Each object must have leadid (int), name, leadstatus, date, followupdate and
                    // activityname. A missing key throws JSONException, which ends the loop, keeps
                    // the items added so far and skips notifyDataSetChanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        FeedListItem listItem = new FeedListItem();

                        listItem.setLead_id(object.getInt("leadid"));
                        listItem.setClint_name(object.getString("name").toString());
                        listItem.setLead_status(object.getString("leadstatus").toString());
                        listItem.setLead_date(object.getString("date").toString());
                        listItem.setLead_follow_date(object.getString("followupdate").toString());
                        listItem.setActivityName(object.getString("activityname").toString());
                        // The colour is picked per row on every load, so a lead's colour can
                        // change between refreshes.
                        listItem.setColor(getRandomMaterialColor("400"));

                        feedListItems.add(listItem);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Looks up the array resource named "mdcolor_" plus the suffix (for example "mdcolor_400") by
     * name at run time. If no such array exists, the id is 0 and gray is returned.
     */
    private int getRandomMaterialColor(String typeColor) {
        int returnColor = Color.GRAY;
        int arrayId = getResources().getIdentifier("mdcolor_" + typeColor, "array", getPackageName());

        if (arrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(arrayId);
            // Math.random() is in [0,1), so the index runs from 0 to length-1; with 10 colours,
            // 0.57 gives index 5.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.GRAY);
            // A TypedArray must be recycled once the colour has been read.
            colors.recycle();
        }
        return returnColor;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // This activity is the search view's query listener, so text changes arrive in
        // onQueryTextChange.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the full list each time, so deleting characters widens the result again.
        List<FeedListItem> filteredModelList = filter(feedListItems, newText);
        mAdapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on the client name, then the activity name; each lead is
     * added at most once and an empty query matches every lead. The error view is shown with
     * "Result not found" while nothing has matched yet and hidden once a match is added, so it
     * ends visible only when no lead matched; an empty lead list leaves it unchanged.
     */
    private List<FeedListItem> filter(List<FeedListItem> models, String query) {
        query = query.toLowerCase();
        final List<FeedListItem> filteredModelList = new ArrayList<>();
        for (FeedListItem model : models) {

            final String text = model.getClint_name().toLowerCase();
            final String textActivity = model.getActivityName().toLowerCase();

            if (text.contains(query)) {
                _error_msg.setVisibility(View.GONE);
                filteredModelList.add(model);
            } else if (textActivity.contains(query)) {
                filteredModelList.add(model);
                _error_msg.setVisibility(View.GONE);
            } else if (!text.contains(query) && !textActivity.contains(query)) {
                if (filteredModelList.size() == 0) {
                    _error_msg.setVisibility(View.VISIBLE);
                    _error_msg.setText("Result not found");
                }
            }

        }

        return filteredModelList;
    }


    /**
     * Logout calls SharedPrefManager's logout, opens the login screen and finishes this one so
     * Back cannot return to it; the filter item opens the search dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            SharedPrefManager.getInstance(MainActivity.this).logout();
            // Logout current session and open Login Activity
            startActivity(new Intent(MainActivity.this, ActivityLogin.class));
            finish();
            return true;
        } else if (id == R.id.action_filter) {
            dialogFilter();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRowClicked(int position) {
        // The lead id and activity reach the details screen through STEK's static strings rather
        // than Intent extras, with LEAD_ACTIVITY set to "0". This activity finishes after starting
        // details.
        STEK.LEAD_ID = "" + mAdapter.getItem(position).getLead_id();
        STEK.LEAD_ACTIVITY = "" + 0;
        startActivity(new Intent(MainActivity.this, ActivityLeadDetails.class));
        finish();
    }

    @Override
    public void onBackPressed() {

        // The first Back after opening the add-lead fragment only dismisses it and clears the
        // reference.
        if (fragmentAddLead != null) {
            fragmentAddLead.dismiss();
            fragmentAddLead = null;
        } else {
            if (exit) {
                finish(); // finish activity
            } else {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                exit = true;
                // Resets the flag after 3000 ms, so presses more than three seconds apart each
                // just show the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 3 * 1000);
            }
        }
    }

    /**
     * Builds the search dialog: a status spinner, an activity spinner and two date fields that
     * open date pickers. Submit requires at least one criterion and starts ActivityLeadSearch with
     * the values as string extras; the dialog stays open after submit.
     */
    private void dialogFilter() {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_search_lead, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view);
        builder.setTitle("Search");
        builder.setCancelable(false);

        final Spinner spinner_status = view.findViewById(R.id.spinner_status);
        final Spinner activitySpinner = view.findViewById(R.id.spinner_activity);
        final EditText edit_to_date = view.findViewById(R.id.edit_to_date);
        final EditText edit_from_date = view.findViewById(R.id.edit_from_date);


        // Not focusable but clickable, so a tap opens the date picker instead of the keyboard.
        edit_to_date.setFocusable(false);
        edit_to_date.setClickable(true);

        edit_from_date.setFocusable(false);
        edit_from_date.setClickable(true);

        // The buttons get null listeners here and real ones after show(). getButton returns null
        // before the dialog is shown, and a listener set directly on a button does not dismiss the
        // dialog.
        builder.setPositiveButton("SUBMIT", null);

        builder.setNegativeButton("CANCEL", null);
        final AlertDialog alert = builder.create();
        alert.show();


        edit_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is 0-based, hence +1: day 5, monthOfYear 2, year Y
                        // gives "5-3-Y", with no zero padding.
                        edit_to_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                // A maximum date one second before now limits the choice to today or earlier.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Same picker setup as the to-date field, writing into the from-date field.
        edit_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        edit_from_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // The buttons exist only after alert.show(), so this block must stay after that call.
        Button btn_positive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        btn_positive.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        Button btn_negative = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_negative.setTextColor(getResources().getColor(android.R.color.holo_red_dark));


        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String status = String.valueOf(spinner_status.getSelectedItem());
                String to_date = edit_to_date.getText().toString().trim();
                String from_date = edit_from_date.getText().toString().trim();

                // The spinner's placeholder text counts as no status.
                if (status.equals("Select Lead Status"))
                    status = "";

                // Blocks submit only when status, activity and both dates are all empty; any one
                // criterion is enough.
                if (status.equals("") && status.equals("") && actid == 0 && to_date.equals("") && from_date.equals("")) {
                    Toast.makeText(MainActivity.this, "Please select Lead Status or To Date or From Date for search", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(MainActivity.this, ActivityLeadSearch.class);

                    intent.putExtra("lead_status", status);

                    intent.putExtra("to_date", to_date);
                    intent.putExtra("from_date", from_date);
                    // actid is sent as a string; the dates keep the picker's d-M-y text, or are
                    // empty.
                    intent.putExtra("actid", "" + actid);
                    intent.putExtra("actname", actName);

                    startActivity(intent);

                }
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });


        // The spinner shows itemActivityList as loaded when the dialog opens, each ActivityWithId
        // displayed through its toString(); if the activity request has not succeeded, the spinner
        // is empty.
        ArrayAdapter<ActivityWithId> activityIdArrayAdapter = new ArrayAdapter<ActivityWithId>(MainActivity.this, android.R.layout.simple_spinner_item, itemActivityList);
        activityIdArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(activityIdArrayAdapter);
        activitySpinner.setOnItemSelectedListener(new ActivitySpinnerClass());
    }

    /**
     * Copies the chosen entry's Integer tag into actid and, for any entry past the placeholder at
     * index 0, its text into actName; choosing the placeholder resets actName to empty.
     */
    public class ActivitySpinnerClass implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position holds the index of the item selected from the Spinner widget
            ActivityWithId actitem = (ActivityWithId) parent.getItemAtPosition(position);
            actid = (Integer) actitem.tag;
            if (position > 0)
                actName = parent.getItemAtPosition(position).toString();
            else
                actName = "";
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * POSTs the user's id as centerid. A successful response rebuilds itemActivityList; errors are
     * ignored without a message and leave the list as it was.
     */
    public void CALL_ACTVITY_CLUSTER_API() {
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, STEK.GET_ACTIVITY_CENTER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dataResponseActvityCluster(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("centerid", "" + SharedPrefManager.getInstance(MainActivity.this).getUser().getId());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    /**
     * An empty body shows a toast and keeps the old entries. Otherwise the list is cleared, the
     * placeholder is added at index 0, and one entry per JSON object is appended from name and
     * actid; a parse error keeps the entries added up to that point.
     */
    public void dataResponseActvityCluster(String response) {

        Log.d("AppLog ---->", response);
        if (response != null)
            if (response.equals("")) {
                Toast.makeText(MainActivity.this, "Activity or Cluster not found contact to admin", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    itemActivityList.clear();
                    JSONArray jsonArray = new JSONArray(response);

                    itemActivityList.add(new ActivityWithId("Select Activity", 0));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        itemActivityList.add(new ActivityWithId(object.getString("name").toString(), object.getInt("actid")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }


}
