/*
 * Sets the title on every resume and ties the list view from the commission layout to an
 * empty-state view.
 */
package com.evlenix;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

public class Commission extends AppBaseActivity {
String Tag="Commission";
Context context;
ListView listView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission);
		
	}
	@Override
	protected void onResume() {
	initMainContent();
		super.onResume();
	}
	void initMainContent()
	{
		setTitle("Commission");
		context=this;
		listView1=findViewById(R.id.listView1);
		// The empty view is shown in place of the list while the list has no adapter or an empty
		// one.
		listView1.setEmptyView(findViewById(R.id.empty));
	}
}
