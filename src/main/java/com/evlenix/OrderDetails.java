/*
 * Shows one past order: its header fields, its item rows and the money totals. initMainContent
 * binds the views and the list adapter, then calls loadProducts. loadProducts reads the "order_id"
 * extra and posts it to get_order_details. On status "1" the "message" object supplies the date,
 * time, address, tax_rate, shipping_charge and an "aOrderItems" array. Each item becomes a Product
 * row and adds its "amount" to total_cost, and the sub total, tax and net total are then derived
 * from that sum.
 */
package com.evlenix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.adapter.OrderItemsAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetails extends AppBaseActivity {

	String Tag = "OrderDetails";

	Context context;

	TextView shipping_address;
	TextView sub_total;
	TextView tax;
	TextView lbl_tax;
	TextView shipping_charge;
	TextView net_total;
	TextView order_date;
	TextView order_time;

	ArrayList<Product> productList = new ArrayList<Product>();
	OrderItemsAdapter adapter;
	
	int orderId = 0;
	ListView listView1;
	/**
	 * Sum of the items' "amount" values, reset before each parse.
	 */
	double total_cost = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		initMainContent();
	}

	void initMainContent(){
		setTitle("Order Details");
		context = this;

		shipping_address = findViewById(R.id.shipping_address);
		sub_total = findViewById(R.id.sub_total);
		tax = findViewById(R.id.tax);
		lbl_tax = findViewById(R.id.lbl_tax);
		shipping_charge = findViewById(R.id.shipping_charge);
		net_total = findViewById(R.id.net_total);
		order_date = findViewById(R.id.order_date);
		order_time = findViewById(R.id.order_time);
		
		adapter = new OrderItemsAdapter(context , productList);
		listView1 = findViewById(R.id.listView1);
		listView1.setAdapter(adapter);
		
		loadProducts();
		
	}


	void loadProducts(){
		Bundle extras = getIntent().getExtras();
		// Orders puts this key as an int. getInt returns 0 if it is absent.
		orderId = extras.getInt("order_id");
		productList.clear();
		adapter.notifyDataSetChanged();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		// Sent as text, for example "57", not as a number.
		params.put("order_id", String.valueOf(orderId));
		client.post(Config.CommonAPI + "get_order_details",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
			{
				String response = new String(bytes);
				Log.d(Tag, response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					String status_code = jsonObject.getString("status_code");
					if(status_code.equalsIgnoreCase("1"))
					{
						JSONObject mainObject = new JSONObject(jsonObject.getString("message"));

						// This local TextView shadows the int field orderId inside this block
						// only.
						TextView orderId = findViewById(R.id.orderId);
						orderId.setText("Order#" + String.valueOf(mainObject.getInt("order_id")));
						order_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("order_date")));
						order_time.setText(mainObject.getString("order_time"));
						shipping_address.setText(mainObject.getString("shipping_address"));
						// The label shows tax_rate exactly as the server sent it, while the sum
						// below uses its numeric value.
						lbl_tax.setText("Service/Sale Tax (" + mainObject.getString("tax_rate") + "%)");
						total_cost = 0;
						double tax_rate = mainObject.getDouble("tax_rate");
						double shippingCharge = mainObject.getDouble("shipping_charge");

						JSONArray jsonArray = new JSONArray(mainObject.getString("aOrderItems"));
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject object = jsonArray.getJSONObject(i);
							Product product = new Product();
							product.setRowId(object.getInt("id"));
							product.setProductName(object.getString("product_name"));
							product.setSalePrice(object.getString("price"));
							product.setQty(object.getString("qty"));
							product.setPhoto(Config.FileLocation + object.getString("photo"));

							productList.add(product);

							// The sub total uses the server's per-item amount, not price × qty
							// computed here.
							total_cost += object.getDouble("amount");
						}
						adapter.notifyDataSetChanged();
						SpitechUtility.setListViewHeightBasedOnChildren(listView1);

						sub_total.setText(SpitechUtility.getRs(total_cost));
						// tax_rate is a percentage. Net total = sub total + sub total × tax_rate / 100
						// + shipping. For example, 200 + 200 × 5 / 100 + 30 gives 240.
						double tax_amount = (total_cost * tax_rate / 100);
						sub_total.setText(SpitechUtility.getRs(total_cost));
						tax.setText(SpitechUtility.getRs(tax_amount));
						shipping_charge.setText(SpitechUtility.getRs(shippingCharge));
						net_total.setText(SpitechUtility.getRs(total_cost + tax_amount + shippingCharge));



					}
					else{
						Log.d(Tag,"No Record Found");
						Toast.makeText(context, jsonObject.getString("message") , Toast.LENGTH_LONG).show();
					}
				}catch (Exception ex){
				}
				// Runs after every successful reply, whether or not parsing finished.
				adapter.notifyDataSetChanged();
			}

			// On failure the list stays empty and the totals keep their layout text.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {


			}
		});

	}
	
}
