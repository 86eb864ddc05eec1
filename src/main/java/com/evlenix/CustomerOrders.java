/*
 * Lists the orders returned for the logged-in id and opens the detail screen for a tapped order.
 * The id is sent as retailer_id, with the API key, to the customer-orders endpoint. The list field
 * is the one backing store shared with the adapter and read by the click listener, so a tapped
 * position indexes straight into it. The tap passes the order id under the "order_id" extra that
 * the details screen reads.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

public class CustomerOrders extends AppBaseActivity {
String Tag="CustomerOrders";
Context context;
OrderAdapter orderAdapter;
ListView listView1;
ArrayList<OrderData> list=new ArrayList<OrderData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_orders);
	initMainContent();
	}
	void initMainContent()
	{
		setTitle("Customer's Order History");
		context=this;
		orderAdapter=new OrderAdapter(context, list);
		listView1=findViewById(R.id.listView1);
		listView1.setAdapter(orderAdapter);
		listView1.setEmptyView(findViewById(R.id.empty));
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent in=new Intent(context,CustomerOrderDetails.class);
			in.putExtra("order_id", list.get(position).getOrderId());
			startActivity(in);
				
			}
		});
		loadData();
	}
	void loadData()
	{
		// Emptied and redrawn first, so old rows are gone while the request is in flight.
		list.clear();
		orderAdapter.notifyDataSetChanged();
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams rp=new RequestParams();
		rp.put("api_key",Config.api_key);
		rp.put("retailer_id", MySession.getLoggedInId(context));
		client.post(Config.CommonAPI+"get_customer_orders",rp,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				Log.d(Tag,data);
				try
				{
					JSONObject obj=new JSONObject(data);
					// Only status_code "1" fills the list; other answers leave it empty, so the
					// empty view shows.
					if(obj.getString("status_code").equalsIgnoreCase("1"))
					{
						// The message field carries the order array as a JSON string.
						JSONArray jArray=new JSONArray(obj.getString("message"));
						for(int row=0;row<jArray.length();row++)
						{
							JSONObject value=jArray.getJSONObject(row);
							OrderData data2=new OrderData();
							data2.setOrderId(value.getInt("order_id"));
							data2.setOrderDate(value.getString("order_date"));
							data2.setOrderTime(value.getString("order_time"));
							// Status is stored as the raw integer from the answer.
							data2.setStatus(value.getInt("status"));
							list.add(data2);
						}
						orderAdapter.notifyDataSetChanged();
					}
				}
				catch(Exception ex)
				{
					
				}
				orderAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only transport or HTTP failures reach here and show the request_failed string; a
				// parse error in onSuccess keeps whatever rows were added before it.
				Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
			}
		});
	}
}
