/*
 * Checkout screen that places an order for the cart. initMainContent shows the shipping address,
 * wires the change-address link and the Apply and Save buttons, then calls loadProducts.
 * loadProducts fetches get_cart_items and sums qty × sale_price, and ShowTotal stores that sum in
 * bill_amount. applyCoupon sends the typed code and bill_amount to apply_coupon/; on success it
 * keeps the returned offer_id and locks the field. order sends the user, role, device id, shown
 * address and offer_id to order, then opens Orders. bill_amount is 0 until the cart reply arrives,
 * and offer_id is 0 unless a coupon succeeded.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.adapter.OrderItemsAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmation extends BaseActivity {

	String Tag = "OrderConfirmation";

	Context context;
	String address = "";
	TextView shipping_address,lbl_total,lnkChangeShipping;
	EditText coupon;
	Button btnSave,btnApply;
	ListView listView1;
	ArrayList<Product> productList = new ArrayList<Product>();
	OrderItemsAdapter adapter;
	String deveice_id = "";
	
	/**
	 * Written only by ShowTotal, so it holds the latest cart total and is the amount a coupon is
	 * checked against.
	 */
	double bill_amount = 0;
	double coupon_amount = 0;
	/**
	 * 0 means no coupon. After a successful applyCoupon it holds the id the server returned, and
	 * order sends it.
	 */
	int offer_id=0;
	/**
	 * Running sum rebuilt on each cart load and handed to ShowTotal.
	 */
	double total_cost = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirmation);
		initMainContent();
	}

	void initMainContent(){
		setTitle("Order Confirmation");
		context = this;
		// Read once here and sent with every order from this screen.
		deveice_id = SpitechUtility.getDeviceInfo("device_id", context);

		shipping_address = findViewById(R.id.shipping_address);
		lbl_total = findViewById(R.id.lbl_total);
		coupon = findViewById(R.id.coupon);
		btnSave = findViewById(R.id.btnSave);
		btnApply = findViewById(R.id.btnApply);

		adapter = new OrderItemsAdapter(context , productList);
		listView1 = findViewById(R.id.listView1);
		listView1.setAdapter(adapter);

		// When the screen is started with extras, the passed "address" is used in place of the one
		// kept in the session.
		if(getIntent().getExtras() != null){
			address = getIntent().getExtras().getString("address");
		}else {
			address = MySession.getAddress(context);
		}
		shipping_address.setText(address);
		lnkChangeShipping = findViewById(R.id.lnkChangeShipping);
		lnkChangeShipping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address label is filled only in initMainContent, so coming back here does
				// not by itself update it.
				startActivity(new Intent(context, ShippingAddressChange.class));
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});

		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyCoupon();
			}
		});


		// Starts editable. applyCoupon locks it on success and unlocks it on rejection.
		coupon.setEnabled(true);

		loadProducts();
	}



	/**
	 * Places the order from what the screen currently shows, including any coupon already
	 * accepted.
	 */
	void order(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("user_id", MySession.getLoggedInId(context));
		params.put("role", MySession.getRole(context));
		params.put("device_id", deveice_id);
		// The label's current text is sent, so whatever address is on screen is the one ordered
		// to.
		params.put("shipping_address", shipping_address.getText().toString());
		params.put("offer_id",offer_id);
		client.post(Config.CommonAPI + "order",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String response = new String(bytes);
				Log.d(Tag, response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					String message = jsonObject.getString("message").trim();
					Toast.makeText(context, message , Toast.LENGTH_LONG).show();
					// Orders opens after any reply that parses as JSON, because status_code is not
					// read here.
					Intent intent = new Intent(context, Orders.class);
					startActivity(intent);
				}catch (Exception ex){
					Log.d(Tag, ex.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				Log.d(Tag, throwable.toString());
			}
		});
		// Runs as soon as the request is queued, before the reply arrives and whatever the result.
		setCart(context);
	}

	void loadProducts(){
		// Emptying the list and notifying first removes old rows from view while the new request
		// is pending.
		productList.clear();
		adapter.notifyDataSetChanged();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("role", MySession.getRole(context));
		params.put("user_id", MySession.getLoggedInId(context));
		client.post(Config.CommonAPI + "get_cart_items",params, new AsyncHttpResponseHandler() {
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
						JSONArray jsonArray = new JSONArray(jsonObject.getString("message"));

						// Reset so a reload does not add onto an earlier total.
						total_cost = 0;
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject object = jsonArray.getJSONObject(i);
							Product product = new Product();
							product.setRowId(object.getInt("id"));
							product.setProductName(object.getString("name"));
							product.setSalePrice(object.getString("sale_price"));
							product.setQty(object.getString("qty"));
							product.setPhoto(Config.FileLocation + object.getString("photo"));

							// Worked example: qty 2 and sale_price 150 add 300. Both fields are
							// read as numbers here, while the Product keeps them as strings.
							total_cost += (object.getDouble("qty") * object.getDouble("sale_price"));
							productList.add(product);
						}
						adapter.notifyDataSetChanged();
						// Called after the adapter holds the new rows, so it works from the
						// updated list.
						SpitechUtility.setListViewHeightBasedOnChildren(listView1);
						// Also sets bill_amount, which a later coupon request sends.
						ShowTotal(total_cost);
					}
					else{
						Log.d(Tag,"No Record Found");
						Toast.makeText(context, jsonObject.getString("message") , Toast.LENGTH_LONG).show();
					}
				}catch (Exception ex){
				}
				// Runs on every successful reply, including one whose parsing failed part way.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {


			}
		});

	}



	/**
	 * Both stores the total for applyCoupon and shows it formatted by getRs.
	 */
	public void ShowTotal(Double total_cost){
		bill_amount = total_cost;
		lbl_total.setText(SpitechUtility.getRs(total_cost));
	}


	void applyCoupon(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("coupon_code",coupon.getText().toString());
		// 0 if the cart reply has not arrived yet.
		params.put("billing_amount",bill_amount);
		client.post(Config.CommonAPI + "apply_coupon/",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String response = new String(bytes);
				Log.d(Tag, response);
				try{
					JSONObject jsonObject = new JSONObject(response);
					String Status = jsonObject.getString("status_code").trim();
					// The status is trimmed first, so surrounding whitespace does not stop a "1"
					// from matching.
					if(Status.equalsIgnoreCase("1")){
						coupon.setEnabled(false);
						// On success "message" carries the offer id as a number, not as text to
						// display.
						offer_id = jsonObject.getInt("message");
						Toast.makeText(OrderConfirmation.this,"Coupon Applied", Toast.LENGTH_LONG).show();
					}
					else{
						// A rejected code leaves the field editable so another code can be tried.
						coupon.setEnabled(true);
						Toast.makeText(OrderConfirmation.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
					}
				}catch (Exception ex){
					Log.d(Tag, ex.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				Log.d(Tag, throwable.toString());
			}
		});
	}





}
