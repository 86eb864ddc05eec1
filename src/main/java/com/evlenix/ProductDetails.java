/*
 * Shows one product's detail screen and lets the user add it to the server-side cart. The product
 * id arrives as an intent extra. onCreate binds the views and adapters and then starts five
 * independent asynchronous POST requests: details, similar products, recommended products,
 * delivery specification and product specification. Each callback parses a JSON envelope whose
 * status_code "1" means success and whose message field carries the payload, then fills a list
 * owned by an adapter or sets view text directly. Adding to the cart posts the quantity plus
 * device, role and user identity, then opens the cart screen.
 */
package com.evlenix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.adapter.DeliverySpecificationAdapter;
import com.evlenix.adapter.ProductAdapter;
import com.evlenix.adapter.ProductSpecificationAdapter;
import com.evlenix.custom.HorizontalListView;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity built on BaseActivity, whose setCart and init helpers are called from initMainContent
 * and after a cart change.
 */
public class ProductDetails extends BaseActivity {
    Context context;
    String Tag = "ProductDetails";
    private HorizontalListView recomendProductListView;
    private HorizontalListView similarProductListView;
     ProductAdapter recommendProductAdapter;
     ProductAdapter similarProductAdapter;
     DeliverySpecificationAdapter deliverySpecAdapter;
     ProductSpecificationAdapter productSpecAdapter;

    ArrayList<Product> similarProductList = new ArrayList<>();
    ArrayList<Product> recomendProductList = new ArrayList<>();
    /**
     * Product objects are reused here only as holders for a single delivery-spec value, and in
     * productSpecList for field/value pairs, so the spec adapters can share the Product model.
     */
    ArrayList<Product> deleverySpecList = new ArrayList<>();
    ArrayList<Product> productSpecList = new ArrayList<>();

    int product_id;
    TextView txt_name,txt_sale_price,txt_market_price,txt_emi;
    WebView txt_description;
    ImageView img_photo;
    SpiTechImageLoader spiTechImageLoader;
    /**
     * Read once from SpitechUtility in initMainContent and sent with every add_to_cart request so
     * the server can tie the cart to this device.
     */
    String deveice_id = "";

