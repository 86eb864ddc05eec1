/*
 * Shows the user's wallet entries and balance. appInit binds the header labels, loads the profile
 * photo, links "add balance" to AddBalanceActivity, sets an adapter with an empty view, then calls
 * loadData. loadData first resets the header to the session name and email with a zero total, then
 * posts to get_wallet. On status_code "1" it turns each array element into a WalletData row and
 * sums the amounts into the displayed total.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlenix.adapter.WalletAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.WalletData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends AppBaseActivity {
    Context context;
    String Tag="WalletActivity";
    ListView listView1;
    /**
     * Shared by reference with the adapter; loadData appends to it and never clears it.
     */
    ArrayList<WalletData> list=new ArrayList<>();
    WalletAdapter adapter;
    TextView lbl_name,lbl_email,lbl_total;
    TextView lbl_add_balance;
    /**
     * Reset to 0 when a successful response is parsed and increased by each row's amount, whatever
     * its type. Amounts 150 and 50 give 200, and a negative amount lowers the total.
     */
    double total=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);

        setTitle("My Wallet");
        init(this);
        appInit();
    }

    void appInit() {
        context = this;
        lbl_name = findViewById(R.id.lbl_name);
        lbl_email = findViewById(R.id.lbl_email);
        lbl_total = findViewById(R.id.lbl_total);
        lbl_add_balance = findViewById(R.id.lbl_add_balance);
        //Image Related
        ImageView image = findViewById(R.id.photo);
        SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(this);
        spiTechImageLoader.DisplayImage(Config.FileLocation + MySession.getPhoto(this), image);
        lbl_add_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(context,AddBalanceActivity.class);
               startActivity(intent);

            }
        });
        listView1 = findViewById(R.id.listView1);
        adapter = new WalletAdapter(context, list);
        listView1.setAdapter(null);
        listView1.setAdapter(adapter);
        // The empty view shows while the list has no rows, which covers the time before the
        // response arrives and any non-"1" status.
        listView1.setEmptyView(findViewById(R.id.empty));

        loadData();

    }

    void clearData()
    {
        lbl_name.setText(MySession.getLoggedInName(context));
        lbl_email.setText(MySession.getLoggedInEmail(context));
        // Zero placeholder that stays unless the whole array parses, because 670 is the only place
        // that sets the real total.
        lbl_total.setText(SpitechUtility.getRs(0.0));
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base behaviour; the wallet loads only from appInit, not each time
        // the screen resumes.
        super.onResume();
    }

    void loadData() {
        clearData();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("role", MySession.getRole(context));
        requestParams.put("user_id", MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_wallet", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-"1" status leaves no rows and a zero total, and no message is shown.
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        total=0;
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value = jArray.getJSONObject(row);

                            WalletData data=new WalletData();

                            data.setWalletId(value.getInt("wallet_id"));
                            data.setAmount(value.getDouble("amount"));
                            data.setRemark(value.getString("remark"));
                            data.setCreditDate(value.getString("credit_date"));
                            data.setExpiryDate(value.getString("expiry_date"));
                            data.setType(value.getString("type"));
                            // The amount is added only after every key of the row has been read. A
                            // row with a missing key therefore counts toward neither the list nor
                            // the total, but the exception also skips 670, so the label stays at
                            // zero.
                            total+=value.getDouble("amount");
                            list.add(data);

                        }
                        lbl_total.setText(String.valueOf(SpitechUtility.getRs(total)));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Notifies after the catch as well, so rows added before a parse error are still
                // shown.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    public void onTypeItemClick(int mId) {
    }

}
