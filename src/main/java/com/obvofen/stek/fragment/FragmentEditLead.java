/*
 * Loads one lead, picked by STEK.LEAD_ID, from the server into an edit dialog, lets the user
 * change its fields, cluster, course and next follow-up date, then posts the result back. When the
 * view is created, a lead-details request and a course-list request go out at once. Their replies
 * arrive asynchronously in either order, and each fills its own widgets and spinner. The lead
 * reply also seeds clustid and courseid, which the spinners replace only when a real entry is
 * chosen. Submit checks the form in a fixed order and, if every check passes, sends every field
 * with the lead id; a reply whose msg is Inserted closes the dialog and opens the lead details
 * screen.
 */
package com.obvofen.stek.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.ActivityLeadDetails;
import com.obvofen.stek.R;
import com.obvofen.stek.STEK;
import com.obvofen.stek.model.ClusterWithId;
import com.obvofen.stek.model.CourseWithId;
import com.obvofen.stek.network.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEditLead extends DialogFragment {
    @BindView(R.id.toolbar)
    Toolbar _toolbar;

    @BindView(R.id.txt_activity)
    TextView _txt_activity;
    @BindView(R.id.txt_cluster)
    TextView _txt_cluster;
    @BindView(R.id.txt_course)
    TextView _txt_course;
    @BindView(R.id.spinner_cluster)
    Spinner _spinner_cluster;
    @BindView(R.id.spinner_course)
    Spinner _spinner_course;
    @BindView(R.id.edit_first_name)
    TextView _edit_first_name;
    @BindView(R.id.edit_last_name)
    TextView _edit_last_name;
    @BindView(R.id.edit_email)
    TextView _edit_email;
    @BindView(R.id.edit_mobile)
    TextView _edit_mobile;
    @BindView(R.id.edit_date)
    TextView _edit_date;
    @BindView(R.id.edit_remark)
    TextView _edit_remark;
    @BindView(R.id.submit)
    Button _submit;

    /**
     * Today's year, zero-based month and day. They are refreshed on every tap of the date field,
     * so the picker always opens at the current date rather than at the last pick.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Spinner backing lists. Index 0 is always a placeholder with id 0, followed by the server
     * entries in reply order. Each reload clears the list first, so entries are not duplicated.
     */
    List<ClusterWithId> itemClusterList = new ArrayList<ClusterWithId>();
    List<CourseWithId> itemCourseList = new ArrayList<CourseWithId>();

    /**
     * Ids sent on update, where 0 means none. Both are first set from the lead reply and later
     * replaced by spinner picks. Only clustid is checked before submit, so a courseid of 0 can
     * still be sent.
     */
    int clustid = 0;
    int courseid = 0;

    public FragmentEditLead() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_lead, container, false);
        // Binding must run before any underscore field is used below; it fills them through the
        // generated FragmentEditLead_ViewBinding class.
        ButterKnife.bind(this, view);

        _toolbar.setTitle("Create Lead");
        _toolbar.setNavigationIcon(R.drawable.ic_arrow);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The user can't type into this field; a tap opens the date picker instead of the
        // keyboard.
        _edit_date.setFocusable(false);
        _edit_date.setClickable(true);
        _edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                _edit_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Days before today are disabled. The bound sits one second in the past, so today
                // itself stays selectable.
                dpd.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dpd.show();
            }
        });

        // Both requests go out together without waiting for each other. Neither reply depends on
        // the other, since they fill separate spinners.
        CALL_LEAD_DETAILS_API();

        CALL_GET_COURSES();

        _submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });


        return view;
    }

    /**
     * Checks run in this order and only the first failure is shown: cluster id, first name, email,
     * mobile, then follow-up date. Last name, remark and course are optional. Whitespace-only text
     * counts as empty because of trim.
     */
    private void submitData() {
        if (clustid == 0) {
            Toast.makeText(getActivity(), "Please select Cluster", Toast.LENGTH_SHORT).show();
        } else if (_edit_first_name.getText().toString().trim().equals("")) {
            _edit_first_name.setError("Please enter first name");
            _edit_first_name.requestFocus();
        } else if (_edit_email.getText().toString().trim().equals("")) {
            _edit_email.setError("Please enter email");
            _edit_email.requestFocus();
        } else if (_edit_mobile.getText().toString().trim().equals("")) {
            _edit_mobile.setError("Please enter mobile");
            _edit_mobile.requestFocus();
        } else if (_edit_date.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), "Please select next followup date", Toast.LENGTH_SHORT).show();
        } else {
            CALL_UPDATE_LEAD_API();
        }
    }

    // Requests the course list from the server
    public void CALL_GET_COURSES() {
        // POST with no body parameters. The reply is read as a JSON array of objects, each with a
        // title and a courseid.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STEK.GET_COURSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dataResponseCourseList(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                    }
                });

        // Zero retries means a single attempt. A failure goes to the error listener, which does
        // nothing here, so the course spinner gets no adapter.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    // Fills the course spinner from the server response
    public void dataResponseCourseList(String response) {
        Log.d("Obvofen", "Obvofen--->" + response);
        // A null or empty reply leaves the course spinner as it was.
        if (response != null) {
            if (!response.equals("")) {
                try {
                    itemCourseList.clear();
                    // Placeholder entry at position 0
                    itemCourseList.add(new CourseWithId("Select Course", 0));
                    JSONArray jsonArray = new JSONArray(response);
                    // For a reply holding two courses, the list ends with three entries: the
                    // placeholder at 0 and the courses at 1 and 2.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getString and getInt throw JSONException when a key is missing or
                        // courseid isn't numeric. That aborts the whole load: entries added before
                        // the failure stay in the list, but no adapter is set.
                        itemCourseList.add(new CourseWithId(jsonObject.getString("title").toString(), jsonObject.getInt("courseid")));
                    }

                    ArrayAdapter<CourseWithId> arrayAdapter = new ArrayAdapter<CourseWithId>(getActivity(), android.R.layout.simple_spinner_item, itemCourseList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _spinner_course.setAdapter(arrayAdapter);
                    // The listener is attached after the adapter, and the placeholder row is what
                    // the spinner shows first.
                    _spinner_course.setOnItemSelectedListener(new CourseSpinnerClass());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Position 0 is the placeholder. Skipping it keeps the courseid loaded from the lead instead of
     * resetting it to 0.
     */
    public class CourseSpinnerClass implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            CourseWithId courseWithId = (CourseWithId) parent.getItemAtPosition(position);

            if (position != 0) {
                // The label goes through Html.fromHtml into the same text view that the lead reply
                // fills, so the shown course follows the latest pick.
                courseid = (int) courseWithId.tag;
                _txt_course.setText(Html.fromHtml(courseWithId.string));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * A non-cancellable progress dialog is dismissed by both listeners, so the form can't be used
     * while the update is in flight.
     */
    private void CALL_UPDATE_LEAD_API() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, STEK.UPDATE_LEAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        dataResponseUpdateLead(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls this when it builds the POST body. Ids go out as decimal text and text
            // fields are trimmed. The follow-up date goes out in the d-M-yyyy form that both the
            // picker and the lead loader write.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leadid", STEK.LEAD_ID);
                params.put("clustid", "" + clustid);
                params.put("name", _edit_first_name.getText().toString().trim());
                params.put("lastname", _edit_last_name.getText().toString().trim());
                params.put("email", _edit_email.getText().toString().trim());
                params.put("mobile", _edit_mobile.getText().toString().trim());
                params.put("remark", _edit_remark.getText().toString().trim());
                params.put("followupdate", _edit_date.getText().toString().trim());
                params.put("courseid", "" + courseid);
                return params;
            }
        };

        // Only a single attempt is made. On any failure the dialog shows Try again and stays open
        // with the form intact.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void dataResponseUpdateLead(String response) {
        Log.d("Obvofen", "Obvofen in postExecute response : " + response);
        // A JSON object with a msg key is expected. A missing key or non-JSON text throws, and the
        // exception is only logged, so nothing visible happens.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only the exact text Inserted counts as success; any other msg shows a toast and
                // keeps the dialog open.
                if (jsonObject.getString("msg").toString().equals("Inserted")) {
                    dismiss();
                    // The details screen is started without extras after the dialog is dismissed.
                    startActivity(new Intent(getActivity(), ActivityLeadDetails.class));
                } else {
                    Toast.makeText(getActivity(), "something error found...", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The blocking progress dialog stays up until one of the two listeners runs. The error
     * listener only dismisses it, which leaves the form blank.
     */
    private void CALL_LEAD_DETAILS_API() {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, STEK.GET_LEAD_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        dataResponseLeadDetails(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        //This code is executed if there is an error.
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("leadid", STEK.LEAD_ID);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    private void dataResponseLeadDetails(String response) {
        Log.d("Obvofen---->", response);

        if (response != null) {
            if (!response.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first array element is used. An empty array throws, and the form
                    // stays blank.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Every value goes through Html.fromHtml, so HTML entities in server text are
                    // shown as plain characters.
                    _edit_first_name.setText(Html.fromHtml(jsonObject.getString("name").toString()));
                    _edit_last_name.setText(Html.fromHtml(jsonObject.getString("lastname").toString()));
                    _edit_email.setText(Html.fromHtml(jsonObject.getString("email").toString()));
                    _edit_mobile.setText(Html.fromHtml(jsonObject.getString("mobile").toString()));
                    _txt_activity.setText(Html.fromHtml(jsonObject.getString("activityname").toString()));
                    _txt_cluster.setText(Html.fromHtml(jsonObject.getString("title").toString()));
                    // A blank course name shows N/A. courseid is still taken from the reply
                    // further down.
                    if (jsonObject.getString("coursename").toString().trim().equals("")) {
                        _txt_course.setText(Html.fromHtml("N/A"));
                    } else {
                        _txt_course.setText(Html.fromHtml(jsonObject.getString("coursename").toString()));
                    }

                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Non-lenient parsing makes an impossible value such as month 13 fail, instead
                    // of rolling over into the next year.
                    inputFormat.setLenient(false);
                    // The date is put in the form that the picker writes, d-M-yyyy, so the form
                    // sends a loaded date as it sends a picked one. A date that doesn't parse,
                    // such as "0000-00-00" (none) or an empty one, is kept as it came.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("d-M-yyyy");
                    String output = jsonObject.getString("followupdate").toString();
                    try {
                        Date date = inputFormat.parse(jsonObject.getString("followupdate").toString());

                        // Leading zeros are dropped: month 03 and day 05 become 5-3 ahead of the
                        // year.
                        output = outputFormat.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    _edit_date.setText(Html.fromHtml(output));
                    _edit_remark.setText(Html.fromHtml(jsonObject.getString("remark").toString()));
                    // Seeding the ids here lets submit pass the cluster check without the user
                    // touching the spinner.
                    clustid = jsonObject.getInt("clustid");
                    courseid = jsonObject.getInt("courseid");

                    // The cluster list arrives inside the lead reply under the key clustures, and
                    // its text is parsed again as an array. An empty value leaves the cluster
                    // spinner without an adapter.
                    String clusters = jsonObject.getString("clustures").toString();
                    if (!clusters.equals("")) {

                        itemClusterList.clear();
                        // Placeholder entry at position 0
                        itemClusterList.add(new ClusterWithId("Select Cluster", 0));

                        JSONArray jsonArrayCluster = new JSONArray(clusters);
                        for (int i = 0; i < jsonArrayCluster.length(); i++) {
                            JSONObject jsonObjectCluster = jsonArrayCluster.getJSONObject(i);
                            itemClusterList.add(new ClusterWithId(jsonObjectCluster.getString("title").toString(), jsonObjectCluster.getInt("clustid")));
                        }

                        ArrayAdapter<ClusterWithId> arrayAdapter = new ArrayAdapter<ClusterWithId>(getActivity(), android.R.layout.simple_spinner_item, itemClusterList);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        _spinner_cluster.setAdapter(arrayAdapter);
                        _spinner_cluster.setOnItemSelectedListener(new ClusterSpinnerClass());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty reply is reported as a connection problem.
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog's own title bar is removed because the layout brings its own toolbar. The
        // feature must be requested before content is set, which happens after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * This follows the same rule as the course listener: position 0 is skipped, so the clustid
     * from the lead stays until a real cluster is picked. Unlike the course label, the cluster
     * label is set as plain text, not through Html.fromHtml.
     */
    public class ClusterSpinnerClass implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ClusterWithId clusterWithId = (ClusterWithId) parent.getItemAtPosition(position);
            if (position != 0) {
                clustid = (int) clusterWithId.tag;
                _txt_cluster.setText(clusterWithId.string);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
