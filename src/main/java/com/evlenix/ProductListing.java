/*
 * Lists products fetched from the get_products endpoint and opens ProductDetails for the tapped
 * row. The launching intent picks one of three filters: all products, a brand, or a type and
 * category. Any filter not chosen keeps the string "0", and all four filter values are posted
 * together. Results are appended to productList, which the ProductListAdapter displays.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evlenix.adapter.ProductListAdapter;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListing extends BaseActivity {
    Context context;
    String Tag = "ProductListing";

    /**
     * The "0" defaults are sent as-is for filters that the intent does not set.
     */
    String category_id = "0";
    String category  = "0";
    String type_id = "0";
    String  brand_id = "0";
    String all_product="0";
    ProductListAdapter productListAdapter;
    ListView productListView;
    ArrayList<Product>productList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_listing);
        initMainContent();
    }
    void initMainContent(){
         context = this;
         String title = "";
         // all_product takes priority over brand_id, and the category branch is used only when
         // neither extra is present. For example, an intent with brand_id 7 posts brand_id "7" and
         // "0" for type_id, category_id and all_product.
         if(getIntent().hasExtra("all_product")){
             all_product = String.valueOf(getIntent().getExtras().getInt("all_product"));
             title = "All Products";
         }else if(getIntent().hasExtra("brand_id")){
             brand_id = String.valueOf(getIntent().getExtras().getInt("brand_id"));
             title = getIntent().getExtras().getString("brand");
         }else{
             // In the category branch the extras are read as strings, unlike the int extras in the
             // other two branches, so callers must put them as strings.
             type_id = getIntent().getExtras().getString("type_id");
             category_id = getIntent().getExtras().getString("category_id");
             category = getIntent().getExtras().getString("category");
             title = category;
         }
         setTitle(SpitechUtility.toCamelCase(title));
        productListAdapter = new ProductListAdapter(context,productList);
        productListView = findViewById(R.id.productListView);
        productListView.setAdapter(productListAdapter);
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context,ProductDetails.class);
                // Passes the tapped row's product id as an int extra, matching how ProductDetails
                // reads it.
                intent.putExtra("product_id",productList.get(position).getProductId());
                startActivity(intent);
            }
        });

        loadProducts();
    }


    void loadProducts() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("type_id",type_id);
        params.put("brand_id",brand_id);
        params.put("category_id",category_id);
        params.put("all_product",all_product);
        httpClient.post(Config.CommonAPI + "get_products", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag+"similar", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {

                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject value = jArray.getJSONObject(x);
                            Product w = new Product();
                            w.setProductId(value.getInt("product_id"));
                            w.setProductName(value.getString("name"));
                            w.setMarketPrice(value.getString("market_price"));
                            w.setSalePrice(value.getString("sale_price"));
                            w.setPhoto(Config.FileLocation+value.getString("photo"));
                            productList.add(w);
                        }
                        productListAdapter.notifyDataSetChanged();

                    } else {
                        Log.d(Tag, "No Record Found");
                        // On a non-1 status the server's message is shown to the user instead of
                        // being parsed as a product array.
                        Toast.makeText(context, object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {}
                // Called again outside the try, so rows parsed before an exception are still
                // displayed.
                productListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
