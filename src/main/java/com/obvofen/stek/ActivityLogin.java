/*
 * Checks the two login fields and posts them to STEK.USER_LOGIN through the shared Volley queue,
 * behind a blocking progress dialog. On a matching reply it stores the user with SharedPrefManager
 * and moves on to MainActivity. That stored user is what later screens read, and it is what makes
 * onCreate skip this form next time. Each path to MainActivity also finishes this activity, so
 * pressing back from the list does not return here.
 */
package com.obvofen.stek;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvofen.stek.model.User;
import com.obvofen.stek.network.SharedPrefManager;
import com.obvofen.stek.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A user already kept by SharedPrefManager goes straight to MainActivity; anyone
 * else logs in with username and password.
 */
public class ActivityLogin extends AppCompatActivity {

    @BindView(R.id.edit_username)
    EditText _edit_username;

    @BindView(R.id.edit_password)
    EditText _edit_password;

    @BindView(R.id.btn_login)
    Button _btn_login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a stored user never sees the form. The return keeps a
        // finishing activity from inflating and binding the layout.
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(ActivityLogin.this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        _btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the checks and sent trimmed, so a value of only
                // spaces counts as empty.
                String username = _edit_username.getText().toString().trim();
                String password = _edit_password.getText().toString().trim();

                // Username is checked first, so only one field shows an error at a time.
                if (username.equals("")) {
                    _edit_username.setError("Please enter username");
                    _edit_username.requestFocus();
                    return;
                }
                if (password.equals("")) {
                    _edit_password.setError("Please enter password");
                    _edit_password.requestFocus();
                    return;
                }
                CALL_LOGIN_API(username, password);
            }
        });
    }

    private void CALL_LOGIN_API(final String username, final String password) {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        progress.show();

        StringRequest request = new StringRequest(Request.Method.POST, STEK.USER_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                dataResponseLogin(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(ActivityLogin.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The password goes as a plain field of the POST form body.
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        // No retries; a failed request reaches the error listener once, and the user must tap
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0f));
        VolleySingleton.getInstance(ActivityLogin.this).addToRequestQueue(request);
    }

    /**
     * An empty body means the username and password match no user.
     */
    private void dataResponseLogin(String response) {

        Log.d("Obvofen ---->", response);
        if (response != null) {
            if (response.equals("")) {
                Toast.makeText(this, "Invalid username or password", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Only the first object of the array is read. An empty array, or a missing
                    // userid or name, throws JSONException, which is only logged and leaves the
                    // user on this form.
                    JSONObject object = new JSONArray(response).getJSONObject(0);
                    // The stored name is what isLoggedIn checks on the next launch.
                    SharedPrefManager.getInstance(this).userLogin(new User(object.getInt("userid"), object.getString("name")));
                    startActivity(new Intent(ActivityLogin.this, MainActivity.class));
                    // Finishing removes the login form from the back stack.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
