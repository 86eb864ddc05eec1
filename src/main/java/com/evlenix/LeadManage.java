/*
 * Form screen that creates a new lead or edits an existing one, depending on the "lead_id" extra.
 * appInit reads the id; when it is above 0, appInit relabels the button and calls loadData, which
 * fills the fields and lead_status from get_lead_details. The save button sends the form through
 * validate to save only while lead_status is 0. save posts everything to add_lead, and on success
 * starts LeadLocking.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LeadManage extends AppBaseActivity {
    Button btnSave;
    EditText company, contact, description, city, qty;
    Context context;
    String Tag = "LeadManage";
    /**
     * Stays 0 for a new lead; save sends it as-is, so the add_lead endpoint receives 0 for
     * creation and the real id for an update.
     */
    int lead_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_manage);
        setTitle("Manage Lead Locking ");
        init(this);
        appInit();
    }

    /**
     * Status of the loaded lead; it stays 0 for a new lead and until get_lead_details answers, and
     * any other value blocks saving.
     */
    int lead_status = 0;
    String btn_txt = "Lock New Lead";

    /**
     * Must run after setContentView, because every findViewById here depends on that layout.
     */
    void appInit() {
        context = this;
        // Only an extras bundle that has at least one entry is read; the create button in
        // LeadLocking passes lead_id 0, which leaves the default unchanged.
        if (!getIntent().getExtras().isEmpty()) {
            lead_id = getIntent().getExtras().getInt("lead_id");
        }
        company = findViewById(R.id.company);
        contact = findViewById(R.id.contact);
        description = findViewById(R.id.description);
        city = findViewById(R.id.city);
        qty = findViewById(R.id.qty);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lead whose server status is not 0 is treated as read-only: the form still
                // shows its data, but a save only shows the "Not allowed" toast.
                if (lead_status == 0) {
                    validate();
                } else {
                    Toast.makeText(context, "Not allowed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // For an existing lead the button text switches before loadData's asynchronous reply fills
        // the fields.
        if (lead_id > 0) {
            btn_txt = "Update Lead";
            loadData();
        }

        btnSave.setText(btn_txt);
    }

    /**
     * Checks fields in a fixed order (company, contact, city, qty, description) and marks only the
     * first one that is empty after trimming, so a form with company and city both blank shows an
     * error on company only.
     */
    void validate() {
        if (!company.getText().toString().trim().isEmpty()) {
            if (!contact.getText().toString().trim().isEmpty()) {
                if (!city.getText().toString().trim().isEmpty()) {
                    if (!qty.getText().toString().trim().isEmpty()) {
                        if (!description.getText().toString().trim().isEmpty()) {
                            save();
                        } else {
                            description.setFocusable(true);
                            description.setError("Required.");
                        }
                    } else {
                        qty.setFocusable(true);
                        qty.setError("Required.");
                    }
                } else {
                    city.setFocusable(true);
                    city.setError("Required.");
                }
            } else {
                contact.setFocusable(true);
                contact.setError("Required.");
            }
        } else {
            company.setFocusable(true);
            company.setError("Required");
        }
    }

    /**
     * Sends the field text untrimmed even though validate checked trimmed values, and always posts
     * status 0 along with the current lead_id.
     */
    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("company", company.getText().toString());
        params.put("city", city.getText().toString());
        params.put("contact", contact.getText().toString());
        params.put("description", description.getText().toString());
        params.put("qty", qty.getText().toString());
        // The lead is attributed to the signed-in id stored in MySession under the name
        // retailer_id.
        params.put("retailer_id", MySession.getLoggedInId(context));
        params.put("status", 0);
        params.put("lead_id", lead_id);
        httpClient.post(Config.CommonAPI + "add_lead", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject responseData = new JSONObject(result);
                    String msg = responseData.getString("message").trim();
                    // The server message is shown for both success and rejection, so the user sees
                    // why a save failed.
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    // Only status_code "1" leaves the form; it starts a new LeadLocking, whose
                    // onResume reloads the list.
                    if (responseData.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(context, LeadLocking.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fills the form from get_lead_details; the reply's "message" is a JSON object encoded as a
     * string, so it is parsed again.
     */
    void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("lead_id", lead_id);
        Log.d(Tag, MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_lead_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject responseData = new JSONObject(result);
                    if (responseData.getString("status_code").trim().equalsIgnoreCase("1")) {
                        JSONObject mainData = new JSONObject(responseData.getString("message").toString());
                        company.setText(mainData.getString("company"));
                        contact.setText(mainData.getString("contact"));
                        city.setText(mainData.getString("city"));
                        description.setText(mainData.getString("description"));
                        qty.setText(mainData.getString("qty"));
                        // Setting this from the server is what later makes the save button refuse
                        // edits for a lead whose status is not 0.
                        lead_status = mainData.getInt("status");
                    }
                } catch (Exception ex) {
                    // If a key is missing, the fields set before it keep their new values and
                    // lead_status keeps its previous value.
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }
        });
    }
}
