/*
 * Lists the logged-in retailer's customers with a count label, fetched from the retailer API's
 * customers endpoint. A tap opens the view screen; the create button opens the manage screen with
 * id 0. appInit runs on every resume, so the views are looked up, a new adapter is bound and the
 * listeners are set again each time before loadData reloads from the server. The list field is
 * shared by the adapter and the item click listener, which reads it by position.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlenix.adapter.CustomerAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.storage.CustomerData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customers extends AppBaseActivity {
	String Tag = "Customers";
	Context context;
	ListView listView1;
	CustomerAdapter adapter;

	Button btnCreate;

	ArrayList<CustomerData> list = new ArrayList<CustomerData>();
	TextView lbl_total;
	/**
	 * Count of customers in the last successful answer, kept as a double and cast to int for the
	 * label.
	 */
	double total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_list);
		setTitle("My Customers");
		init(this);

	}

	@Override
	protected void onResume() {
		// Because this runs on each resume, a customer created or edited on another screen shows
		// up when the user comes back.
		appInit();
		super.onResume();
	}

	void appInit() {
		context = this;
		lbl_total = findViewById(R.id.lbl_total);
		btnCreate = findViewById(R.id.btnCreate);

		listView1 = findViewById(R.id.listView1);
		// A fresh adapter wraps the same list on each resume, so the rows stay until loadData
		// clears them.
		adapter = new CustomerAdapter(context, list);
		listView1.setAdapter(adapter);
		listView1.setEmptyView(findViewById(R.id.empty));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(context, CustomerView.class);
				// The tapped row's customer id goes to the view screen as "customer_id".
				in.putExtra("customer_id", list.get(position).getCustomerId());
				startActivity(in);

			}
		});
		btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in2 = new Intent(context, CustomersManage.class);
				// Sending 0 here, where CustomerView sends a real id, is the only difference
				// between the create and edit paths into the manage screen.
				in2.putExtra("customer_id", 0);
				startActivity(in2);
			}
		});
		loadData();
	}

	void loadData() {
		// reloaded on every resume, so start from an empty list
		list.clear();
		adapter.notifyDataSetChanged();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("api_key", Config.api_key);
		rp.put("retailer_id", MySession.getLoggedInId(context));
		client.post(Config.RetailerAPI + "get_customers", rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String data = new String(responseBody);
						Log.d(Tag, data);
						try {
							JSONObject obj = new JSONObject(data);
							// Only status_code "1" rebuilds the list and label; other answers
							// leave the list as it was cleared at request time and the label
							// unchanged.
							if (obj.getString("status_code").equalsIgnoreCase(
									"1")) {
								JSONArray jArray = new JSONArray(obj
										.getString("message"));
								// Reset before counting so each load starts at zero; three rows
								// leave total at 3. The list is emptied again here, as an earlier
								// resume's answer may already have filled it.
								total = 0;
								list.clear();
								for (int row = 0; row < jArray.length(); row++) {
									JSONObject value = jArray
											.getJSONObject(row);
									CustomerData cd = new CustomerData();
									cd.setCustomerId(value
											.getInt("customer_id"));
									cd.setRetailerId(value
											.getInt("retailer_id"));
									cd.setFirstName(value
											.getString("first_name"));
									cd.setLastName(value.getString("last_name"));
									cd.setMobile(value.getString("mobile"));
									cd.setEmail(value.getString("email"));
									cd.setCity(value.getString("city"));
									cd.setZip(value.getString("zip"));
									cd.setAddress(value.getString("address"));
									cd.setState(value.getString("state"));
									// Photo names become full paths by prefixing the configured
									// file location.
									cd.setPhoto(Config.FileLocation
											+ value.getString("photo"));
									total++;
									list.add(cd);
								}
								// Example: an array of 12 customers sets the label to "Total
								// Customers: 12".
								lbl_total.setText("Total Customers: " + (int) total);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception ex) {
							Log.d(Tag, ex.toString());
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failures are only logged, which leaves the list empty and the empty view
						// on screen.
						Log.d(Tag, error.toString());
					}
				});
	}
}
