/*
 * Lists apps from the get_appworld endpoint in a grid, and tapping one opens its app_url with
 * ACTION_VIEW. appInit runs from onResume, so each time the screen comes to the front a new list
 * and adapter are built and the data is fetched again. The adapter and the click listener share
 * the same list, so grid positions index straight into it.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evlenix.adapter.AppWorldAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.storage.AppWorldData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppWorld extends AppBaseActivity{
 Context context;
 AppWorldAdapter adapter;
 ArrayList<AppWorldData> list;
 GridView listView1;
 String Tag="AppWorld";
 TextView lbl_total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_world);
		setTitle("App World");
		init(this);
	}
	
	 void appInit(){
		 context=this;
		 list=new ArrayList<AppWorldData>();
		 listView1=findViewById(R.id.listView1);
		 adapter=new AppWorldAdapter(context,list);
		 listView1.setAdapter(adapter);
		 // The empty view shows while list has no items, including while the request is in flight.
		 listView1.setEmptyView(findViewById(R.id.empty));
		 listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // position indexes list, which the adapter also displays, so the tapped cell and
	            // the URL match.
	            Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(list.get(position).getAppUrl()));  
	            startActivity(browse);   
	              
	              
	            }
	        });   
		 
		 loadData();
	 }
	 @Override
		protected void onResume() {
		 // This is the only place appInit runs, so the first load happens here rather than in
		 // onCreate, before super.onResume.
		 appInit();
		 super.onResume();
		}
	 void loadData(){
	  	AsyncHttpClient httpClient = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        httpClient.post(Config.CommonAPI+"get_appworld",params, new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		        	String result = new String(responseBody);
		        	Log.d(Tag,result);
		        	try {
		        		 JSONObject jObject=new JSONObject(result);
						 String status_code=jObject.getString("status_code");
						 if(status_code.equalsIgnoreCase("1")){
							 // message holds the array as JSON text, so it is read as a string and
							 // parsed again.
							 JSONArray jArray = new JSONArray(jObject.getString("message"));
							 // The list is emptied only on a successful reply; any other status
							 // leaves it as it was.
							 list.clear();
								for (int ii = 0; ii < jArray.length(); ii++){
								    	JSONObject value = jArray.getJSONObject(ii);
								    	AppWorldData data=new AppWorldData();
								    	data.setAppId(value.getInt("app_id"));
										data.setAppUrl(value.getString("app_url"));
										// Thumbnails arrive as relative paths and are made
										// absolute with the shared file location.
										data.setThumbnail(Config.FileLocation+value.getString("thumbnail"));
										data.setAppName(value.getString("app_name"));
										list.add(data);
								    }
								 adapter.notifyDataSetChanged();
						 }
		        	} catch (Exception e) {
		        		Log.d(Tag,e.toString());
					}
		        	 // Runs even when parsing failed, so the grid shows whatever entries were
		        	 // added before the error.
		        	 adapter.notifyDataSetChanged();
		        }

		        @Override
		        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
		            Throwable error) {
		        	Log.d(Tag,error.toString());
		        }
		    });
	 }
	
}
