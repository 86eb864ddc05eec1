/*
 * Lists the logged-in user's orders and opens one on tap. onCreate only sets the layout. Every
 * onResume runs initMainContent, which builds a fresh adapter over the shared list, wires the row
 * click and calls loadData, so returning to this screen refetches. loadData posts user_id and role
 * to get_orders, and on status "1" turns each array entry into an OrderData row. A tap passes that
 * row's order id to OrderDetails.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evlenix.adapter.OrderAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.storage.OrderData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Orders extends AppBaseActivity {

	String Tag = "Orders";

	Context context;
	OrderAdapter orderAdapter;
	ListView listView1;
	/**
	 * Shared by the adapter and the click handler. A tapped position indexes into it, so it must
	 * hold the same rows the adapter shows.
	 */
	ArrayList<OrderData> list = new ArrayList<OrderData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders);
	}

	@Override
	protected void onResume() {
		// The list is rebuilt and refetched on every resume, not only on first creation.
		initMainContent();
		super.onResume();
	}

	void initMainContent(){
		setTitle("Order History");
		context = this;

		// A new adapter is made on each resume, but it wraps the same list object.
		orderAdapter = new OrderAdapter(context,list);

		listView1 = findViewById(R.id.listView1);
		listView1.setAdapter(orderAdapter);
		// The empty view shows whenever the adapter has no rows, which includes a failed request
		// or a status other than "1".
		listView1.setEmptyView(findViewById(R.id.empty));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent i = new Intent(context , OrderDetails.class);
				// OrderDetails reads this key with getInt, so the id must be put as an int.
				// Another type would read back as 0.
				i.putExtra("order_id", list.get(position).getOrderId());
				startActivity(i);
			}
		});


		loadData();
	}

	void loadData(){
		// Clearing before each reload, and again when the answer arrives, keeps repeated resumes
		// from duplicating rows.
		list.clear();
		orderAdapter.notifyDataSetChanged();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("api_key", Config.api_key);
		params.put("user_id", MySession.getLoggedInId(context));
		params.put("role", MySession.getRole(context));

		client.post(Config.CommonAPI + "get_orders",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String response = new String(bytes);
				Log.d(Tag, response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					String status_code = jsonObject.getString("status_code");
					if(status_code.equalsIgnoreCase("1"))
					{
						JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));
						list.clear();
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject object = jsonArray.getJSONObject(i);
							OrderData orderData = new OrderData();
							orderData.setOrderId(object.getInt("order_id"));
							orderData.setOrderDate(object.getString("order_date"));
							orderData.setOrderTime(object.getString("order_time"));
							// Status is kept as an int code and interpreted by the adapter, not
							// here.
							orderData.setStatus(object.getInt("status"));
							list.add(orderData);
						}
						orderAdapter.notifyDataSetChanged();
					}
				}catch (Exception ex){
				}
				// Runs after every successful reply, so any rows added before a parse error still
				// appear.
				orderAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {


			}
		});

	}

}
