/*
 * Shows one lead fetched from the server. From this screen the user can call the lead's mobile
 * number, open the edit form, delete the lead or move on to the status screen. The lead is chosen
 * through the static STEK.LEAD_ID, and STEK.LEAD_ACTIVITY decides where back goes;
 * ActivityLeadSearch sets both before opening this screen. onCreate fires the details request, and
 * its reply fills the text views and may set assigned, which hides the edit item when the menu is
 * rebuilt. Delete goes through a confirmation dialog and a second request, and on success returns
 * to MainActivity.
 */
package com.obvofen.stek;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.fragment.FragmentEditLead;
import com.obvofen.stek.network.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLeadDetails extends AppCompatActivity {

    /**
     * Set once the loaded lead turns out to be assigned by another user. onCreateOptionsMenu then
     * hides the edit item, whether the menu is made before or after the lead is loaded.
     */
    boolean assigned;


    @BindView(R.id.toolbar)
    Toolbar _toolbar;

    @BindView(R.id.txt_name)
    TextView _txt_name;

    @BindView(R.id.txt_email)
    TextView _txt_email;

    @BindView(R.id.txt_mobile)
    TextView _txt_mobile;

    @BindView(R.id.txt_activity)
    TextView _txt_activity;

    @BindView(R.id.txt_cluster)
    TextView _txt_cluster;

    @BindView(R.id.txt_course)
    TextView _txt_course;

    @BindView(R.id.txt_current_status)
    TextView _txt_current_status;

    @BindView(R.id.txt_date)
    TextView _txt_date;

    @BindView(R.id.txt_remark)
    TextView _txt_remark;

    @BindView(R.id.fab)
    FloatingActionButton _fab;

    @BindView(R.id.call_layout)
    RelativeLayout _call_layout;



    /**
     * Request code that ties the CALL_PHONE permission reply in onRequestPermissionsResult back to
     * makeCall.
     */
    private static final int PERMISSION_REQUEST_CALL = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);
        // Must follow setContentView: ButterKnife fills the @BindView fields from the inflated
        // layout through ActivityLeadDetails_ViewBinding, and every later line uses them.
        ButterKnife.bind(this);

        setSupportActionBar(_toolbar);
        getSupportActionBar().setTitle("Lead Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The request runs asynchronously; the text views keep their layout text until
        // dataResponseLeadDetails fills them.
        CALL_LEAD_DETAILS_API();

        _fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ActivityLeadStatus.class));
                // Finishing here takes the details screen off the back stack, so back from the
                // status screen does not come back to it.
                finish();
            }
        });


        _call_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall();
            }
        });

    }

    /**
     * Places a phone call to the text in _txt_mobile, so it dials whatever the last loaded reply
     * put there. From API 23 the CALL_PHONE permission is checked at run time. When it is missing,
     * the permission is requested and the call is left to onRequestPermissionsResult, which calls
     * this method again once it is granted.
     */
    private void makeCall() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL);
            } else {
                String call_number = _txt_mobile.getText().toString().trim();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // The trimmed number is appended to a tel: URI, and ACTION_CALL dials it directly
                // rather than opening the dialer.
                callIntent.setData(Uri.parse("tel:"+call_number));
                startActivity(callIntent);
            }
        } else {
            // Before API 23 the permission is granted at install time, so the call is placed
            // without a check.
            String call_number = _txt_mobile.getText().toString().trim();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:"+call_number));
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CALL) {
            // an interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall();
            } else {
                Toast.makeText(this, "Sorry !!! Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the lead named by STEK.LEAD_ID with a POST and passes the body to
     * dataResponseLeadDetails. A non-cancelable progress dialog blocks the screen until either
     * callback dismisses it. On error only a toast is shown, and the fields keep their layout
     * text.
     */
    private void CALL_LEAD_DETAILS_API() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();


        StringRequest request = new StringRequest(Request.Method.POST, STEK.GET_LEAD_DETAILS, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                progress.dismiss();

                dataResponseLeadDetails(response);

            }
        },new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLeadDetails.this, "Try again", Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley sends these as a form-encoded POST body, so the server reads the id as
                // leadid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("leadid", STEK.LEAD_ID);
                return params;
            }
        };

        // With a maximum retry count of 0, a failed attempt is not repeated and goes straight to
        // the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLeadDetails.this).addToRequestQueue(request);

    }

    /**
     * Fills the views from the first object of the JSON array in the reply; any further elements
     * are ignored. An empty reply shows a connection toast, and an empty array throws at
     * getJSONObject(0). Each field is read with getString, which throws on a missing key, so
     * parsing stops there. Views set before that point keep the new values, the rest keep their
     * old text, and assigned stays unchanged.
     */
    private void dataResponseLeadDetails(String response) {

        Log.d("Obvofen---->", response);
        if(response!=null){
            if(!response.equals(""))
            {
                JSONArray jsonarray = null;

                try {
                    jsonarray = new JSONArray(response);
                    JSONObject object = jsonarray.getJSONObject(0);

                    // Html.fromHtml renders any markup in the values; name and lastname are joined
                    // with one space.
                    _txt_name.setText(Html.fromHtml(""+object.getString("name").toString()+" "+object.getString("lastname").toString()));
                    _txt_email.setText(Html.fromHtml(""+object.getString("email").toString()));
                    _txt_mobile.setText(Html.fromHtml(""+object.getString("mobile").toString()));
                    _txt_activity.setText(Html.fromHtml(""+object.getString("activityname").toString()));

                    // An empty title shows N/A. Unlike coursename below, the title is not trimmed,
                    // so a title made only of spaces is shown as it came.
                    if(!object.getString("title").toString().equals(""))
                        _txt_cluster.setText(Html.fromHtml(""+object.getString("title").toString()));
                    else
                        _txt_cluster.setText(Html.fromHtml("N/A"));


                    _txt_current_status.setText(Html.fromHtml(""+object.getString("leadstatus").toString()));

                    if(object.getString("coursename").toString().trim().equals(""))
                        _txt_course.setText(Html.fromHtml("N/A"));
                    else
                        _txt_course.setText(Html.fromHtml(""+object.getString("coursename").toString()));


                    // "0000-00-00" means no follow-up date and shows N/A. Any other value is
                    // converted from yyyy-MM-dd to the "MMM dd, yyyy" form, with the month name
                    // taken from the device's default locale; one that doesn't parse, such as an
                    // empty date, is shown as it came.
                    if(!object.getString("followupdate").toString().equals("0000-00-00"))
                    {
                        SimpleDateFormat data_times = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat frmt = new SimpleDateFormat("MMM dd, yyyy");
                        String my_time = object.getString("followupdate").toString();
                        try {
                            my_time = frmt.format(data_times.parse(object.getString("followupdate").toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        _txt_date.setText(Html.fromHtml(my_time));
                    }else
                        _txt_date.setText(Html.fromHtml("N/A"));


                    _txt_remark.setText(Html.fromHtml(""+object.getString("remark").toString()));

                    // Any assign value other than "0" counts as assigned. invalidateOptionsMenu
                    // rebuilds a menu that is already on screen.
                    if(!object.getString("assign").toString().equals("0"))
                    {
                        assigned = true;
                        invalidateOptionsMenu();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }else
                Toast.makeText(this,"Please check your internet connection" ,Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lead_details, menu);
        menu.findItem(R.id.action_edit).setVisible(!assigned);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_delete:
                dialogDelete();
                return true;
            case R.id.action_edit:
                dialogEditFragment();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {

        // A non-null fragmentEditLead means the edit form opened by dialogEditFragment is showing.
        // Back then closes only that form and clears the reference, so the next back press leaves
        // the screen.
        if(fragmentEditLead != null){
            fragmentEditLead.dismiss();
            fragmentEditLead = null;

        } else {
            // ActivityLeadSearch.onRowClicked sets LEAD_ACTIVITY to "1" and stays in the back
            // stack, so the normal back returns to it; from anywhere else MainActivity is started
            // instead.
            if(STEK.LEAD_ACTIVITY.equals("1")) {
                super.onBackPressed();
            }else {
                startActivity(new Intent(ActivityLeadDetails.this,MainActivity.class));
            }

            // Runs on both branches, so this screen never stays behind the one it returns to.
            finish();

        }
    }


    /**
     * The edit form currently shown, or null; set by dialogEditFragment and cleared by
     * onBackPressed.
     */
    FragmentEditLead fragmentEditLead;
    /**
     * Adds a fresh FragmentEditLead over the whole content view (android.R.id.content) and records
     * the transaction on the back stack. Each call replaces the reference, so onBackPressed
     * dismisses only the newest form.
     */
    private void dialogEditFragment(){

        FragmentManager fm = getSupportFragmentManager();
        fragmentEditLead = new FragmentEditLead();

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, fragmentEditLead).addToBackStack(null).commit();


    }


    public void dialogDelete()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Alert");
        alertDialog.setMessage("Are you sure, you want to delete this lead");
        alertDialog.setCancelable(false);

        // Null listeners are passed only so that the buttons exist; the real listeners are set on
        // the buttons after show().
        alertDialog.setPositiveButton("YES", null);
        alertDialog.setNegativeButton("NO",null);


        // Create Dialog Object
        final AlertDialog open_alert = alertDialog.create();
        open_alert.show();

        // getButton returns the buttons only once the dialog has been shown, so these lines must
        // come after show().
        Button buttonPositive = open_alert.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(getResources().getColor(android.R.color.holo_green_dark));

        Button buttonNegative = open_alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

        // Setting the button's own click listener replaces the dialog's automatic dismiss, so each
        // handler dismisses the dialog itself.
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_alert.dismiss();
            }
        });

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request runs asynchronously; the dialog closes at once and the
                // progress dialog takes over.
                CALL_LEAD_DELETE_API();
                open_alert.dismiss();


            }
        });


    }


    /**
     * Follows the same request shape as CALL_LEAD_DETAILS_API: it posts the same leadid to
     * STEK.DELETE_LEAD and hands the reply to dataResponseLeadDelete. There are no retries, and a
     * failure only shows a toast.
     */
    private void CALL_LEAD_DELETE_API() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();


        StringRequest request = new StringRequest(Request.Method.POST, STEK.DELETE_LEAD, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                progress.dismiss();

                dataResponseLeadDelete(response);

            }
        },new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLeadDetails.this, "Try again", Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leadid", STEK.LEAD_ID);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLeadDetails.this).addToRequestQueue(request);

    }

    /**
     * The delete counts as successful only when the reply's "msg" equals "1"; MainActivity is then
     * started and this screen finished. Any other value shows an error toast.
     */
    private void dataResponseLeadDelete(String response) {
        String msg = "";

        Log.d("Obvofen", "Obvofen in postExecute response : " + response);

        if (response!=null){

            try {
                // The delete reply is a single JSON object, while the details reply is an array. A
                // reply that fails to parse or has no msg shows nothing to the user.
                JSONObject jsonObject = new JSONObject(response);
                msg = jsonObject.getString("msg").toString();
                if(msg.equals("1"))
                {

                    startActivity(new Intent(ActivityLeadDetails.this,MainActivity.class));
                    finish();
                    Toast.makeText(this, "Successfully delete", Toast.LENGTH_LONG).show();


                }
                else
                {
                    Toast.makeText(this, "something error found, try again", Toast.LENGTH_LONG).show();
                }


            } catch ( JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
