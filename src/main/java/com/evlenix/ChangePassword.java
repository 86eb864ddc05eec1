/*
 * Lets the logged-in user change their password. The Save button runs validate, which calls save
 * only when all three fields are filled and the two new entries match. save posts the old and new
 * password with role and user_id to change_password. On status_code "1" the session is cleared and
 * LoginActivity opens in a fresh task; any other status shows the server's message in an error
 * dialog.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangePassword extends AppBaseActivity{
	Context context;
	EditText old_pass,new_pass,re_pass;
	Button btnSave;
	String Tag="ChangePassword";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		setTitle("Change Password");
		init(this);
		appInit();
		
	}
	@SuppressWarnings("deprecation")
	void appInit(){
	    context=this;
		old_pass = findViewById(R.id.old_pass);
		new_pass = findViewById(R.id.new_pass);
	    re_pass = findViewById(R.id.re_pass);
	   
	    btnSave=findViewById(R.id.btnSave);
	    btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    validate(); 
			}
			});
	   
}
	/**
	 * Checks stop at the first problem, in the order old, new, repeat, mismatch, and mark only
	 * that field.
	 */
	void validate(){
		if(!old_pass.getText().toString().isEmpty()){
			 if(!new_pass.getText().toString().isEmpty()){
         	  // Only the repeated password is trimmed for the blank check; the match below
         	  // compares the raw texts, so a trailing space makes them differ.
         	  if(!re_pass.getText().toString().trim().isEmpty()){
         		  if(re_pass.getText().toString().equals(new_pass.getText().toString())){
         			 save(); 
         		  }else{
         			re_pass.setFocusable(true);
                    re_pass.setError("New password and Re-Password doesn't matched.");
         		  }     		 
             }else{
         	  re_pass.setFocusable(true);
               re_pass.setError("Enter Re-Password.");
             }
		    }else{
		      new_pass.setFocusable(true);
	          new_pass.setError("Enter New Password.");
			}
		}else{
			old_pass.setFocusable(true);
			old_pass.setError("Old password is empty.");
		}
		
	}
	void save(){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("old_pass", old_pass.getText().toString());
		// re_pass is not sent; it only guards against typing mistakes in the new password.
		params.put("new_pass", new_pass.getText().toString());
		params.put("role",MySession.getRole(context));
		params.put("user_id",MySession.getLoggedInId(context));
		httpClient.post(Config.CommonAPI+"change_password", params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
						// Shown on the same context as the toasts and dialogs, and closed again in
						// onFinish.
						SpitechUtility.showProgress(context, "Wait...");
						 
					}
					
			        @Override
			        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			        	 String result = new String(responseBody);
			        	 Log.d(Tag,result);
			        	 try {
							JSONObject jsonObject=new JSONObject(result);
							String msg=jsonObject.getString("message").trim();
							  String status_code=jsonObject.getString("status_code").trim();
							 if(status_code.equalsIgnoreCase("1")){
								    Toast.makeText(context, "Password changed successfully", Toast.LENGTH_LONG).show();
								    // The role is read before the session is cleared so the login
								    // screen still receives it as an extra.
								    String role=MySession.getRole(context);
								    MySession.clearMySession(context);
								    Intent intent = new Intent(context, LoginActivity.class);
								    intent.putExtra("role",role);
								    // NEW_TASK with CLEAR_TASK removes every activity of the task,
								    // so Back cannot return to screens of the old session.
								    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								    finish();
								    startActivity(intent);	
							 }else{
									// msg is the server's explanation for the rejected change.
									new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
									.setTitleText(Config.MessageHeader)		
									.setContentText(msg)
									.show();
								}
			        	 } catch (Exception e) {
						// A reply that is not valid JSON or lacks a key ends here with only a log
						// entry and no dialog.
						Log.d(Tag,e.toString());
			        	 }
		        	
			        }
			        @Override
			        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			            Throwable error) {
						new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(Config.MessageHeader)
						.setContentText(getString(R.string.request_failed))
						.show();
			        }
			        
			        @Override
			        public void onFinish() {
			            // Completed the request (either success or failure)
			        	super.onFinish();
			        	// Closes the progress dialog from onStart after success and failure alike.
			        	SpitechUtility.closeProgress();
			        }
			       
					
				});
		
		
	}
    
   
   
}
