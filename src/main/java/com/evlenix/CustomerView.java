/*
 * Shows one customer's profile, fetched from the retailer API's customer-details endpoint by the
 * "customer_id" intent extra, and offers an edit button. onCreate sets the layout and title, calls
 * init, then appInit. appInit reads the extra, looks up the views and wires the button before
 * loadData runs, so the id is set before it is posted. On success the JSON message fills the text
 * fields, loads the photo through the image loader and turns the status number into a label.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CustomerView extends AppBaseActivity {
	Context context;
ImageView profilePic;
TextView name,mobile,address,city,state,zip,email,reg_date,reg_time,status;
Button btnEdit;
String Tag="CustomerView";
int customer_id=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_view);
		setTitle("View Customer Details");
		init(this);
		appInit();
	}
	void appInit()
	{
		context=this;
		Bundle extra=getIntent().getExtras();
		// A missing extra makes getInt return 0.
		customer_id=extra.getInt("customer_id");
		name=findViewById(R.id.name);
		mobile=findViewById(R.id.mobile);
		city=findViewById(R.id.city);
		email=findViewById(R.id.email);
		zip=findViewById(R.id.zip);
		address=findViewById(R.id.address);
		state=findViewById(R.id.state);
		reg_date=findViewById(R.id.reg_date);
		reg_time=findViewById(R.id.reg_time);
	    status=findViewById(R.id.status);
	    
		profilePic=findViewById(R.id.profilePic);
		btnEdit=findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the current id, whereas the Customers create button sends 0 to the same
				// screen.
				Intent in2=new Intent(context,CustomersManage.class);
				in2.putExtra("customer_id", customer_id);
				startActivity(in2);
			}
		});
		loadData();
	}
	void loadData()
	{
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams rp=new RequestParams();
		rp.put("api_key",Config.api_key);
		rp.put("customer_id", customer_id);
		// The logged-in id is only logged here; it is not added to the request.
		Log.d(Tag,MySession.getLoggedInId(context));
		client.post(Config.RetailerAPI+"get_customer_details",rp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String data=new String(responseBody);
			Log.d(Tag,data);
				try
				{
					JSONObject jsonObject=new JSONObject(data);
					// The status code is trimmed before the comparison, so surrounding spaces
					// still count as success.
					if(jsonObject.getString("status_code").trim().equalsIgnoreCase("1"))
					{
					// message holds the customer record as a JSON string that is parsed again
					// here.
					JSONObject mainData=new JSONObject(jsonObject.getString("message").toString());
					name.setText(mainData.getString("first_name")+" "+mainData.getString("last_name"));
					mobile.setText(mainData.getString("mobile"));
					email.setText(mainData.getString("email"));
					city.setText(mainData.getString("city"));
					address.setText(mainData.getString("address"));
					zip.setText(mainData.getString("zip"));
					state.setText(mainData.getString("state"));
					reg_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", mainData.getString("reg_date")));
					reg_time.setText(mainData.getString("reg_time"));
					SpiTechImageLoader imgLoader=new SpiTechImageLoader(CustomerView.this);
					// The photo field is a relative name joined to the configured file location.
					imgLoader.DisplayImage(Config.FileLocation+mainData.getString("photo"), profilePic);
					String str_status="Active";
					// Only status 0 reads Blocked; any other number, such as 1 or 2, reads Active.
					if(mainData.getInt("status")==0)
						str_status="Blocked";
					status.setText(str_status);
					}
					else
					{
						String msg=jsonObject.getString("message").trim();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					// Runs after both the success and the message branch, but not when parsing
					// throws.
					SpitechUtility.closeProgress();
				}
				catch(Exception ex)
				{
					Log.d(Tag,ex.toString());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.d(Tag,"CustomeError:"+error.toString());
			}
		});
	}
}
