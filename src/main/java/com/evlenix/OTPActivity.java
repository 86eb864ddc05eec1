/*
 * Checks a one-time code for a user and moves on to PasswordResetActivity when the server accepts
 * it. init reads uname and role from the launching intent, validate rejects an empty field, and
 * save posts api_key, otp, uname and role to the otp_verification endpoint. On status_code "1" it
 * opens PasswordResetActivity with uname and role. Any other code shows the server message in an
 * error dialog, and a transport failure shows request_failed.
 */
package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class OTPActivity extends BaseActivity {
    EditText otp;
    String Tag="OTP";
    TextView lnk_login;
    String uname="";
    /**
     * API names the endpoint that save appends to Config.CommonAPI; role is filled from the intent
     * in init.
     */
    String API="otp_verification",role;
    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        init();
    }
    void init(){
        // getExtras must not be null, so the caller must start this screen with extras; a missing
        // "role" or "uname" key leaves that field null.
        role=getIntent().getExtras().getString("role");
        otp=findViewById(R.id.otp);
        uname=getIntent().getExtras().getString("uname");
        lnk_login=findViewById(R.id.lnk_login);
        btnSave=findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        lnk_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                // The role is carried back so the login screen gets the same role this screen was
                // started with.
                intent.putExtra("role", role);
                startActivity(intent);
            }
        });
    }

    void validate() {
            // Only an empty field is rejected. Whitespace such as " " passes and is sent as typed,
            // with no trimming.
            if(!otp.getText().toString().isEmpty())
                save();
            else{
                otp.setFocusable(true);
                otp.setError("Please enter OTP.");
            }
    }

    void save(){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("otp",otp.getText().toString());
        params.put("uname",uname);
        params.put("role",role);

        httpClient.post(Config.CommonAPI + API, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // message is read before status_code is checked, so a response without message
                    // throws into the catch and neither branch runs.
                    String msg = jsonObject.getString("message").trim();
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Intent intent=new Intent(OTPActivity.this,PasswordResetActivity.class);
                        intent.putExtra("uname",uname);
                        intent.putExtra("role",role);
                        startActivity(intent);

                        }else{
                        SweetAlertDialog pDialog = new SweetAlertDialog(OTPActivity.this, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText(Config.MessageHeader);
                        pDialog.setContentText(msg);
                        pDialog.show();
                    }
                    // closeProgress runs only after a parsed response, on both branches; it is not
                    // reached from onFailure or from the catch.
                    SpitechUtility.closeProgress();
                }catch(Exception ex){
                    Log.d(Tag,ex.toString());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                SweetAlertDialog pDialog = new SweetAlertDialog(OTPActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(Config.MessageHeader);
                pDialog.setContentText(getString(R.string.request_failed));
                pDialog.show();
            }
        });
    }
}
