/*
 * Starts a password reset for a username and role. validate checks that the username is not empty
 * and that a network is available, then save posts it with the role and API key to the
 * forgot_password endpoint. On a success status the server's message appears in a dialog whose OK
 * button opens OTPActivity with the same username and role; on any other status the message is
 * toasted. The role comes from the launching intent and also decides which login screen the login
 * link returns to.
 */
package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechNetworking;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity {
    String Tag = "ForgotPassword";
    /**
     * Appended to Config.CommonAPI to form the request URL in save.
     */
    String API = "forgot_password";
    EditText uname;
    TextView lnk_login;
    Button btnSave;
    String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        init();
    }

    void init() {
        // The launching intent must carry extras; getExtras returns null when there are none, and
        // this line then throws. role stays null if the key is absent.
        role = getIntent().getExtras().getString("role");
        uname = findViewById(R.id.uname);
        lnk_login = findViewById(R.id.lnk_login);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        lnk_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is trimmed and compared ignoring case, so "Retailer " leads to retailer
                // login, and any other value, such as "admin", leads to customer login.
                String r = role.trim();
                if (r.equalsIgnoreCase("retailer")) {
                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("role", "retailer");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("role", "customer");
                    startActivity(intent);

                }
            }
        });
    }

    void validate() {
        // An empty username puts an error on the field and sends nothing; isNotEmpty decides what
        // counts as empty.
        if (!SpitechValidation.isNotEmpty(uname.getText().toString())) {
            uname.setFocusable(true);
            uname.setError("Username is required.");
        } else {
            if(SpitechNetworking.isInternetAvailable(this)) {
                save();
            }else{
                // Without a connection no request is made; NoNetwork opens on top, and this screen
                // stays on the back stack because it is not finished.
                Intent intent=new Intent(this,NoNetwork.class);

                startActivity(intent);
            }
        }
    }

    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The username is sent exactly as typed, including any spaces.
        params.put("uname", uname.getText().toString());
        params.put("role", role);
        String url = Config.CommonAPI + API;
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is closed in onFinish, which runs after either onSuccess
                // or onFailure.
                SpitechUtility.showProgress(ForgotPasswordActivity.this, "Wait......");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);

                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Both keys must be present. A missing key throws JSONException, which is only
                    // logged, so the user then sees nothing.
                    final String msg = object.getString("message").trim();
                    String status_code = object.getString("status_code").trim();

                    // Status is compared after trimming, so " 1" counts as success; any other
                    // value toasts msg.
                    if (status_code.equalsIgnoreCase("1")) {
                        new SweetAlertDialog(ForgotPasswordActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .setConfirmText("OK")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        Intent intent = new Intent(ForgotPasswordActivity.this, OTPActivity.class);
                                        // The field is read again when OK is tapped, so the extra
                                        // carries whatever the field holds at that moment.
                                        intent.putExtra("uname", uname.getText().toString());
                                        intent.putExtra("role", role);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors show a generic string resource; the response body is not
                // read.
                Toast.makeText(ForgotPasswordActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the progress shown in onStart is always closed.
                SpitechUtility.closeProgress();
            }
        });
    }
}
