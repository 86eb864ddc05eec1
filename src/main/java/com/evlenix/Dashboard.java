/*
 * Builds the dashboard of tiles: each tile either opens another screen or shows a branded Coming
 * Soon dialog. onCreate sets the layout and then calls appInit, which looks up twelve tiles,
 * attaches a click handler to each, and hides seven of them when the session role is customer. The
 * role is read once, when the screen is created.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;

public class Dashboard extends AppBaseActivity {
   /**
    * Log tag for the exceptions caught in the click handlers.
    */
   String Tag = "Dashboard";
   /**
    * Holds this activity, assigned in onCreate before appInit, so the anonymous listeners can
    * build intents and dialogs from it.
    */
   Context context;

   LinearLayout retailer_row;
   /**
    * One field per tile; each is assigned in appInit from the layout view id of the same name.
    */
   LinearLayout box_my_orders;
   LinearLayout box_my_account;
   LinearLayout box_app_world;
   LinearLayout box_easy_recharge;
   LinearLayout box_property;
   LinearLayout box_prizes;
   LinearLayout box_commission;
   LinearLayout box_lead_locking;
   LinearLayout box_lead_commission;
   LinearLayout box_customer_orders;
   LinearLayout box_sell_old_stock;
   LinearLayout box_customers;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      context = this;
      // The layout must be set before appInit, because findViewById searches it; without it every
      // lookup returns null and the first setOnClickListener throws.
      setContentView(R.layout.dashboard);
      setTitle("Dashboard");
      init(this);
      appInit();
   }

   void appInit() {
      box_my_orders = findViewById(R.id.box_my_orders);
      box_my_account = findViewById(R.id.box_my_account);
      box_app_world = findViewById(R.id.box_app_world);
      box_easy_recharge = findViewById(R.id.box_easy_recharge);
      box_property = findViewById(R.id.box_property);
      box_prizes = findViewById(R.id.box_prizes);
      box_commission = findViewById(R.id.box_commission);
      box_lead_locking = findViewById(R.id.box_lead_locking);
      box_lead_commission = findViewById(R.id.box_lead_commission);
      box_customer_orders = findViewById(R.id.box_customer_orders);
      box_sell_old_stock = findViewById(R.id.box_sell_old_stock);
      box_customers = findViewById(R.id.box_customers);

      // Navigation tiles wrap startActivity in a try block, so a failure to start the target
      // screen is logged under Tag and the dashboard stays open.
      box_my_orders.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            try {
               Intent intent = new Intent(context, Orders.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_my_account.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            try {
               Intent intent = new Intent(context, AccountActivity.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_app_world.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            try {
               Intent intent = new Intent(context, AppWorld.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      // Easy recharge, property, prizes and sell old stock open no screen; they only show the
      // Coming Soon dialog.
      box_easy_recharge.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            comingSoon();

         }
      });

      box_property.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            comingSoon();
         }
      });

      box_prizes.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            comingSoon();
         }
      });

      box_commission.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               Intent intent = new Intent(context, Commission.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_lead_locking.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               Intent intent = new Intent(context, LeadLocking.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_lead_commission.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               Intent intent = new Intent(context, LeadCommission.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_sell_old_stock.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            comingSoon();
         }
      });

      box_customer_orders.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               Intent intent = new Intent(context, CustomerOrders.class);
               startActivity(intent);
            } catch (Exception ex) {
               Log.d(Tag, ex.toString());
            }
         }
      });

      box_customers.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent intent = new Intent(context, Customers.class);
            startActivity(intent);
         }
      });


      // The comparison ignores case, so "Customer" also hides the seven tiles; any other role
      // leaves their visibility as the layout sets it. equalsIgnoreCase is called on the returned
      // role, so a null role throws here. The listeners stay attached, but a GONE view takes no
      // space and gets no clicks.
      if (MySession.getRole(context).equalsIgnoreCase("customer")) {
         box_commission.setVisibility(View.GONE);
         box_prizes.setVisibility(View.GONE);
         box_lead_locking.setVisibility(View.GONE);
         box_lead_commission.setVisibility(View.GONE);
         box_customer_orders.setVisibility(View.GONE);
         box_sell_old_stock.setVisibility(View.GONE);
         box_customers.setVisibility(View.GONE);
      }
   }

   /**
    * Shows a dialog with the app logo as its image, Config.MessageHeader as title and fixed text;
    * it only informs and navigates nowhere.
    */
   void comingSoon() {
      new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
              .setCustomImage(R.drawable.logo)
              .setTitleText(Config.MessageHeader)
              .setContentText("Coming Soon....").show();
   }
}
