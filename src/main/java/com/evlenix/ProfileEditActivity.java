/*
 * Shows and edits the logged-in user's profile. On creation it binds the form, locks mobile and
 * email, and fetches the profile with a get_profile POST whose "message" holds a JSON object used
 * to fill the fields. The Save button runs validate, which stops at the first failing field and
 * puts an error on it. Only when every check passes does save post the editable fields to
 * update_profile, along with the session's user id and role. On status_code "1" it shows the
 * server message, stores "first last" as the session name and opens AccountActivity.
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

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.spitech.SpitechValidation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ProfileEditActivity extends AppBaseActivity {

    /**
     * Set to this activity in appInit before any request starts; the async handlers use it for
     * toasts, progress, intents and session reads.
     */
    Context context;
    /**
     * Mobile and email are disabled in appInit, so their text comes only from loadData, and save
     * never sends them.
     */
    EditText first_name,email,mobile,city;

    EditText last_name,zip,address,state;
    String Tag="ProfileEditActivity";

    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_profile);

        setTitle("My Profile Edit");
        init(this);
        appInit();
    }

    void appInit()
    {
        // Must be assigned before loadData, because building the request parameters already reads
        // the session through context.
        context=this;
        first_name=findViewById(R.id.first_name);
        last_name=findViewById(R.id.last_name);
        mobile=findViewById(R.id.mobile);
        city=findViewById(R.id.city);
        email=findViewById(R.id.email);
        zip=findViewById(R.id.zip);
        address=findViewById(R.id.address);
        state=findViewById(R.id.state);
        btnSave=findViewById(R.id.btnSave);
        mobile.setEnabled(false);
        email.setEnabled(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

        // Runs on every onCreate, so a recreated activity refetches the profile and overwrites
        // anything typed in the form.
        loadData();
    }

    /**
     * Checks run in a fixed order (first name, city, email, mobile, city again trimmed, zip,
     * address, state), and only the first failing field gets an error. For example, a first name
     * of "Ann" and a city of three spaces pass the check at 70, then fail the trimmed check at 73
     * with "City is required." Last name is never checked.
     */
    void validate() {
        if(!first_name.getText().toString().isEmpty()){
            if(!city.getText().toString().isEmpty()){
                // Email and mobile can't be edited here, so whether they pass depends on the
                // values get_profile returned.
                if(SpitechValidation.isValidEmail(email.getText().toString())){
                    if(SpitechValidation.isValidMobile(mobile.getText().toString())){
                        if(!city.getText().toString().trim().isEmpty()){
                            if(!zip.getText().toString().trim().isEmpty()){
                                if(!address.getText().toString().trim().isEmpty()){
                                    if(!state.getText().toString().trim().isEmpty()){
                                        save();
                                    }else{
                                        // setFocusable only makes the field able to take focus; it
                                        // does not move focus there. setError shows the message on
                                        // the field.
                                        state.setFocusable(true);
                                        state.setError("State is required.");
                                    }
                                }else{
                                    address.setFocusable(true);
                                    address.setError("Address is required.");
                                }
                            }else{
                                zip.setFocusable(true);
                                zip.setError("Zip is required.");
                            }
                        }else{
                            city.setFocusable(true);
                            city.setError("City is required.");
                        }
                    }else{
                        mobile.setFocusable(true);
                        mobile.setError("Invalid mobile Number.");
                    }
                }else {
                    email.setFocusable(true);
                    email.setError("Invalid Email id.");
                }
            }else {
                city.setFocusable(true);
                city.setError("Please enter your City Name.");
            }
        }else {
            first_name.setFocusable(true);
            first_name.setError("Please enter your First Name.");
        }
    }

    /**
     * Sends the text exactly as typed, without trimming, so surrounding spaces that passed
     * validation reach the server.
     */
    void save()
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("first_name",first_name.getText().toString());
        requestParams.put("last_name",last_name.getText().toString());
        requestParams.put("city",city.getText().toString());
        requestParams.put("zip",zip.getText().toString());
        requestParams.put("address",address.getText().toString());
        requestParams.put("state",state.getText().toString());
        // Sends the same session user_id and role that loadData uses, so the update targets the
        // profile that was fetched.
        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        httpClient.post(Config.CommonAPI + "update_profile", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress started here is closed in onFinish, which the library calls after
                // either onSuccess or onFailure.
                SpitechUtility.showProgress(context,"Saving...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The message is read before the status is checked. If "message" is missing,
                    // getString throws, the catch logs the error, and nothing is shown and no
                    // navigation happens.
                    String msg = jsonObject.getString("message").trim();
                    // Any status other than "1" produces no visible feedback; only the progress
                    // closes.
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        Intent intent=new Intent(context,AccountActivity.class);
                        // Uses the values that were just sent, joined by a space. First name "Ann"
                        // with an empty last name gives "Ann ".
                        MySession.setLoggedInName(context,first_name.getText().toString()+" "+last_name.getText().toString());
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // An HTTP failure or non-2xx response shows the generic request_failed string
                // rather than a server message.
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
    void loadData()
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        httpClient.post(Config.CommonAPI + "get_profile", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(context,"Wait...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // getString returns a nested object's JSON text as well, so this parses
                        // "message" whether the server sends it as an object or as a JSON-encoded
                        // string.
                        JSONObject mainData=new JSONObject(jsonObject.getString("message").toString());
                        // A missing key throws part way through, leaving the earlier fields filled
                        // and the later ones at their layout text.
                        first_name.setText(mainData.getString("first_name"));
                        last_name.setText(mainData.getString("last_name"));
                        mobile.setText(mainData.getString("mobile"));
                        email.setText(mainData.getString("email"));
                        city.setText(mainData.getString("city"));
                        address.setText(mainData.getString("address"));
                        zip.setText(mainData.getString("zip"));
                        state.setText(mainData.getString("state"));
                    }else{
                        // On a non-"1" status the message is plain text and is shown briefly; the
                        // fields stay empty.
                        String msg = jsonObject.getString("message").trim();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    SpitechUtility.closeProgress();
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is only logged, so the form stays unfilled with no notice to
                // the user.
                Log.d(Tag, error.toString());

            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }
}
