/*
 * Collects a manual wallet top-up (payment details, amount, transaction number, method and date)
 * and posts it to the add_money endpoint. appInit binds the form, fills the method spinner and
 * shows the current date. Tapping the date field opens a date picker through showDialog(999) and
 * onCreateDialog. The Save button runs validate, which calls save only when the three text fields
 * are filled. On a status_code of "1" the form is reset and WalletActivity is opened.
 */
package com.evlenix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AddBalanceActivity extends AppBaseActivity{
	EditText payment_details,amount,transaction_no,payment_date;
	Spinner payment_method;
	Button btnSave;
	/**
	 * payment_date1 holds the date as year-month-day text and is what save sends; the payment_date
	 * field only shows a formatted copy.
	 */
	String Tag="AddBalanceActivity",payment_date1;
	Context context;
	private DatePicker datePicker;
	private Calendar calendar;
	/**
	 * Calendar parts, with month kept zero-based as Calendar and DatePickerDialog use it.
	 */
	private int day,month,year;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_balance);
		setTitle("Add Money");
		init(this);
		appInit();
	}
	void clearData(){
		payment_details.setText("");
		 amount.setText("");
		 transaction_no.setText("");
		 // Resets to the date the calendar held when appInit ran, not the current moment.
		 year = calendar.get(Calendar.YEAR);
	     month = calendar.get(Calendar.MONTH);
	     day = calendar.get(Calendar.DAY_OF_MONTH);
	     showDate(year, month+1, day);
	}
	void appInit(){
		context=this;
		payment_details=findViewById(R.id.payment_details);
		amount=findViewById(R.id.amount);
		transaction_no=findViewById(R.id.transaction_no);
		payment_date=findViewById(R.id.payment_date);
		payment_method=findViewById(R.id.payment_method);
		btnSave=findViewById(R.id.btnSave);
		 btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validate();
			}
		});
		// Spinner choices; the selected text is sent verbatim as payment_method.
		List<String> list = new ArrayList<String>();
		list.add("Bank Deposit");	
		list.add("Online Transfer");
		list.add("Cash");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, list);
		payment_method.setAdapter(dataAdapter);
		
		calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month+1, day);
		
		payment_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 999 is only an id tying this call to onCreateDialog; the picker opens on the
				// stored year, month and day.
				showDialog(999);
			}
		});
	}
	@SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        // Any other id gets no dialog.
        return null;
    }
	 private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
	        @Override
	        public void onDateSet(DatePicker view,
	                int year, int month, int dayOfMonth) {
	            // The picker reports a zero-based month, hence the +1; only the shown text and
	            // payment_date1 change, not the year, month and day fields.
	            showDate(year, month + 1, dayOfMonth);
	        }
	    };
		
		private void showDate(int year, int month, int day) {
			// No zero padding: with month 3 and day 7 the text ends in -3-7, which getMyDate then
			// reformats as d-MMM-yyyy for display.
			payment_date1=year + "-" + month + "-" + day;
	        payment_date.setText(SpitechUtility.getMyDate("d-MMM-yyyy",payment_date1));
	      
	    }
	/**
	 * Checks run in the order payment details, amount, transaction number; only the first empty
	 * one gets an error, and save runs only when none is empty. Whitespace-only text counts as
	 * filled.
	 */
	void validate(){
		if(!payment_details.getText().toString().isEmpty()){
			if(!amount.getText().toString().isEmpty()){
				if(!transaction_no.getText().toString().isEmpty()){
					save();
			}else{
				transaction_no.setError("Please enter transaction number.");
			}
		}else{
			amount.setError("Please enter your amount.");
		}
	}else{
		payment_details.setError("Please enter payment details.");
	 }
  }
	void save(){
  		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("payment_date", payment_date1);
		params.put("payment_details", payment_details.getText().toString());
		params.put("amount", amount.getText().toString());
		params.put("transaction_no", transaction_no.getText().toString());
		params.put("payment_method", payment_method.getSelectedItem().toString());
		params.put("user_id",MySession.getLoggedInId(context));
		params.put("role",MySession.getRole(context));
		// post returns at once; the handler below runs when the reply arrives.
		httpClient.post(Config.CommonAPI+"add_money", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
						SpitechUtility.showProgress(AddBalanceActivity.this, "Saving......");
						 
					}
					
			        @Override
			        public void onSuccess(int statusCode, Header[] headers,  byte[] responseBody) {
			        	String result = new String(responseBody);
			        	Log.d(Tag,result);
			        	try {
							JSONObject jsonObject=new JSONObject(result);
							// Both message and status_code must be present; a missing key throws,
							// which is caught and only logged.
							String msg=jsonObject.getString("message").trim();
							
							  String status_code=jsonObject.getString("status_code").trim();
							 // Any other status_code leaves the form as it is, with no toast.
							 if(status_code.equalsIgnoreCase("1")){	
							 
							        // Clearing before navigating leaves the form empty if the user
							        // comes back.
							        clearData();
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();		
									Intent intent = new Intent(context, WalletActivity.class);
									startActivity(intent);									 
							 }
			        	} catch (Exception e) {
							Log.d(Tag,e.toString());
						}
			        }
			        
			        @Override
			        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			            Throwable error) {
			        	// Only a generic string resource is shown; the server body is ignored.
			        	Toast.makeText(context, R.string.request_failed, Toast.LENGTH_LONG).show();
			        }
			        
			        @Override
			        public void onFinish() {
			            // Completed the request (either success or failure)
			        	super.onFinish();
			        	// onFinish runs after both success and failure, so the progress dialog
			        	// opened in onStart is closed either way.
			        	SpitechUtility.closeProgress();
			        }
			       
					
				});
 }
	
}
