/*
 * Shows one prize's details fetched from the server. onCreate inflates the layout, and
 * initMainContent binds the views and image loader before calling loadData. loadData reads
 * prize_id from the intent and posts it with the API key to get_prize_details. When status_code is
 * "1", the "message" field is parsed as the prize object; its title, reformatted dates,
 * description and thumbnail fill the views. Any other status leaves the views as inflated, and
 * parse errors or request failures are only logged.
 */
package com.evlenix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PrizeDetails extends BaseActivity {
    TextView title, from_date, to_date, description;
    ImageView thumbnail;
    String Tag = "PrizeDetails";
    /**
     * Starts at 0 and is replaced in loadData by the "prize_id" intent extra.
     */
    int prize_id = 0;
    SpiTechImageLoader imageLoader;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prize_details);
        initMainContent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The views and imageLoader are assigned before loadData, because the response callback writes
     * straight into them.
     */
    void initMainContent() {
        setTitle("Prize Details");
        context = PrizeDetails.this;
        imageLoader = new SpiTechImageLoader(context);
        title = findViewById(R.id.title);
        from_date = findViewById(R.id.from_date);
        to_date = findViewById(R.id.to_date);
        description = findViewById(R.id.description);
        thumbnail = findViewById(R.id.thumbnail);
        loadData();
    }

    void loadData() {
        // Bundle.getInt returns 0 when the key is absent, so a missing extra sends prize_id 0.
        prize_id = getIntent().getExtras().getInt("prize_id");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("prize_id", prize_id);


        client.post(Config.CommonAPI + "get_prize_details", params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // "message" is read as a string and parsed again into its own object that
                        // holds the prize fields.
                        JSONObject prize = new JSONObject(object.getString("message"));
                        title.setText(prize.getString("title"));
                        // Both dates pass through SpitechUtility.getMyDate, which is given the
                        // display pattern dd-MMM-yyyy and the raw server value.
                        from_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", prize.getString("from_date")));
                        to_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", prize.getString("to_date")));
                        description.setText(prize.getString("description"));
                        // The server's thumbnail value is a path appended to Config.FileLocation
                        // to form the address that the image loader fetches into the view.
                        imageLoader.DisplayImage(Config.FileLocation + prize.getString("thumbnail"), thumbnail);
                    }
                } catch (Exception e) {
                    Log.d(Tag, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure produces only this log line, so the screen keeps its
                // empty layout.
                Log.d(Tag, error.toString());
            }
        });
    }
}
