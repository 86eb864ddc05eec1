/*
 * Drives the add/edit form for a retailer's customer. On creation it runs the shared network
 * check, reads customer_id from the extras and wires the save button; a positive id also relabels
 * the button and fetches the customer's details into the fields. Saving first checks each field in
 * turn, then posts the fields to add_customer. A reply of "1" returns to Customers, with the
 * server's message shown as a toast either way.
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

/**
 * Adds a customer (customer_id extra 0) or edits the one with that id; on success goes back to the
 * Customers list, which reloads on resume.
 */
public class CustomersManage extends AppBaseActivity {
    Button btnSave;
    EditText first_name, last_name, mobile, email, address, city, zip, state;
    Context context;
    String Tag = "CustomersManage";
    /**
     * 0 means a new customer. Any value above 0 is the id of the customer being edited.
     */
    int customer_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_manage);
        setTitle("Manage Customer");
        init(this);
        appInit();
    }

    /**
     * Becomes "Update Customer" in appInit when an id above 0 was passed.
     */
    String btn_txt = "Add Customer";

    void appInit() {
        context = this;
        // The launching intent must carry an extras bundle. When it has entries, getInt yields 0
        // if customer_id is absent.
        if (!getIntent().getExtras().isEmpty()) {
            customer_id = getIntent().getExtras().getInt("customer_id");
        }
        first_name = findViewById(R.id.first_name);
        last_name = findViewById(R.id.last_name);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        zip = findViewById(R.id.zip);
        state = findViewById(R.id.state);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        // Only a positive id loads existing data. A zero or negative id leaves the form empty, in
        // add mode.
        if (customer_id > 0) {
            btn_txt = "Update Customer";
            loadData();
        }

        btnSave.setText(btn_txt);
    }

    /**
     * Fields are checked in form order, and only the first blank one (after trimming) gets the
     * error. For example, a filled first name and a blank last name mark last_name and stop, so
     * nothing is posted.
     */
    void validate() {
        EditText[] fields = {first_name, last_name, mobile, email, address, city, zip, state};
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                field.setFocusable(true);
                field.setError("Required.");
                return;
            }
        }
        save();
    }

    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        // The same endpoint receives both new and edited customers; only customer_id differs, with
        // 0 for a new one.
        params.put("customer_id", customer_id);
        // The customer is tied to the logged-in retailer's id from the session.
        params.put("retailer_id", MySession.getLoggedInId(context));
        params.put("first_name", first_name.getText().toString());
        params.put("last_name", last_name.getText().toString());
        params.put("mobile", mobile.getText().toString());
        params.put("email", email.getText().toString());
        params.put("address", address.getText().toString());
        params.put("city", city.getText().toString());
        params.put("zip", zip.getText().toString());
        params.put("state", state.getText().toString());
        httpClient.post(Config.RetailerAPI + "add_customer", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject responseData = new JSONObject(result);
                    String msg = responseData.getString("message").trim();
                    // The server's message is shown whether or not the save succeeded.
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    if (responseData.getString("status_code").trim().equalsIgnoreCase("1")) {
                        Intent intent = new Intent(context, Customers.class);
                        // CLEAR_TOP with SINGLE_TOP returns to the Customers instance already on
                        // the stack and removes the screens above it, instead of stacking a new
                        // list. That existing instance then reloads on resume.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }
        });
    }

    /**
     * Fetches one customer by id and copies the server's values into the form. The fields are
     * filled in order, so a missing key stops filling at that field and leaves the rest empty.
     */
    void loadData() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("customer_id", customer_id);
        httpClient.post(Config.RetailerAPI + "get_customer_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject responseData = new JSONObject(result);
                    if (responseData.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // message holds the customer object as a JSON string, so it is parsed
                        // again.
                        JSONObject mainData = new JSONObject(responseData.getString("message"));
                        first_name.setText(mainData.getString("first_name"));
                        last_name.setText(mainData.getString("last_name"));
                        mobile.setText(mainData.getString("mobile"));
                        email.setText(mainData.getString("email"));
                        address.setText(mainData.getString("address"));
                        city.setText(mainData.getString("city"));
                        zip.setText(mainData.getString("zip"));
                        state.setText(mainData.getString("state"));
                    }
                } catch (Exception ex) {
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
