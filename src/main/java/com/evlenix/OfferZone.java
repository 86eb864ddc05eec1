/*
 * Shows three lists (prizes, cashback offers and discount offers), each loaded from the server and
 * opening a details screen when a row is tapped. onCreate only sets the layout. Every onResume
 * calls initMainContent, which rebuilds the three lists and adapters, wires their click handlers
 * and starts three independent requests. Each response handler fills only its own list and
 * adapter, so the answers may arrive in any order. Failed requests are ignored, leaving that
 * list's empty view showing.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlenix.adapter.OfferAdapter;
import com.evlenix.adapter.PrizeAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.OfferData;
import com.evlenix.storage.PrizeData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferZone extends BaseActivity {
    LinearLayout prizeContainer,cashbackContainer,discountContainer;
    String Tag="OfferZone";
    Context context;
    ListView prizeListview,cashbackListview,discountListview;
    /**
     * cashbackList and discountList share OfferData and OfferAdapter; only the type parameter sent
     * to get_offers tells them apart.
     */
    ArrayList<OfferData> cashbackList,discountList;
    ArrayList<PrizeData> prizelist;
    PrizeAdapter prizeAdapter;
    OfferAdapter cashbackAdapter,discountAdpater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_zone);
    }

     /**
      * Loading sits in onResume, so the lists are fetched again each time the screen returns to
      * the front, for example after a details screen closes.
      */
     @Override
     protected void onResume() {
        initMainContent();
         super.onResume();
     }

    void initMainContent(){
        setTitle("Offer Zone");
        context=this;
        prizeContainer=findViewById(R.id.prizeContainer);
        cashbackContainer=findViewById(R.id.cashbackContainer);
        discountContainer=findViewById(R.id.discountContainer);
        prizeListview=findViewById(R.id.prizeListView);
        discountListview=findViewById(R.id.discountListview);
        cashbackListview=findViewById(R.id.cashbackListview);
        // Each list gets a new backing list and adapter, and each answer empties its list before
        // filling it, so rows from an earlier resume are dropped rather than duplicated.
        prizelist=new ArrayList<PrizeData>();
        prizeAdapter=new PrizeAdapter(context,prizelist);
        prizeListview.setAdapter(prizeAdapter);
        // textView1, textView2 and textView3 are the empty views of the prize, cashback and
        // discount lists, shown while their adapters hold no rows.
        prizeListview.setEmptyView(findViewById(R.id.textView1));
        AdapterView.OnItemClickListener eventlistener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,PrizeDetails.class);
                // The handlers read the list fields at click time, so a position maps to the same
                // index in whatever the latest response filled.
                intent.putExtra("prize_id",prizelist.get(position).getPrizeId());
                startActivity(intent);
            }
        };
        prizeListview.setOnItemClickListener(eventlistener);

        cashbackList=new ArrayList<OfferData>();
        cashbackAdapter=new OfferAdapter(context,cashbackList);
        cashbackListview.setAdapter(cashbackAdapter);
        cashbackListview.setEmptyView(findViewById(R.id.textView2));
        AdapterView.OnItemClickListener eventListener2=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Cashback and discount rows both open OfferZoneDetails and pass only the row's
                // offer id.
                Intent intent=new Intent(context,OfferZoneDetails.class);
                intent.putExtra("offer_id",cashbackList.get(position).getOfferId());
                startActivity(intent);
            }
        };

        cashbackListview.setOnItemClickListener(eventListener2);
        discountList=new ArrayList<OfferData>();
        discountAdpater=new OfferAdapter(context,discountList);
        discountListview.setAdapter(discountAdpater);
        discountListview.setEmptyView(findViewById(R.id.textView3));
        AdapterView.OnItemClickListener eventListener3=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                Intent intent=new Intent(context,OfferZoneDetails.class);
                intent.putExtra("offer_id",discountList.get(position).getOfferId());
                startActivity(intent);
            }
        };
        discountListview.setOnItemClickListener(eventListener3);
        // The three requests start in this order but run asynchronously, so their answers can
        // arrive in any order.
        loadDiscount();
        loadCashback();
        loadPrize();
    }

    /**
     * Posts api_key and the session role to get_prize. On status_code "1", message is a JSON array
     * string whose elements map field by field to PrizeData; for example,
     * {"prize_id":7,"title":"T",...} becomes a row with id 7. Any other code leaves the list as it
     * was.
     */
    void loadPrize() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("role", MySession.getRole(context));
        httpClient.post(Config.CommonAPI + "get_prize", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jObj = new JSONObject(result);
                    String statuscode = jObj.getString("status_code");
                    if (statuscode.equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(jObj.getString("message"));
                        // The list is cleared only after the status is "1" and message has parsed
                        // as an array. If a later row lacks a field, getInt or getString throws,
                        // the loop stops, and rows already added remain.
                        prizelist.clear();
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value = jArray.getJSONObject(row);
                            PrizeData item = new PrizeData();
                            item.setPrizeId(value.getInt("prize_id"));
                            item.setTitle(value.getString("title"));
                            item.setType(value.getString("type"));
                            item.setFromDate(value.getString("from_date"));
                            item.setToDate(value.getString("to_date"));
                            item.setDescription(value.getString("description"));
                            item.setThumbnail(value.getString("thumbnail"));
                            prizelist.add(item);
                        }
                        prizeAdapter.notifyDataSetChanged();
                        // The height helper is called after notifyDataSetChanged, so it works on
                        // the filled adapter.
                        SpitechUtility.setListViewHeightBasedOnChildren(prizeListview);
                    }
                }catch(Exception ex) {}
                // This second notify also runs after a swallowed exception, so partly parsed rows
                // still reach the screen.
                prizeAdapter.notifyDataSetChanged();
            }

            // Failures are not reported; the list stays empty and shows its empty view.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    /**
     * Posts type "Cashback" to get_offers. Each element maps to OfferData, with amount read as a
     * double and status as an int, so "amount":"12.5" parses as 12.5 but a non-numeric value
     * throws into the silent catch.
     */
    void loadCashback(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("type","Cashback");
        httpClient.post(Config.CommonAPI+"get_offers", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                try {
                    JSONObject jObj=new JSONObject(result);
                    String statuscode = jObj.getString("status_code");
                    if (statuscode.equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(jObj.getString("message"));
                        cashbackList.clear();
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value=jArray.getJSONObject(row);
                            OfferData item=new OfferData();
                            item.setOfferId(value.getInt("offer_id"));
                            item.setOfferTitle(value.getString("offer_title"));
                            item.setOfferType(value.getString("offer_type"));
                            item.setAmount(value.getDouble("amount"));
                            item.setToDate(value.getString("to_date"));
                            item.setStatus(value.getInt("status"));
                            item.setCouponCode(value.getString("coupon_code"));
                            cashbackList.add(item);
                        }
                        cashbackAdapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(cashbackListview);
                    }
                }catch(Exception ex){}
                cashbackAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Same request and parsing as loadCashback, but with type "Discount", filling discountList and
     * discountAdpater.
     */
    void loadDiscount(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("type","Discount");
        httpClient.post(Config.CommonAPI+"get_offers", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result=new String(responseBody);
                try {
                    JSONObject jObj=new JSONObject(result);
                    String statuscode = jObj.getString("status_code");
                    if (statuscode.equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(jObj.getString("message"));
                        // Clearing here drops only earlier rows of this list; cashbackList is
                        // untouched.
                        discountList.clear();
                        for (int row = 0; row < jArray.length(); row++) {
                            JSONObject value=jArray.getJSONObject(row);
                            OfferData item=new OfferData();
                            item.setOfferId(value.getInt("offer_id"));
                            item.setOfferTitle(value.getString("offer_title"));
                            item.setOfferType(value.getString("offer_type"));
                            item.setAmount(value.getDouble("amount"));
                            item.setToDate(value.getString("to_date"));
                            item.setStatus(value.getInt("status"));
                            item.setCouponCode(value.getString("coupon_code"));
                            discountList.add(item);
                        }
                        discountAdpater.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(discountListview);
                    }
                }catch(Exception ex){}
                discountAdpater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
