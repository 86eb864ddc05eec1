/*
 * Shows one customer order. The "order_id" intent extra is posted with the API key to the
 * order-details endpoint, and the JSON answer fills the header text views and the item list.
 * onCreate inflates the layout before initMainContent looks up the views. The adapter is bound to
 * productList before loadProducts starts, so rows added in the callback appear once the adapter is
 * notified. Subtotal, tax and net total are worked out on the device from the item amounts, the
 * tax rate and the shipping charge.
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

public class CustomerOrderDetails extends AppBaseActivity {
TextView mobile,name,uname,order_date,order_time,shipping_address,sub_total,tax,shipping_charge,net_total,lbl_tax;
String Tag="CustomerOrderDetails";
OrderItemsAdapter adapter;
Context context;
ListView listView1;
/**
 * Shared with the adapter; the success callback appends to it and then notifies the adapter.
 */
ArrayList<Product> productList=new ArrayList<Product>();
int orderId=0;
/**
 * Sum of the item "amount" fields from the last successful answer; it is reset to zero before each
 * sum.
 */
double total_cost=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_order_details);
	initMainContent();
	}
	void initMainContent()
	{
		setTitle("Order Details");
		context=this;
		uname=findViewById(R.id.uname);
		name=findViewById(R.id.name);
		mobile=findViewById(R.id.mobile);
		shipping_address=findViewById(R.id.shipping_address);
		sub_total=findViewById(R.id.sub_total);
		tax=findViewById(R.id.tax);
		lbl_tax=findViewById(R.id.lbl_tax);
		shipping_charge=findViewById(R.id.shipping_charge);
		net_total=findViewById(R.id.net_total);
		order_date=findViewById(R.id.order_date);
		order_time=findViewById(R.id.order_time);
		adapter=new OrderItemsAdapter(context, productList);
		listView1=findViewById(R.id.listView1);
		listView1.setAdapter(adapter);
		loadProducts();
	}
	void loadProducts()
	{
		Bundle extra=getIntent().getExtras();
		// Bundle.getInt gives 0 when the key is missing.
		orderId=extra.getInt("order_id");
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams rp=new RequestParams();
		rp.put("api_key",Config.api_key);
		rp.put("order_id",String.valueOf(orderId));
		client.post(Config.CommonAPI+"get_customer_order_details",rp,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				Log.d(Tag,data);
				try
				{
					JSONObject obj=new JSONObject(data);
					// A status_code of "1", in any letter case, marks success; any other value
					// puts the message field in a long toast.
					if(obj.getString("status_code").equalsIgnoreCase("1"))
					{
					// The message field holds the order as a JSON string, so it is parsed a second
					// time.
					JSONObject o2=new JSONObject(obj.getString("message"));
					uname.setText(o2.getString("uname"));
					name.setText(o2.getString("first_name")+" "+o2.getString("last_name"));
					mobile.setText(o2.getString("mobile"));
					// This local view shadows the orderId field inside the callback.
					TextView orderId=findViewById(R.id.orderId);
					orderId.setText("Order#"+String.valueOf(o2.getInt("order_id")));
					order_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",o2.getString("order_date")));
					order_time.setText(o2.getString("order_time"));
					shipping_address.setText(o2.getString("shipping_address"));
					lbl_tax.setText("Service/Sale Tax ("+o2.getString("tax_rate")+"%)");
					total_cost=0;
					double tax_rate=o2.getDouble("tax_rate");
					double shippingCharge=o2.getDouble("shipping_charge");
					// Each item adds its own "amount" to total_cost, while price and qty are only
					// handed to the product for display; amounts 120 and 80 give a subtotal of
					// 200.
					JSONArray jArray=new JSONArray(o2.getString("aOrderItems"));
					for(int row=0;row<jArray.length();row++)
					{
						JSONObject value=jArray.getJSONObject(row);
						Product prod=new Product();
						prod.setRowId(value.getInt("id"));
						prod.setProductName(value.getString("product_name"));
						prod.setSalePrice(value.getString("price"));
						prod.setQty(value.getString("qty"));
						prod.setPhoto(Config.FileLocation+value.getString("photo"));
						productList.add(prod);
						total_cost=total_cost+value.getDouble("amount");
					}
					adapter.notifyDataSetChanged();
					SpitechUtility.setListViewHeightBasedOnChildren(listView1);
					sub_total.setText(SpitechUtility.getRs(total_cost));
					// tax_rate is a percentage
					double tax_amount=total_cost*tax_rate/100;
					sub_total.setText(SpitechUtility.getRs(total_cost));
					tax.setText(SpitechUtility.getRs(tax_amount));
					shipping_charge.setText(SpitechUtility.getRs(shippingCharge));
					// Example: a subtotal of 200 at tax_rate 5 gives a tax of 10, and with a
					// shipping charge of 40 the net total is 250.
					net_total.setText(SpitechUtility.getRs((total_cost+tax_amount+shippingCharge)));
					}
					else
					{
						Log.d(Tag,"No Record Found");
						Toast.makeText(context, obj.getString("message"), Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception ex)
				{
					
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network and HTTP errors are only logged, so the screen keeps its empty fields.
				Log.d(Tag,error.toString());
			}
		});
	}
}
