/*
 * Shows a full-window dialog form for creating a lead. When the view is built it sends two POST
 * requests: one for activities with their clusters, and one for courses. The JSON replies fill the
 * activity and course spinners, and choosing an activity fills the cluster spinner from that
 * activity's embedded cluster list. The spinner listeners write the chosen ids into the shared
 * actid, clustid and courseid fields, with 0 standing for each placeholder row. The submit button
 * checks the form in a fixed order and posts the lead only when every check passes; a reply whose
 * msg is Inserted closes the dialog and opens MainActivity.
 */
package com.obvofen.stek.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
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
import com.obvofen.stek.MainActivity;
import com.obvofen.stek.R;
import com.obvofen.stek.STEK;
import com.obvofen.stek.model.ActivityWithId;
import com.obvofen.stek.model.ClusterWithId;
import com.obvofen.stek.model.CourseWithId;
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

public class FragmentAddLead extends DialogFragment {
    @BindView(R.id.toolbar)
    Toolbar _toolbar;
    @BindView(R.id.spinner_activity)
    Spinner _spinner_activity;
    @BindView(R.id.spinner_cluster)
    Spinner _spinner_cluster;
    @BindView(R.id.spinner_course)
    Spinner _spinner_course;
    @BindView(R.id.spinner_status)
    Spinner _spinner_status;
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
     * Filled with today's date each time the picker opens, and used as the picker's initial
     * selection.
     */
    private int mYear, mMonth, mDay;
    List<ActivityWithId> itemActivityList = new ArrayList<ActivityWithId>();
    List<ClusterWithId> itemClusterList = new ArrayList<ClusterWithId>();
    List<CourseWithId> itemCourseList = new ArrayList<CourseWithId>();
    /**
     * Holds the raw cluster JSON text for each activity row, in step with itemActivityList: both
     * start with a placeholder at index 0, so activity spinner position i maps to
     * clusterArray.get(i).
     */
    ArrayList<String> clusterArray = new ArrayList<String>();
    /**
     * Ids of the current spinner choices, where 0 means the placeholder or nothing chosen yet;
     * submit rejects 0 for activity and cluster but sends 0 for course as it is.
     */
    int actid=0, clustid=0, courseid=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_lead, container,
                false);
        // Must run before any bound field is used, since it assigns every @BindView field through
        // FragmentAddLead_ViewBinding.
        ButterKnife.bind(this,rootView);

        _toolbar.setTitle("Create Lead");
        _toolbar.setNavigationIcon(R.drawable.ic_arrow);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The field cannot take focus, so a tap opens the date picker instead of a keyboard; its
        // text is only ever set by the picker.
        _edit_date.setFocusable(false);
        _edit_date.setClickable(true);
        _edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Calendar months are zero-based, hence the +1: for the fifth of
                                // March the listener gets monthOfYear 2, and the text reads 5-3-
                                // followed by the year.
                                _edit_date.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Days before today are disabled, so the follow-up date cannot lie in the past.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Both requests are queued together and may finish in either order; each fills only its
        // own spinner.
        CALL_ACTVITY_CLUSTER_API();
        CALL_GET_COURSES();

        _submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and the first failure stops submission; the course
                // and the last name, email and remark fields are not required.
                if(actid==0){
                    Toast.makeText(getActivity(), "Please select Activity", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(clustid==0){
                    Toast.makeText(getActivity(), "Please select Cluster", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(_edit_first_name.getText().toString().trim().equals("")){
                    _edit_first_name.setError("Please enter first name");
                    _edit_first_name.requestFocus();
                    return;
                }
                if(_edit_mobile.getText().toString().trim().equals("")){
                    _edit_mobile.setError("Please enter mobile");
                    _edit_mobile.requestFocus();
                    return;
                }
                // Status is checked by the displayed text of the selected item, so only the exact
                // placeholder text counts as no selection.
                if(String.valueOf(_spinner_status.getSelectedItem()).equals("Select Lead Status")){
                    Toast.makeText(getActivity(), "Please select lead status", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(_edit_date.getText().toString().trim().equals("")){
                    Toast.makeText(getActivity(), "Please select next followup date", Toast.LENGTH_SHORT).show();
                    return;
                }
                CALL_SET_LEAD_API();
            }
        });

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested on the dialog created by super, so the layout's own
        // toolbar serves as the header.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Unlike the other two requests, this one shows no progress dialog and ignores errors, so on
     * failure the course spinner stays empty and courseid stays 0.
     */
    public void CALL_GET_COURSES() {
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

                    }
                });

        // Zero retries, so a failed request reaches the error listener once without being resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0f));
        // Volley delivers both listeners on the main thread, which is why the spinner can be
        // updated directly inside dataResponseCourseList.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    public void dataResponseCourseList(String response) {
        Log.d("Obvofen", "Obvofen--->" + response);
        // A null or empty reply leaves the spinner untouched. A JSONException partway through
        // leaves the list cleared and partly refilled, but the adapter is not reassigned.
        if (response != null && !response.equals("")) {
            try {
                itemCourseList.clear();
                // Placeholder row with id 0 at position 0. For a reply of
                // [{"title":"A","courseid":7}], the rows become "Select Course" with id 0 and "A"
                // with id 7.
                itemCourseList.add(new CourseWithId("Select Course", 0));
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    itemCourseList.add(new CourseWithId(jsonObject.getString("title").toString(),
                            jsonObject.getInt("courseid")));
                }

                // ArrayAdapter shows each CourseWithId through its toString.
                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                        itemCourseList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                _spinner_course.setAdapter(arrayAdapter);

                // Set after the adapter so the listener reads rows from this new list.
                _spinner_course.setOnItemSelectedListener(new FragmentAddLead.CourseSpinnerClass());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void CALL_SET_LEAD_API() {
        // The dialog cannot be cancelled, which keeps the form blocked until the server answers;
        // both listeners dismiss it.
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMessage("Please wait..");
        loading.setCancelable(false);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STEK.SET_NEW_LEAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        dataResponseAddLead(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding params
                params.put("userid", ""+ SharedPrefManager.getInstance(getActivity()).getUser().getId());
                params.put("actid", ""+actid);
                params.put("clustid", ""+clustid);
                params.put("name", ""+_edit_first_name.getText().toString().trim());
                params.put("lastname", ""+_edit_last_name.getText().toString().trim());
                params.put("email", ""+_edit_email.getText().toString().trim());
                params.put("mobile", ""+_edit_mobile.getText().toString().trim());
                // The status is sent as the spinner's displayed text, not as an id.
                params.put("leadstatus", ""+String.valueOf(_spinner_status.getSelectedItem()));
                params.put("remark", ""+_edit_remark.getText().toString().trim());
                params.put("followupdate", ""+_edit_date.getText().toString().trim());
                params.put("courseid", ""+courseid);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0f));
        //Adding request to the queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    public void dataResponseAddLead(String response) {
        Log.d("Obvofen", "Obvofen in postExecute response : " + response);
        // A reply without a msg key throws JSONException, which is only printed, so the dialog
        // stays open with no message to the user.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only the exact text Inserted counts as success; any other msg shows the error
                // toast and keeps the form open for another try.
                if (jsonObject.getString("msg").toString().equals("Inserted")) {
                    dismiss();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "something error found...", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void CALL_ACTVITY_CLUSTER_API() {
        final ProgressDialog loading = new ProgressDialog(getActivity());
        loading.setMessage("Please wait..");
        loading.setCancelable(false);
        loading.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, STEK.GET_ACTIVITY_CLUSTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        dataResponseActvityCluster(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Try again", Toast.LENGTH_SHORT).show();
                    }
                }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                //Adding params
                params.put("centerid", ""+SharedPrefManager.getInstance(getActivity()).getUser().getId());
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0f));
        //Adding request to the queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    public void dataResponseActvityCluster(String response){
        Log.d("Obvofen ---->",response);
        // A null reply is ignored silently, while an empty one tells the user that no activity or
        // cluster exists.
        if(response!=null) {
            if(!response.equals("")) {
                try {
                    itemActivityList.clear();
                    clusterArray.clear();
                    // The placeholders are added to both lists so their indexes stay aligned for
                    // functionCallSetCluster.
                    itemActivityList.add(new ActivityWithId("Select Activity",0));
                    clusterArray.add("Select Cluster");
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        itemActivityList.add(new ActivityWithId(jsonObject.getString("name").toString(),
                                jsonObject.getInt("actid")));
                        // The clusture value is kept as text and parsed later as a JSON array,
                        // only when its activity is chosen.
                        clusterArray.add(jsonObject.getString("clusture").toString());
                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                            itemActivityList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _spinner_activity.setAdapter(arrayAdapter);

                    _spinner_activity.setOnItemSelectedListener(new FragmentAddLead.ActivitySpinnerClass());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                Toast.makeText(getActivity(), "Activity or Cluster not found contact to admin", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records the chosen activity id and rebuilds the cluster spinner to match that activity.
     */
    public class ActivitySpinnerClass implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            ActivityWithId actWithId = (ActivityWithId) adapterView.getItemAtPosition(i);
            // The tag holds the id given to the ActivityWithId constructor, read back as an
            // Integer.
            actid = (Integer) actWithId.tag;

            // Position 0 is the placeholder, which resets the cluster spinner to its placeholder
            // alone; any other position parses that row's cluster text from clusterArray.
            if(i!=0){
                functionCallSetCluster(i);
            }else{
                itemClusterList.clear();
                itemClusterList.add(new ClusterWithId("Select Cluster",0));

                ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                        itemClusterList);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                _spinner_cluster.setAdapter(arrayAdapter);

                _spinner_cluster.setOnItemSelectedListener(new FragmentAddLead.ClusterSpinnerClass());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Stores the chosen course id; choosing the placeholder sets courseid back to 0.
     */
    public class CourseSpinnerClass implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            CourseWithId courseWithId = (CourseWithId) adapterView.getItemAtPosition(i);
            courseid = (Integer) courseWithId.tag;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * pos is an activity spinner position of 1 or more, valid in clusterArray because of the
     * shared placeholder. For cluster text [{"title":"North","clustid":3}], the rows become
     * "Select Cluster" with id 0 and "North" with id 3. A JSONException leaves the spinner's
     * adapter as it was.
     */
    private void functionCallSetCluster(int pos) {
            String cluster_response = clusterArray.get(pos);
            if(cluster_response.equals("") || cluster_response!=null){
                try {
                    itemClusterList.clear();
                    itemClusterList.add(new ClusterWithId("Select Cluster",0));
                    JSONArray jsonArray1 = new JSONArray(cluster_response);
                    for (int i=0; i<jsonArray1.length(); i++){
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        itemClusterList.add(new ClusterWithId(jsonObject1.getString("title").toString(),
                                jsonObject1.getInt("clustid")));
                    }

                    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item,
                            itemClusterList);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    _spinner_cluster.setAdapter(arrayAdapter);

                    // A new listener is attached on every rebuild, so clustid follows the list now
                    // shown.
                    _spinner_cluster.setOnItemSelectedListener(new FragmentAddLead.ClusterSpinnerClass());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

    }

    /**
     * Stores the chosen cluster id; the placeholder gives 0, which submit rejects.
     */
    public class ClusterSpinnerClass implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            ClusterWithId clustWithId = (ClusterWithId) adapterView.getItemAtPosition(i);
            clustid = (Integer) clustWithId.tag;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
