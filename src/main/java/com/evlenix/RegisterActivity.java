/*
 * Runs the registration form for a new retailer. The save button runs validate, which checks the
 * fields top to bottom and stops at the first failing one; only when all pass does save post them
 * to register. A progress dialog opens when the request starts and closes when it finishes. A
 * status of "1" leads to LoginActivity for the retailer role, while any other status keeps the
 * form open with the server's message in an error dialog.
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
import com.evlenix.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * A new retailer registers here (opened from the retailer's LoginActivity). The fields are posted
 * to register; on success the retailer goes on to LoginActivity, a refusal shows the message.
 */
public class RegisterActivity extends BaseActivity {
    Context context;
    EditText first_name, last_name, email, mobile, address, city, zip, state, uname, pass;
    Button btnSave;
    String Tag = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        setTitle("Retailer Registration");
        appInit();
    }

    void appInit() {
        context = this;
        first_name = findViewById(R.id.first_name);
        last_name = findViewById(R.id.last_name);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        zip = findViewById(R.id.zip);
        state = findViewById(R.id.state);
        uname = findViewById(R.id.uname);
        pass = findViewById(R.id.pass);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    /**
     * Only one error is shown per tap: the first failing check in this chain. For example, a valid
     * email with a bad mobile marks only mobile, even if address is also blank.
     */
    void validate() {
        if (!SpitechValidation.isNotEmpty(first_name.getText().toString())) {
            first_name.setFocusable(true);
            first_name.setError("Please enter your First Name.");
        } else if (!SpitechValidation.isNotEmpty(last_name.getText().toString())) {
            last_name.setFocusable(true);
            last_name.setError("Please enter your Last Name.");
        } else if (!SpitechValidation.isValidEmail(email.getText().toString())) {
            email.setFocusable(true);
            email.setError("Invalid Email id.");
        } else if (!SpitechValidation.isValidMobile(mobile.getText().toString())) {
            mobile.setFocusable(true);
            mobile.setError("Invalid mobile Number.");
        } else if (!SpitechValidation.isNotEmpty(address.getText().toString())) {
            address.setFocusable(true);
            address.setError("Address is required.");
        } else if (!SpitechValidation.isNotEmpty(city.getText().toString())) {
            city.setFocusable(true);
            city.setError("City is required.");
        } else if (!SpitechValidation.isNotEmpty(zip.getText().toString())) {
            zip.setFocusable(true);
            zip.setError("Zip is required.");
        } else if (!SpitechValidation.isNotEmpty(state.getText().toString())) {
            state.setFocusable(true);
            state.setError("State is required.");
        } else if (!SpitechValidation.isNotEmpty(uname.getText().toString())) {
            uname.setFocusable(true);
            uname.setError("Username is required.");
        } else if (!SpitechValidation.isNotEmpty(pass.getText().toString())) {
            pass.setFocusable(true);
            pass.setError("Password is required");
        } else {
            // Reached only when every field above has passed.
            save();
        }
    }

    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("first_name", first_name.getText().toString());
        requestParams.put("last_name", last_name.getText().toString());
        requestParams.put("email", email.getText().toString());
        requestParams.put("mobile", mobile.getText().toString());
        requestParams.put("address", address.getText().toString());
        requestParams.put("city", city.getText().toString());
        requestParams.put("zip", zip.getText().toString());
        requestParams.put("state", state.getText().toString());
        requestParams.put("uname", uname.getText().toString());
        requestParams.put("pass", pass.getText().toString());

        // No client-side check that the username is free; that answer comes only from the server's
        // status and message.
        httpClient.post(Config.CommonAPI + "register", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Opened by onStart. onFinish closes it, and the handler calls onFinish after
                // either success or failure.
                SpitechUtility.showProgress(context, "Saving...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Read before the status check because both branches show it. A reply without
                    // message throws and is only logged, leaving the user on the form.
                    String msg = jsonObject.getString("message").trim();
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("role", "retailer");
                        // The role extra opens LoginActivity in retailer mode. finish removes this
                        // form, so Back does not return to it.
                        startActivity(intent);
                        finish();
                    } else {
                        // A refusal keeps the form and its entered values, so the user can correct
                        // a field and tap save again.
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure is only logged. The user sees the progress dialog close with
                // no message.
                Log.d(Tag, String.valueOf(error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
