/*
 * Shows a lead's status history in a list and posts a new status for it. onCreate binds the views,
 * sets up the list over feedListItems and requests the history at once. The submit button checks
 * the spinner and then posts the chosen status with the remark. Both requests go through the
 * shared Volley queue behind a blocking progress dialog. A stored status triggers a fresh history
 * request, so the list is always rebuilt from the server's reply. The lead is read from the static
 * STEK.LEAD_ID, which must be set before this screen starts.
 */
package com.obvofen.stek;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.adapter.LeadStatusAdapter;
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

/**
 * Shows the status history of the lead in STEK.LEAD_ID and sets its new status.
 */
public class ActivityLeadStatus extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar _toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView _mRecyclerView;

    @BindView(R.id.spinner_status)
    Spinner _spinner_status;

    @BindView(R.id.edit_remark)
    EditText _edit_remark;

    @BindView(R.id.submit)
    Button _submit;

    /**
     * The adapter is handed this same list object, so clearing and refilling it here and then
     * calling notifyDataSetChanged updates the rows without giving the adapter a new list.
     */
    private List<FeedListItem> feedListItems = new ArrayList<FeedListItem>();
    private LeadStatusAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_status);
        // Binding must come after setContentView, since the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Lead Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LeadStatusAdapter(this, feedListItems);
        _mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        _mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        _mRecyclerView.setAdapter(mAdapter);

        // Runs once per creation; after that the history is fetched again only when a status has
        // been stored.
        CALL_LEAD_STATUS_API();

        _submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String status = String.valueOf(_spinner_status.getSelectedItem());
                // The placeholder entry counts as no choice; picking it stops here with a toast
                // and sends nothing.
                if (status.equals("Select Lead Status")) {
                    Toast.makeText(ActivityLeadStatus.this, "Please select lead status", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remark is trimmed and may be empty; it is sent as it is.
                CALL_SET_LEAD_STATUS_API(status, _edit_remark.getText().toString().trim());
            }
        });
    }

    private void CALL_LEAD_STATUS_API() {

        // Not cancelable, so the user can't act on the screen until one of the two listeners
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();

        StringRequest request = new StringRequest(Request.Method.POST, STEK.GET_STATUS_LEAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                dataResponseLeadStatus(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLeadStatus.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the lead id is sent; Volley encodes this map as the form body of the POST.
                params.put("leadid", STEK.LEAD_ID);
                return params;
            }
        };

        // Zero retries: a failed request goes straight to the error listener, which shows "Try
        // again" and does not resend.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLeadStatus.this).addToRequestQueue(request);
    }

    private void dataResponseLeadStatus(String response) {

        Log.d("Obvofen ---->", response);
        // An empty body changes nothing, and the list keeps what it showed.
        if (response != null && !response.equals("")) {
            try {
                // The body must be a JSON array of objects with leadstatus, remark and date keys.
                // It is parsed before the clear, so a body that isn't an array leaves the old
                // history on screen.
                JSONArray jsonarray = new JSONArray(response);
                // Clearing first makes a reload after a new status replace the rows rather than
                // append to them.
                feedListItems.clear();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject object = jsonarray.getJSONObject(i);

                    FeedListItem item = new FeedListItem();
                    item.setLead_status(object.getString("leadstatus"));
                    item.setLead_remark(object.getString("remark"));
                    item.setLead_date(object.getString("date"));
                    feedListItems.add(item);
                }
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                // Parse failures are only logged, and no toast is shown.
                e.printStackTrace();
            }
        }
    }

    private void CALL_SET_LEAD_STATUS_API(final String status, final String remark) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();

        StringRequest request = new StringRequest(Request.Method.POST, STEK.SET_STATUS_LEAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                dataResponseSetLeadStatus(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLeadStatus.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leadid", STEK.LEAD_ID);
                // The user id comes from SharedPrefManager; with no user stored it reads 0.
                params.put("userid", "" + SharedPrefManager.getInstance(ActivityLeadStatus.this).getUser().getId());
                params.put("leadstatus", status);
                params.put("remark", remark);
                return params;
            }
        };

        // Same no-retry policy as the history request.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLeadStatus.this).addToRequestQueue(request);
    }

    /**
     * Only a msg of exactly "Inserted" counts as success; the history is then loaded again.
     */
    private void dataResponseSetLeadStatus(String response) {

        Log.d("Obvofen", "Obvofen in postExecute response : " + response);
        // A JSON body without a msg key throws and is only logged, so neither toast appears.
        if (response != null) {
            try {
                if (new JSONObject(response).getString("msg").equals("Inserted")) {
                    Toast.makeText(this, "Lead status updated", Toast.LENGTH_SHORT).show();
                    // Reloading shows the stored status together with the rest of the history, as
                    // the server returns it.
                    CALL_LEAD_STATUS_API();
                } else {
                    Toast.makeText(this, "something error found, try again", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it also reopens the
                // details screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * ActivityLeadDetails finished when it opened this screen, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ActivityLeadStatus.this, ActivityLeadDetails.class));
        finish();
    }
}
