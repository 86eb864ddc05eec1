/*
 * Sign-in screen whose behaviour depends on a "role" extra, such as "retailer" or "customer".
 * initMain reads the role, binds the views and decides whether the register link is shown.
 * onResume skips the form and opens MainActivity when the stored session role already matches, or
 * NoNetwork if offline. The save button goes through validate to login, which posts the
 * credentials and role. On success, login writes the returned profile into MySession and opens
 * MainActivity.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechNetworking;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    TextView lnk_forgot_pass, lnk_register;
    Context context;
    EditText uname, pass;
    Button btnSave;
    String Tag = "Login";
    /**
     * Default used when no "role" extra is given; it only matches a stored session role that is
     * also "no-role".
     */
    String role = "no-role";
    ImageView home_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initMain();

    }

    /**
     * Called from both onCreate and onResume, so the views and listeners are bound again each time
     * the screen returns to the foreground.
     */
    void initMain() {

        if (getIntent().hasExtra("role")) {
            role = getIntent().getExtras().getString("role");
        }
        context = this;
        init(context);
        lnk_forgot_pass = findViewById(R.id.lnk_forgot_pass);
        lnk_register = findViewById(R.id.lnk_register);
        home_logo = findViewById(R.id.home_logo);


        uname = findViewById(R.id.uname);
        pass = findViewById(R.id.pass);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // Hidden first and shown only for the retailer role, so each call to initMain sets the
        // link's visibility again.
        lnk_register.setVisibility(View.GONE);
        if (role.trim().equalsIgnoreCase("retailer")) {
            lnk_register.setVisibility(View.VISIBLE);

        }
        lnk_forgot_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every role other than "customer", including the "no-role" default, is sent to
                // password recovery as "retailer".
                if (role.trim().equalsIgnoreCase("customer")) {

                    Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    intent.putExtra("role","customer");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                    intent.putExtra("role","retailer");
                    startActivity(intent);
                }
            }
        });
        lnk_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        home_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,Welcome.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        initMain();
        // MySession's role is saved only after a successful login, so a matching role means this
        // kind of user is already signed in and the form is bypassed.
        if (MySession.getRole(this).equalsIgnoreCase(role)) {
            if (SpitechNetworking.isInternetAvailable(this) == true) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, NoNetwork.class);
                startActivity(intent);
            }
        }
        // The redirect intents are started before super.onResume, and this screen stays on the
        // back stack under them.
        super.onResume();

    }

    /**
     * Unlike LeadManage, the fields are not trimmed here, so a username of only spaces passes this
     * check.
     */
    void validate() {
        if (!uname.getText().toString().isEmpty()) {
            if (!pass.getText().toString().isEmpty()) {
                if (SpitechNetworking.isInternetAvailable(this)) {
                    login();
                } else {
                    Intent intent = new Intent(this, NoNetwork.class);
                    startActivity(intent);
                }
            } else {
                pass.setError("Password is required");
            }
        } else {
            uname.setError("Username is required.");
        }
    }

    /**
     * onStart shows a progress dialog and onFinish closes it, so the closing call runs after
     * either the success or the failure handler.
     */
    void login() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("uname", uname.getText().toString());
        params.put("pass", pass.getText().toString());
        params.put("role", role);
        httpClient.post(Config.CommonAPI + "login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context, "Login.....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject responseData = new JSONObject(result);
                    if (responseData.getString("status_code").trim().equalsIgnoreCase("1")) {
                        String msg = responseData.getString("message").trim();
                        // The profile arrives as a JSON object encoded inside the "message"
                        // string, so it is parsed a second time.
                        JSONObject data = new JSONObject(msg);
                        // The id key depends on role: "retailer_id" for retailers and
                        // "customer_id" for every other role.
                        if (role.equalsIgnoreCase("retailer")) {
                            MySession.setLoggedInId(LoginActivity.this, data.getString("retailer_id"));
                        } else {
                            MySession.setLoggedInId(LoginActivity.this, data.getString("customer_id"));
                        }
                        MySession.setLoggedInName(LoginActivity.this, data.getString("first_name") + " " + data.getString("last_name"));
                        MySession.setLoggedInEmail(LoginActivity.this, data.getString("email"));
                        MySession.setPhoto(LoginActivity.this, data.getString("photo"));
                        // The role is stored alongside the profile, and it is the value onResume
                        // compares to skip this screen on later visits.
                        MySession.setRole(LoginActivity.this, role);
                        // Joins the location parts with commas and puts the mobile number on a
                        // second line; for address A, city B, zip C, state D and mobile M this
                        // gives "A,B,C,D\nM".
                        String address = data.getString("address") + "," + data.getString("city") + "," + data.getString("zip") + "," + data.getString("state") + "\n" + data.getString("mobile");
                        MySession.setAddress(LoginActivity.this, address);
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        String msg = responseData.getString("message").trim();
                        SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(Config.MessageHeader).setContentText(msg).show();

                    }
                } catch (Exception ex) {

                    // A missing profile key aborts the remaining writes and only logs; session
                    // fields written before that key keep their new values.
                    Log.d(Tag, ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
                SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
                // Transport failures show the generic request_failed text rather than any body
                // returned by the server.
                dialog.setTitleText(Config.MessageHeader).setContentText(getString(R.string.request_failed)).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