    /**
     * Shared between the quantity dialog's plus/minus handlers and its OK handler, so the last
     * value shown in the dialog is the one submitted.
     */
    int qty = 1;
    LinearLayout recommendedContainer,similarContainer;
    ListView delivery_spec,product_spec;
    Button btnAddToCart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);
        initMainContent();
    }
    /**
     * Order matters here: views and adapters must be bound before the load methods run, because
     * their callbacks write into these fields and lists.
     */
    void initMainContent(){
        context = this;
        setCart(context);
        recommendedContainer = findViewById(R.id.recommendedContainer);
        similarContainer = findViewById(R.id.similarContainer);

        deveice_id = SpitechUtility.getDeviceInfo("device_id", context);

        // The launching intent must carry an int extra "product_id"; Bundle.getInt returns 0 when
        // that key is absent.
        product_id = getIntent().getExtras().getInt("product_id");
        txt_name = findViewById(R.id.txt_name);
        img_photo = findViewById(R.id.img_photo);
        txt_sale_price = findViewById(R.id.txt_sale_price);
        txt_market_price = findViewById(R.id.txt_market_price);
        txt_emi  = findViewById(R.id.txt_emi);
        txt_description = findViewById(R.id.txt_description);

        btnAddToCart  = findViewById(R.id.btnAddToCart);
        // The button always submits a quantity of "1"; only showInputDialog lets the user pick a
        // different amount.
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addToCart("1");
            }
        });


        similarProductAdapter = new ProductAdapter(context,similarProductList);
        similarProductListView = findViewById(R.id.similarProductListView);
        similarProductListView.setAdapter(similarProductAdapter);
        // Tapping a similar item starts a new ProductDetails for that product on top of this one,
        // so the back button returns to the current product.
        similarProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,ProductDetails.class);
                Log.d(Tag,"product_id"+similarProductList.get(position).getProductId());
                intent.putExtra("product_id",similarProductList.get(position).getProductId());
                startActivity(intent);
            }
        });
        recommendProductAdapter = new ProductAdapter(context,recomendProductList);
        recomendProductListView = findViewById(R.id.recomendProductListView);
        recomendProductListView.setAdapter(recommendProductAdapter);
        recomendProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,ProductDetails.class);
                intent.putExtra("product_id",recomendProductList.get(position).getProductId());
                 startActivity(intent);
            }
        });

        deliverySpecAdapter = new DeliverySpecificationAdapter(context,deleverySpecList);
        delivery_spec = findViewById(R.id.delivery_spec);
        delivery_spec.setAdapter(deliverySpecAdapter);


        productSpecAdapter = new ProductSpecificationAdapter(context,productSpecList);
        product_spec = findViewById(R.id.product_spec);
        product_spec.setAdapter(productSpecAdapter);

        // Created before the loads start because the details callback uses it to display the
        // featured image.
        spiTechImageLoader = new SpiTechImageLoader(context);
        // The five requests run concurrently and their callbacks may arrive in any order; each
        // touches only its own list, adapter or views.
        loadSimilarProduct(product_id);
        loadProductDetails(product_id);
        loadRecommendedProduct(product_id);
       loadDeliverySpecification(product_id);
       loadProductSpecification(product_id);
        init(context);

        // The loads are asynchronous, so at this point the lists are normally still empty and both
        // containers get hidden; the similar and recommended callbacks make them visible again
        // once they have items.
        if(recommendProductAdapter.getCount() == 0){
            recommendedContainer.setVisibility(View.GONE);
        }

        if(similarProductAdapter.getCount() == 0){
            similarContainer.setVisibility(View.GONE);
        }


    }
    /**
     * Fills the header views from get_product_details. The server's message field is read as a
     * string and parsed again as a JSON object, which works whether it was sent as a nested object
     * or as an encoded string.
     */
    void loadProductDetails(int product_id){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("product_id",product_id);
        httpClient.post(Config.CommonAPI + "get_product_details", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {

                    JSONObject object = new JSONObject(result);
                    if(object.getString("status_code").equalsIgnoreCase("1")){
                        Log.d(Tag, object.getString("message").toString());
                        JSONObject mainData = new JSONObject(object.getString("message").toString());
                        // The same camel-cased name is used for the window title and for the name
                        // label.
                        setTitle(SpitechUtility.toCamelCase(mainData.getString("name")));
                        txt_name.setText(SpitechUtility.toCamelCase(mainData.getString("name")));
                        spiTechImageLoader.DisplayImage(Config.FileLocation + mainData.getString("featured_image"), img_photo);
                        // The description is HTML, so it is rendered in a WebView with no base URL
                        // rather than set as plain text.
                        txt_description.loadDataWithBaseURL(null, mainData.getString("description"), "text/html", "utf-8", null);
                        txt_emi.setText("EMI Available at Rs." + mainData.getString("emi"));
                        // The public sale price is shown first and then overwritten for retailers,
                        // so the retailer branch must stay after this line.
                        txt_sale_price.setText(SpitechUtility.getRs(mainData.getDouble("sale_price")));
                        //for retailer set discount
                        if(MySession.getRole(context).equalsIgnoreCase("retailer")){
                            // Retailers see sale_price minus retailer_margin, for example 1000 -
                            // 150 gives a displayed price of 850.
                            double rp = mainData.getDouble("sale_price")-mainData.getDouble("retailer_margin");
                            txt_sale_price.setText(SpitechUtility.getRs(rp));
                        }
                        txt_market_price.setText(SpitechUtility.getRs(mainData.getDouble("market_price")));
                        // The market price is struck through so it reads as the original price
                        // next to the sale price.
                        SpitechUtility.setStrikeThrough(txt_market_price);
                    }else {
                        Log.d(Tag, "No Record Found");
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });



    }
    /**
     * Appends each product in the get_similar array to similarProductList, prefixing the photo
     * path with Config.FileLocation so the adapter receives a full image location.
     */
    void loadSimilarProduct(int product_id) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("product_id",product_id);
        httpClient.post(Config.CommonAPI + "get_similar", params, new AsyncHttpResponseHandler() {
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
                            similarProductList.add(w);
                        }
                        similarProductAdapter.notifyDataSetChanged();

                    } else {
                        Log.d(Tag, "No Record Found");
                    }
                } catch (Exception e) {}
                // Runs even after a parse error or a non-1 status, so the list view always
                // reflects whatever entries were added before the failure.
                similarProductAdapter.notifyDataSetChanged();
                // the container was hidden before the asynchronous load finished
                if (!similarProductList.isEmpty()) {
                    similarContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Each element's "value" becomes one row; after the adapter refreshes, the ListView height is
     * recomputed from its children, which lets a ListView sit inside a scrolling page without
     * collapsing to one row.
     */
    void loadDeliverySpecification(int product_id) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("product_id",product_id);
        httpClient.post(Config.CommonAPI + "get_delivery_specification", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);

                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {

                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject value = jArray.getJSONObject(x);
                            Product p = new Product();
                            p.setDeliverySpecValue(value.getString("value").toString());
                            deleverySpecList.add(p);
                        }
                        deliverySpecAdapter.notifyDataSetChanged();
                        // Must follow notifyDataSetChanged so the height is measured from the
                        // newly added rows.
                        SpitechUtility.setListViewHeightBasedOnChildren(delivery_spec);
                    }
                } catch (Exception e) {}
                deliverySpecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Same flow as the delivery specification, except each row holds a field/value pair.
     */
    void loadProductSpecification(int product_id) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("product_id",product_id);
        httpClient.post(Config.CommonAPI + "get_product_specification", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {

                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject value = jArray.getJSONObject(x);
                            Product ps = new Product();
                            ps.setProductSpecField(value.getString("field").toString());
                            ps.setProductSpecValue(value.getString("value").toString());
                            productSpecList.add(ps);
                        }
                        productSpecAdapter.notifyDataSetChanged();
                        SpitechUtility.setListViewHeightBasedOnChildren(product_spec);
                    } else {
                        Log.d(Tag, "No Record Found");
                    }
                } catch (Exception e) {}
                productSpecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Mirrors loadSimilarProduct for the get_recommended endpoint, writing into
     * recomendProductList and re-showing recommendedContainer when at least one item arrives.
     */
    void loadRecommendedProduct(int product_id) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("product_id",product_id);
        httpClient.post(Config.CommonAPI + "get_recommended", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);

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
                            recomendProductList.add(w);
                        }
                        recommendProductAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(Tag, "No Record Found");
                    }
                } catch (Exception e) {}
                recommendProductAdapter.notifyDataSetChanged();
                // the container was hidden before the asynchronous load finished
                if (!recomendProductList.isEmpty()) {
                    recommendedContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * The quantity is a string, for example "1" from the button or "3" from the dialog. unit_id is
     * always "1", and role and user id come from MySession, so a guest and a logged-in user send
     * different identities.
     */
    void addToCart(String qty){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key",Config.api_key);
        params.put("device_id",deveice_id);
        params.put("product_id",product_id);
        params.put("qty",qty);
        params.put("unit_id","1");
        params.put("role",MySession.getRole(context));
        params.put("user_id",MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "add_to_cart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    // Whatever the status, the server message is shown, the cart indicator is
                    // refreshed through setCart and the cart screen is opened; only a parse
                    // failure skips all three.
                    String msg = object.getString("message").trim();
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    setCart(context);
                    Intent intent = new Intent(context,Cart.class);
                    startActivity(intent);
                }catch (Exception ex){
                    Log.d(Tag, ex.toString());
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(Tag,throwable.toString());
            }
        });

    }
    /**
     * Builds a non-cancelable quantity picker whose middle label holds the current count, starting
     * at 1.
     */
    protected void showInputDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptView = layoutInflater.inflate(R.layout.input_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);


        final TextView btn_minus = promptView.findViewById(R.id.btn_minus);
        final  TextView btn_qty = promptView.findViewById(R.id.btn_qty);
        final  TextView btn_plus = promptView.findViewById(R.id.btn_plus);

        btn_minus.setText("-");
        btn_minus.setBackgroundDrawable(promptView.getResources().getDrawable(R.drawable.border));
        btn_plus.setText("+");
        btn_plus.setBackgroundDrawable(promptView.getResources().getDrawable(R.drawable.border));
        btn_qty.setText("1");

        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the label each time, so the label is the source of
                // truth; from 3 a tap gives 2, while from 1 the value stays 1 and a toast explains
                // the minimum.
                qty = Integer.parseInt(btn_qty.getText().toString());
                if(qty > 1){
                    qty--;
                }else {
                    qty=1;
                    Toast.makeText(context,"Minimum Quantity must be 1.",Toast.LENGTH_SHORT).show();
                }
                btn_qty.setText(String.valueOf(qty));
            }
        });
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied; from 3 a tap gives 4.
                qty = Integer.parseInt(btn_qty.getText().toString());
                qty++;
                btn_qty.setText(String.valueOf(qty));
            }
        });


         alertDialogBuilder.setCancelable(false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                       // Submits the shared qty field, which holds the last value set by plus or
                       // minus. If neither was tapped it keeps its previous value, initially 1.
                       addToCart(String.valueOf(qty));

                    }
                }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
