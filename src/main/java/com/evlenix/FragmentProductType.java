/*
 * onCreateView reads the type name and id from the fragment arguments and uses the name for the
 * title and two headings. It then binds three adapters to lists this fragment owns and starts
 * independent POST requests keyed by the type id. Each handler reads a status_code and message
 * pair: status "1" means message holds a JSON array whose rows are appended to the matching list
 * before its adapter is notified, and any other status toasts message. Tapping a product opens
 * ProductDetails with its id, and onTypeItemClick opens ProductListing for a category. Requests
 * finish in any order, and only the category request shows a progress dialog.
 */
package com.evlenix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlenix.adapter.LatestProductAdapter;
import com.evlenix.adapter.TypeCategoriesAdapter;
import com.evlenix.custom.HorizontalListView;
import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;
import com.evlenix.storage.TypeProductCategory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product type: a category grid and horizontal top-selling and best-selling lists, all
 * loaded with the type id from the arguments.
 */
public class FragmentProductType extends BaseFragment {
    String Tag = "ProductType";
    /**
     * Backing list of typeCategoriesAdapter; loadCategory appends to it and onTypeItemClick
     * indexes it by grid position.
     */
    ArrayList<TypeProductCategory> categoriesList = new ArrayList<TypeProductCategory>();
    TypeCategoriesAdapter typeCategoriesAdapter;
    GridView categoriesGridView;
    /**
     * Created and shown by loadCategory and dismissed by whichever of its callbacks runs.
     */
    ProgressDialog progress;


    private HorizontalListView topSellingListView,bestSellingListView;

    /**
     * Each list is owned here and handed to its adapter, so a horizontal list updates by adding
     * rows to its list and calling notifyDataSetChanged.
     */
    ArrayList<Product> topSellingProductList = new ArrayList<Product>();
    ArrayList<Product> bestSellingProductList = new ArrayList<Product>();

    LatestProductAdapter topSellingProductAdapter, bestSellingProductAdapter;


    TextView txt_h1,txt_h3;
    /**
     * Placeholders, replaced from the arguments in onCreateView.
     */
    String productType="Product Type";
    String typeId="0";



    /**
     * Sets no arguments. The caller must attach a Bundle with type and type_id before the view is
     * created, since onCreateView reads both and getArguments would otherwise return null.
     */
    public static FragmentProductType newInstance() {
        FragmentProductType fragment = new FragmentProductType();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_product_type, null);
        // For example, type "mobiles" gives the headings "Most Selling mobiles" and "Top mobiles"
        // below.
        productType=getArguments().getString("type");
        typeId=getArguments().getString("type_id");


        getActivity().setTitle(SpitechUtility.toCamelCase(productType));
        txt_h1=root.findViewById(R.id.txt_h1);
        txt_h3=root.findViewById(R.id.txt_h3);
        txt_h1.setText("Most Selling "+productType);
        txt_h3.setText("Top "+productType);


        typeCategoriesAdapter = new TypeCategoriesAdapter(this, categoriesList);
        categoriesGridView = root.findViewById(R.id.categoriesGridView);
        categoriesGridView.setAdapter(typeCategoriesAdapter);


