/*
 * Lets a user set a new password by typing it twice and sending it to the server. init reads the
 * user name and an optional role from the launching intent and wires the save button to validate.
 * validate checks the two fields in turn and calls save only when all checks pass. save posts the
 * API key, user name, new password and role to the reset_password endpoint. A status_code of "1"
 * in the JSON reply opens LoginActivity with the same role; any other status shows the server's
 * message in an error dialog, with a progress indicator shown for the duration of the request.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity {
    Context context;
    String Tag = "PasswordReset";
    Button btnSave;
    String uname, role;
    EditText new_pass, re_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset);
        init();
    }

    /**
     * Must run after setContentView, because the views are looked up here; uname and role are read
     * once and reused by save for every request.
     */
    void init() {
        context = PasswordResetActivity.this;
        uname = getIntent().getExtras().getString("uname");
        // role is filled only when the intent carries it; otherwise it stays null and is posted
        // that way.
        if (getIntent().hasExtra("role"))
            role = getIntent().getExtras().getString("role");
        new_pass = findViewById(R.id.new_pass);
        re_pass = findViewById(R.id.re_pass);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

    }

    /**
     * The first failing check puts an error on its field and stops. Only the re-password is
     * trimmed for the empty check, so "   " is rejected there but accepted as a new password. The
     * match comparison uses the untrimmed texts, so "abc" and "abc " do not match.
     */
    void validate() {
        if (new_pass.getText().toString().isEmpty()) {
            new_pass.setFocusable(true);
            new_pass.setError("Enter New Password.");
        } else if (re_pass.getText().toString().trim().isEmpty()) {
            re_pass.setFocusable(true);
            re_pass.setError("Enter Re-Password.");
        } else if (!re_pass.getText().toString().equals(new_pass.getText().toString())) {
            re_pass.setFocusable(true);
            re_pass.setError("New password and Re-Password doesn't matched.");
        } else {
            save();
        }


    }

    void save() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("uname", uname);
        // The password is read again from the field at send time, so it is the text that just
        // passed validate.
        params.put("new_pass", new_pass.getText().toString());
        params.put("role", role);
        client.post(Config.CommonAPI + "reset_password", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(PasswordResetActivity.this, "Wait......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws when "message" or "status_code" is missing; the catch below
                    // then only logs, and no toast or dialog appears.
                    String message = object.getString("message").trim();
                    String status = object.getString("status_code").trim();
                    // Success is decided by the trimmed status string, so " 1 " also counts as
                    // success.
                    if (status.equalsIgnoreCase("1")) {
                        Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PasswordResetActivity.this, LoginActivity.class);
                        // Forwards the role so the login screen opens for the same kind of user.
                        intent.putExtra("role", role);
                        startActivity(intent);
                    } else {
                        new SweetAlertDialog(PasswordResetActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(message)
                                .show();
                    }
                } catch (Exception e) {
                    Log.d(Tag, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both the success and the failure callback, so the progress
                // indicator shown in onStart is closed either way.
                SpitechUtility.closeProgress();
            }
        });
    }
}
