/*
 * Shows the logged-in user's cart from get_cart_items, lets items be removed after a confirmation,
 * and sends the quantities to update_cart before moving on to OrderConfirmation. productList is
 * shared with CartListAdapter: loadProducts empties it, refills it from the reply and hands the
 * computed total to the adapter. Deleting an item reloads the whole list. A load whose status is
 * not "1" replaces this screen with EmptyCart.
 */
package com.evlenix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.adapter.CartListAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends BaseActivity {
	Context context;
	CartListAdapter csa;
	/**
	 * The same list object the adapter displays; it is changed in place so the adapter keeps
	 * seeing updates.
	 */
	ArrayList<Product> productList = new ArrayList<Product>();
	String Tag="Cart",
	productName;
	double total_cost = 0;
	ListView ListView1;
	TextView lnk_next,lnkContinue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_listing);
		initMainContent();
	}

	void initMainContent() {
		context = this;
		setTitle("Shopping Cart");

		csa = new CartListAdapter(context, productList);
		
		ListView1 = findViewById(R.id.ListView1);
		lnk_next=findViewById(R.id.lnk_next);
		lnkContinue=findViewById(R.id.lnkContinue);
		ListView1.setAdapter(csa);
		lnk_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
	            {
	                // Each row becomes an object with id set to the cart row id (not the product
	                // id) and its qty; two rows give, say, [{id:12, qty:2}, {id:15, qty:1}].
	                JSONArray main_array = new JSONArray();
	                for (int i = 0; i < productList.size(); i++)
	                {
	                	 JSONObject data_json = new JSONObject();
	                		data_json.put("id",productList.get(i).getRowId());
	                		data_json.put("qty",productList.get(i).getQty());
	                		main_array.put(data_json);       		
	                     
	                }
	                // The whole array is sent as one text parameter named param.
	                updateQuantity(main_array);
	            }
	            catch (JSONException e)
	            {

	            }
			}
		});
		lnkContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}
		});

		loadProducts();
	}
	private void updateQuantity(JSONArray jsonArray){		 
		 RequestParams params = new RequestParams();
	        params.put("api_key",Config.api_key);
	        params.put("param", jsonArray.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(Config.CommonAPI+"update_cart", params, new AsyncHttpResponseHandler() {

			        @Override
			        public void onSuccess(int statusCode, Header[] headers,  byte[] responseBody) {
	                    String result=new String(responseBody);
			        	try {
			        		JSONObject jObject=new JSONObject(result);
			        		// Only status_code "1" moves on; otherwise the server's message is
			        		// toasted and the user stays on the cart.
			        		if(jObject.getString("status_code").trim().equalsIgnoreCase("1")){
			        			Intent intent = new Intent(context, OrderConfirmation.class);
			        			startActivity(intent);
			        		}else{
			        			Toast.makeText(context,jObject.getString("message"), Toast.LENGTH_LONG).show();
			        		}
			        	} catch (JSONException e) {
			        		Log.d(Tag,e.toString());
			        	}
			        }
			        @Override
			        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			            Throwable error) {
			        	Toast.makeText(context,R.string.request_failed, Toast.LENGTH_LONG).show();
			        }
			    });
			
		}

	public void ShowTotal(Double total_cost) {
	}

	public void DeleteMyCartItem(int id, String productName) {
		this.productName=productName;
		// Captured as final text so the dialog listener can pass it on.
		final String temp_id = String.valueOf(id);
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setCancelable(true);
		alertbox.setTitle(Config.MessageHeader);
		alertbox.setMessage("Are you sure you want to delete "+ productName + " from cart list?");
		alertbox.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Only Yes sends the delete; No or cancelling leaves the cart
								// unchanged.
								deleteCartItem(temp_id);
							}
						});
		alertbox.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		alertbox.show();
	}
  void deleteCartItem(String id){
	  AsyncHttpClient httpClient = new AsyncHttpClient();
      final RequestParams params = new RequestParams();
      params.put("api_key",Config.api_key);
      // id is the cart row id, the same kind of id as in the update list.
      params.put("id",id);  
      httpClient.post(Config.CommonAPI+"delete_cart_item",params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	String result = new String(responseBody);
	        	try {
	        		JSONObject jObject=new JSONObject(result);
	        		if(jObject.getString("status_code").trim().equalsIgnoreCase("1")){
	        			Toast.makeText(context,productName+" is removed from cart list", Toast.LENGTH_LONG).show();
	        			// After a removal the cart state is refreshed and the list is fetched
	        			// again, so the total is recomputed from the server's rows.
	        			setCart(context);
	        			loadProducts();
	        		}else{
	        			Toast.makeText(context,jObject.getString("message"), Toast.LENGTH_LONG).show();
	        		}
	        	} catch (JSONException e) {
	        		Log.d(Tag,e.toString());
	        	}
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
	            Throwable error) {
	        	Toast.makeText(context,R.string.request_failed, Toast.LENGTH_LONG).show();
	        }
	    });
  }
	void loadProducts() {
		// Cleared and redrawn before the request, so the list stays empty until the reply arrives.
		productList.clear();
		csa.notifyDataSetChanged();
		String device_id= SpitechUtility.getDeviceInfo("device_id",context);
		AsyncHttpClient httpClient = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("role",MySession.getRole(context));
        params.put("user_id",MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI+"get_cart_items",params, new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        	String result = new String(responseBody);
	  	    
		        	try {
		        		JSONObject jObject=new JSONObject(result);                  			    
				        String  status_code=jObject.getString("status_code");                  		   
						 if(status_code.equalsIgnoreCase("1")){
							 JSONArray jArray = new JSONArray(jObject.getString("message"));
							 // Reset so a reload does not add to the previous sum.
							 total_cost=0;
								 for (int i = 0; i < jArray.length(); i++){
								    	JSONObject value = jArray.getJSONObject(i);
								    	Product product = new Product();
										product.setProductId(value.getInt("product_id"));
										product.setRowId(value.getInt("id"));
										product.setProductName(value.getString("name"));
										product.setSalePrice(value.getString("sale_price"));
										product.setQty(value.getString("qty"));
										product.setPhoto(Config.FileLocation + value.getString("photo"));
										// For example, qty 2 at 150.0 plus qty 1 at 50.0 gives
										// 350.0. qty and sale_price must parse as numbers;
										// otherwise the exception ends the loop with only the
										// earlier rows added.
										total_cost += value.getDouble("qty") * value.getDouble("sale_price");
										productList.add(product);
								    }
								 // Set before notifying, so the adapter draws the new total
								 // together with the new rows.
								 csa.total=total_cost;
								 csa.notifyDataSetChanged();
						 }else{
							 
							    // Any other status means there is no cart to show, so this
							    // activity is replaced by EmptyCart and closed.
							    Intent intent = new Intent(context, EmptyCart.class);
								startActivity(intent);
							    finish();
			                    Log.d(Tag,"No Record Found");
			                    Toast.makeText(context,jObject.getString("message"), Toast.LENGTH_LONG).show();	  
						}
		        	} catch (Exception e) {
					}
		        	// Runs whatever happened above, so a parse error still shows the rows added so
		        	// far.
		        	csa.notifyDataSetChanged();
		        }

		        @Override
		        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
		            Throwable error) {
		        }
		    });
		   
	}

	public void onItemClick(int product_id) {
		Intent intent = new Intent(this, ProductDetails.class);
		// Passed as an int extra named product_id.
		intent.putExtra("product_id", product_id);
		startActivity(intent);
	}

}
