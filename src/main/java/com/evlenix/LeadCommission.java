/*
 * Sets the Lead Commission layout once, then on every resume retitles the screen, stores context
 * and links the list to its empty view.
 */
package com.evlenix;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

public class LeadCommission extends AppBaseActivity {
   String Tag = "LeadCommission";
   Context context;

   ListView listView1;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.lead_commission);

   }

   @Override
   protected void onResume() {
      initMainContent();
      super.onResume();
   }

   void initMainContent() {
      setTitle("Lead Commission");
      context = this;


      listView1 = findViewById(R.id.listView1);
      // A list shows its empty view whenever it has no adapter or an empty one.
      listView1.setEmptyView(findViewById(R.id.empty));
   }
}
