/*
 * Shows a list of top retailers. appInit binds a RetailerAdapter to retailerList, then
 * loadTopRetailers posts the api key to top_retailer. On status_code "1" the "message" field is
 * parsed as a JSON array, and each element becomes a RetailerData appended to the shared list
 * before the adapter is notified. Any other status toasts the server message.
 */
package com.evlenix;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.evlenix.adapter.RetailerAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.RetailerData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopRetailers extends AppBaseActivity {

    ListView topRetailerListvew;
    RetailerAdapter retailerAdapter;
    /**
     * The adapter holds this same list, so rows appended in onSuccess appear after
     * notifyDataSetChanged. Rows are only ever added here, never cleared.
     */
    ArrayList<RetailerData> retailerList=new ArrayList<>();
    String Tag="TopRetailers";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_retailers);
        appInit();

    }

    void appInit()
    {
        // context comes from the base class and must be set before the adapter and request are
        // created.
        context=this;
        topRetailerListvew=findViewById(R.id.topRetailerListvew);
        retailerAdapter=new RetailerAdapter(context,retailerList);
        topRetailerListvew.setAdapter(retailerAdapter);
        loadTopRetailers();
    }

    void loadTopRetailers() {

        final AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);

        httpClient.post(Config.CommonAPI + "top_retailer", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

                super.onStart();
                SpitechUtility.showProgress(context,"Loading...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Compared without trimming, so only "1" in any letter case counts as success;
                    // " 1" falls to the else branch.
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value = jArray.getJSONObject(row);
                            RetailerData data = new RetailerData();
                            // getInt also accepts a numeric string such as "12"; a non-numeric
                            // value throws and stops the loop.
                            data.setRetailerId(value.getInt("retailer_id"));
                            data.setUname(value.getString("uname"));
                            data.setFirstName(value.getString("first_name"));
                            data.setLastName(value.getString("last_name"));
                            // Stores the full photo path by prefixing the relative name from the
                            // server with Config.FileLocation.
                            data.setPhoto(Config.FileLocation+value.getString("photo"));
                            retailerList.add(data);
                        }
                        retailerAdapter.notifyDataSetChanged();
                    }else {
                        Log.d(Tag, "No Record Found");
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {}
                // Notifies again outside the try, so rows added before a parse error are still
                // displayed.
                retailerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
