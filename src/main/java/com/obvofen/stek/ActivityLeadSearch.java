/*
 * Shows the leads that match a search whose filters arrive as intent extras, and opens a lead's
 * details when it is tapped. onCreate sets up a RecyclerView over feedListItems and sends one POST
 * with the filters and the signed-in user's id. It then builds the toolbar title and subtitle from
 * the same extras. The reply's rows are appended to the list and the adapter is told to redraw. A
 * tap stores the lead's id in the static STEK fields that ActivityLeadDetails reads, and back
 * always returns to MainActivity.
 */
package com.obvofen.stek;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.adapter.LeadAdapter;
import com.obvofen.stek.helper.DividerItemDecoration;
import com.obvofen.stek.model.FeedListItem;
import com.obvofen.stek.network.SharedPrefManager;
import com.obvofen.stek.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLeadSearch extends AppCompatActivity implements LeadAdapter.LeadAdapterListener{

    @BindView(R.id.error_msg)
    TextView _error_msg;

    @BindView(R.id.toolbar)
    Toolbar _toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView _mRecyclerView;

    /**
     * Shared by reference with mAdapter; rows are only appended here, and mAdapter is then
     * notified.
     */
    private List<FeedListItem> feedListItems = new ArrayList<FeedListItem>();
    private LeadAdapter mAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_search);
        ButterKnife.bind(this);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        _mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets this activity twice: as its context and as the LeadAdapterListener
        // whose onRowClicked handles taps.
        mAdapter = new LeadAdapter(this, feedListItems,this);
        _mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        _mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        _mRecyclerView.setAdapter(mAdapter);

        if (feedListItems == null)
            feedListItems = new ArrayList<>();


        // Every extra is a string, and an empty string means that filter is not used. The checks
        // below call equals on each value, so all five extras must be present. The request is sent
        // first, and the title is set while it runs.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            String lead_status = extras.getString("lead_status");
            String to_date = extras.getString("to_date");
            String from_date = extras.getString("from_date");
            String act_id = extras.getString("actid");
            String act_name = extras.getString("actname");

            CALL_LEAD_SEARCH_API(lead_status,to_date,from_date,act_id);

            // Exactly one of the four title branches matches, chosen by which of status and
            // activity name are empty. For example, status "Open" with activity "Seminar" gives
            // "Result - Open, Seminar".
            if(lead_status.equals("") && act_name.equals(""))
            {
                getSupportActionBar().setTitle("Result");
            }

            if(!lead_status.equals("") && !act_name.equals(""))
            {
                getSupportActionBar().setTitle("Result - "+lead_status+", "+act_name);
            }

            if(lead_status.equals("") && !act_name.equals(""))
            {
                getSupportActionBar().setTitle("Result - "+act_name);
            }

            if(!lead_status.equals("") && act_name.equals(""))
            {
                getSupportActionBar().setTitle("Result - "+lead_status);
            }

            // The subtitle shows whichever dates were given; when neither is given, no subtitle is
            // set.
            if(!to_date.equals("") && !from_date.equals(""))
            {
                getSupportActionBar().setSubtitle(""+from_date
                +" - "+to_date);
            }

            if(!to_date.equals("") && from_date.equals(""))
            {
                getSupportActionBar().setSubtitle("To Date- "+to_date);
            }

            if(to_date.equals("") && !from_date.equals(""))
            {
                getSupportActionBar().setSubtitle("From Date- "+from_date);
            }

        }
    }

    /**
     * Posts the filters to STEK.SEARCH_LEAD. The values are captured as finals because getParams
     * runs later, when Volley builds the body. A non-cancelable progress dialog stays up until
     * either callback dismisses it, and a failure only shows a toast, with no retry.
     */
    private void CALL_LEAD_SEARCH_API(final String lead_str, final String to_str, final String from_str, final String act_id) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();


        StringRequest request = new StringRequest(Request.Method.POST, STEK.SEARCH_LEAD, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                progress.dismiss();

                dataResponseLeadSearch(response);

            }
        },new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLeadSearch.this, "Try again", Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from the signed-in user in SharedPrefManager and is sent as a
                // string.
                params.put("userid", ""+SharedPrefManager.getInstance(ActivityLeadSearch.this).getUser().getId());
                params.put("leadtype", lead_str);
                params.put("fromdate", from_str);
                params.put("todate", to_str);
                params.put("actid", act_id);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLeadSearch.this).addToRequestQueue(request);

    }

    /**
     * An empty reply shows "Search Result Not Found". Any other reply hides that message and is
     * parsed as a JSON array with one object per lead. An empty array adds no rows and still
     * leaves the message hidden. A missing key or a leadid that is not an integer throws and ends
     * the loop.
     */
    private void dataResponseLeadSearch(String response) {

        Log.d("Obvofen ---->", response);
        if(response!=null){
            if(response.equals(""))
            {
                _error_msg.setVisibility(View.VISIBLE);
                _error_msg.setText(Html.fromHtml("Search Result Not Found"));

            }else {
                _error_msg.setVisibility(View.GONE);

                JSONArray jsonarray = null;

                try {
                    jsonarray = new JSONArray(response);

                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject object = jsonarray.getJSONObject(i);

                        FeedListItem item = new FeedListItem();
                        item.setLead_id(object.getInt("leadid"));
                        item.setClint_name(""+object.getString("name").toString());
                        item.setLead_status(""+object.getString("leadstatus").toString());
                        item.setLead_date(""+object.getString("date").toString());
                        item.setLead_follow_date(""+object.getString("followupdate").toString());
                        // Each row gets a colour drawn at random from the shade-400 material
                        // array.
                        item.setColor(getRandomMaterialColor("400"));

                        feedListItems.add(item);
                    }

                    mAdapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Picks a random colour from the integer array resource named "mdcolor_" plus the shade,
     * looked up by name at run time. If no such resource exists, the id is 0 and gray is returned.
     * The index is floor(random × length), so with 10 colours it lies between 0 and 9. An entry
     * that is not a colour also falls back to gray.
     */
    private int getRandomMaterialColor(String typeColor) {
        int returnColor = Color.GRAY;
        int arrayId = getResources().getIdentifier("mdcolor_" + typeColor, "array", getPackageName());

        if (arrayId != 0) {
            TypedArray colors = getResources().obtainTypedArray(arrayId);
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.GRAY);
            // A TypedArray must be recycled after use, and this is done before returning.
            colors.recycle();
        }
        return returnColor;
    }


    @Override
    public void onRowClicked(int position) {

        // ActivityLeadDetails reads these statics. The id picks the lead to load, and "1" makes
        // its back button use the normal back to return here instead of starting MainActivity.
        // This screen is not finished, so it stays below the details screen.
        STEK.LEAD_ID = ""+feedListItems.get(position).getLead_id();
        STEK.LEAD_ACTIVITY = "1";
        startActivity(new Intent(ActivityLeadSearch.this,ActivityLeadDetails.class));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and finishes this screen, whichever screen opened it.
        startActivity(new Intent(ActivityLeadSearch.this,MainActivity.class));
        finish();
    }

}