        topSellingListView=root.findViewById(R.id.latest_product_list);
        topSellingProductAdapter=new LatestProductAdapter(getActivity(),topSellingProductList);
        topSellingListView.setAdapter(topSellingProductAdapter);
        // position is used directly as an index into topSellingProductList, the list this adapter
        // shows.
        topSellingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetails.class);
                intent.putExtra("product_id",topSellingProductList.get(position).getProductId());
                startActivity(intent);
            }
        });

        bestSellingListView=root.findViewById(R.id.best_selling_product_list);
        bestSellingProductAdapter=new LatestProductAdapter(getActivity(),bestSellingProductList);
        bestSellingListView.setAdapter(bestSellingProductAdapter);
        // Same as the top selling handler, but indexing bestSellingProductList.
        bestSellingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetails.class);
                intent.putExtra("product_id",bestSellingProductList.get(position).getProductId());
                startActivity(intent);
            }
        });

        // The loads are started without waiting, all with the same type id. Each callback fills
        // only its own list, so the order in which they complete does not matter.
        loadCategory(typeId);
        loadTopSellingProduct(typeId);
        loadBestSellingProduct(typeId);


        loadBanner(typeId);

     return root;
    }








    /**
     * Posts type_id and api_key to get_categories behind a spinner that a touch outside it does
     * not dismiss.
     */
    private void loadCategory(String type_id) {
        progress = new ProgressDialog(getActivity());
        progress.setMessage("wait ...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type_id", type_id);
        params.put("api_key", Config.api_key);
        client.post(Config.CommonAPI + "get_categories", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // getString returns the array's JSON text, which is parsed back into a
                        // JSONArray. For example, message
                        // [{"category_id":"3","category":"Shoes","thumbnail":"s.png"}] adds one
                        // category whose thumbnail is Config.FileLocation + "s.png".
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            TypeProductCategory productCategory = new TypeProductCategory();


                            productCategory.setCategoryId(value.getString("category_id"));
                            productCategory.setCategory(value.getString("category"));
                            productCategory.setThumbnail(Config.FileLocation + value.getString("thumbnail"));
                            // Rows are appended and the list is never cleared here, so each call
                            // adds after whatever the list already holds.
                            categoriesList.add(productCategory);

                        }

                    } else {
                        Log.d(Tag, "No Record Found");
                        // getActivity is null once the fragment is detached, and a toast needs a
                        // context, so the message is dropped then.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                    typeCategoriesAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A malformed response toasts the exception text; categories parsed before the
                    // failure stay in the list.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }
                typeCategoriesAdapter.notifyDataSetChanged();
                // The dismissal comes after the try block, so the spinner closes whatever the
                // status.
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                // The height call is skipped when the grid has no rows.
                if (typeCategoriesAdapter.getCount() > 0) {
                     SpitechUtility.setGridViewHeightBasedOnChildren(categoriesGridView, 3);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request toasts the error text and closes the spinner, leaving the grid
                // unchanged.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });


    }

    /**
     * Same request shape as loadCategory, sent to get_best_selling_products, with no progress
     * dialog.
     */
    void loadBestSellingProduct(String typeId) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type_id", typeId);
        params.put("api_key", Config.api_key);
        String url = Config.CommonAPI + "get_best_selling_products";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    Log.d(Tag, result.toString());
                    JSONObject object = new JSONObject(result);
                    String status_code = object.getString("status_code");
                    if (status_code.equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product latestProduct = new Product();
                            // getInt accepts a number or a numeric string; any other value throws
                            // and ends the loop.
                            latestProduct.setProductId(value.getInt("product_id"));
                            latestProduct.setProductName(value.getString("name"));
                            latestProduct.setMarketPrice(value.getString("market_price"));
                            latestProduct.setSalePrice(value.getString("sale_price"));
                            latestProduct.setRetailerMargin(value.getString("retailer_margin"));
                            // The photo path gets the Config.FileLocation prefix, as category
                            // thumbnails do.
                            latestProduct.setPhoto(Config.FileLocation + value.getString("photo"));

                            bestSellingProductList.add(latestProduct);
                        }
                        bestSellingProductAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(Tag, "No Record Found");
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception ex) {
                }
                // Exceptions during parsing are swallowed, so rows added before one stay and this
                // refresh still shows them.
                bestSellingProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Mirrors loadBestSellingProduct, but fills topSellingProductList from
     * get_top_selling_products.
     */
    void loadTopSellingProduct(String typeId) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type_id", typeId);
        params.put("api_key", Config.api_key);
        String url = Config.CommonAPI + "get_top_selling_products";
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    Log.d(Tag, result.toString());
                    JSONObject object = new JSONObject(result);
                    String status_code = object.getString("status_code");
                    if (status_code.equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            Product latestProduct = new Product();
                            latestProduct.setProductId(value.getInt("product_id"));
                            latestProduct.setProductName(value.getString("name"));
                            latestProduct.setMarketPrice(value.getString("market_price"));
                            latestProduct.setSalePrice(value.getString("sale_price"));
                            latestProduct.setRetailerMargin(value.getString("retailer_margin"));
                            latestProduct.setPhoto(Config.FileLocation + value.getString("photo"));

                            topSellingProductList.add(latestProduct);
                        }
                        topSellingProductAdapter.notifyDataSetChanged();
                    } else {
                        Log.d(Tag, "No Record Found");
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception ex) {
                }
                topSellingProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * position indexes categoriesList. The intent carries this fragment's type id together with
     * the chosen category's id and name.
     */
    public void onTypeItemClick(int position) {
        Intent intent=new Intent(getActivity(),ProductListing.class);
        intent.putExtra("type_id",typeId);
        intent.putExtra("category_id",categoriesList.get(position).getCategoryId());
        intent.putExtra("category",categoriesList.get(position).getCategory());
        startActivity(intent);
    }
}
