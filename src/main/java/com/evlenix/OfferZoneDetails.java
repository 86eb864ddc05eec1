/*
 * Shows the details of one offer. onCreate sets the layout and calls initMainContent, which binds
 * the text views, reads the "offer_id" extra and then calls loadData. loadData posts that id with
 * the API key to get_offer_details. When status_code is "1", the reply's "message" object fills
 * the views, with money passed through SpitechUtility.getRs and dates through getMyDate in
 * "dd-MMM-yyyy" form. Any other status shows the server's message as a toast.
 */
package com.evlenix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class OfferZoneDetails extends BaseActivity {

	String Tag = "OfferZoneDetails";

	Context context;
	/**
	 * Stays 0 until initMainContent reads the extra, and is sent to the server as the offer to
	 * look up.
	 */
	int offer_id = 0;
	TextView offer_title,offer_type,amount,min_purchase_amount,next_purchase_amount,from_date,to_date,coupon_code,description;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_details);
		initMainContent();
	}

	void initMainContent(){
		setTitle("Offer Details");
		context = this;
		
		offer_title = findViewById(R.id.offer_title);
		offer_type = findViewById(R.id.offer_type);
		amount = findViewById(R.id.amount);
		min_purchase_amount = findViewById(R.id.min_purchase_amount);
		next_purchase_amount = findViewById(R.id.next_purchase_amount);
		from_date = findViewById(R.id.from_date);
		to_date = findViewById(R.id.to_date);
		coupon_code = findViewById(R.id.coupon_code);
		description = findViewById(R.id.description);
		
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a launch without "offer_id" asks the
		// server for offer 0.
		offer_id = extras.getInt("offer_id");
		
		loadData();
		
	}

	
	void loadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("api_key", Config.api_key);
		params.put("offer_id", offer_id);
		
		// The request runs in the background. Its callbacks come back on the thread that built the
		// handler, here the UI thread, so they may call setText directly.
		client.post(Config.CommonAPI + "get_offer_details",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String response = new String(bytes);
				Log.d(Tag, response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					String status_code = jsonObject.getString("status_code");
					// The status is compared as text, case-insensitively. Any value other than "1"
					// counts as no record and shows "message" as a toast.
					if(status_code.equalsIgnoreCase("1"))
					{
						// "message" is read as a string and parsed again, so a nested object or a
						// JSON-encoded string both work.
						JSONObject object = new JSONObject(jsonObject.getString("message"));
						offer_title.setText(object.getString("offer_title"));
						offer_type.setText(object.getString("offer_type"));
						// getDouble throws on a missing or non-numeric field. Control then jumps
						// to the catch, so views set before the bad field keep their new text and
						// the later views keep their layout text.
						amount.setText(SpitechUtility.getRs(object.getDouble("amount")));
						from_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", object.getString("from_date")));
						to_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", object.getString("to_date")));
						min_purchase_amount.setText(SpitechUtility.getRs(object.getDouble("min_purchase_amount")));
						next_purchase_amount.setText(SpitechUtility.getRs(object.getDouble("next_purchase_amount")));
						description.setText(object.getString("description"));
						coupon_code.setText(object.getString("coupon_code"));
					}
					else{
						Log.d(Tag,"No Record Found");
						Toast.makeText(context, jsonObject.getString("message") , Toast.LENGTH_LONG).show();
					}
				}catch (Exception ex){
				}
			}

			// On a network or HTTP failure no view is changed.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});

	}	
}
