/*
 * Shows the logged-in user's account screen with name, email and photo taken from MySession, plus
 * four tappable boxes that each launch another activity. onCreate sets the layout, then appInit
 * binds the views, fills them and wires the click listeners. Each listener catches any exception
 * from starting its activity and only logs it under Tag.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;

public class AccountActivity extends AppBaseActivity {
/**
 * Tappable rows of the layout, each bound in appInit to one target activity.
 */
LinearLayout box_change_password,box_edit_profile,box_my_wallet,upload_photo;
String Tag="MyAccount";
Context context;
TextView lbl_name,lbl_email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_account);
		setTitle("My Account");
		init(this);
		 // appInit must follow setContentView, because every findViewById in it looks up views of
		 // customer_account.
		 appInit();

	}
	void appInit(){
		 // Kept so the anonymous listeners below can build their Intents from this activity.
		 context=this;
		 lbl_name=findViewById(R.id.lbl_name);
		 lbl_email=findViewById(R.id.lbl_email);
		 box_change_password=findViewById(R.id.box_change_password);
		 box_edit_profile=findViewById(R.id.box_edit_profile);
		 box_my_wallet=findViewById(R.id.box_my_wallet);
		 upload_photo=findViewById(R.id.upload_photo);
		 
		 lbl_name.setText(MySession.getLoggedInName(context));
		 lbl_email.setText(MySession.getLoggedInEmail(context));
		 
		 ImageView image = findViewById(R.id.photo);
		 SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(this);
		 // The photo URL is the shared file location with the session's stored photo path
		 // appended.
		 spiTechImageLoader.DisplayImage(Config.FileLocation+MySession.getPhoto(this), image);
	
		 box_change_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					 Intent intent;
					 intent = new Intent(context,ChangePassword.class);
					 startActivity(intent);	    
				}catch (Exception e) {
					Log.d(Tag,e.toString());
				}
			}
		});
		 
		 upload_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						 Intent intent;
						 intent = new Intent(context,UploadPhoto.class);
						 startActivity(intent);	    
					}catch (Exception e) {
						Log.d(Tag,e.toString());
					}
				}
			});
		 
		 box_edit_profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						 Intent intent;
						 intent = new Intent(context,ProfileEditActivity.class);
						 startActivity(intent);	    
					}catch (Exception e) {
						Log.d(Tag,e.toString());
					}
				}
			});
		 box_my_wallet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						 Intent intent;
						 intent = new Intent(context,WalletActivity.class);
						 startActivity(intent);	    
					}catch (Exception e) {
						Log.d(Tag,e.toString());
					}
				}
			});
 		
 		
	}
	 
}
