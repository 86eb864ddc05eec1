/*
 * Builds the home screen. Three buttons start OfferZone, TopRetailers, and ProductListing with
 * all_product set to 1. A brand list, backed by two parallel lists, is filled by loadBrands from
 * get_brands. Tapping row n passes the nth brand id and name to ProductListing, which works only
 * because both lists are always appended together.
 */
package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen: opens the offer zone, the top retailers and all products, and lists the brands
 * from get_brands, each opening that brand's products.
 */
public class FragmentHome extends Fragment {
    String Tag = "FragmentHome";
    ListView brandListView;
    /**
     * Display names, index-aligned with brandIdList. The adapter reads this list directly.
     */
    ArrayList<String> brandList = new ArrayList<>();
    /**
     * Brand ids, at the same index as their names in brandList.
     */
    ArrayList<Integer> brandIdList = new ArrayList<>();
    ArrayAdapter<String> brandAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        getActivity().setTitle("Home");

        root.findViewById(R.id.btnOfferZone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OfferZone.class));
            }
        });
        root.findViewById(R.id.btnTopRetailers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopRetailers.class));
            }
        });
        // ProductListing reads all_product and brand_id as int extras.
        root.findViewById(R.id.btnAllProducts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProductListing.class);
                intent.putExtra("all_product", 1);
                startActivity(intent);
            }
        });

        // The adapter wraps brandList itself, so entries added later appear after
        // notifyDataSetChanged.
        brandAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, brandList);
        brandListView = root.findViewById(R.id.brandListView);
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductListing.class);
                intent.putExtra("brand_id", brandIdList.get(position));
                // The name passed on is the camel-cased display text, not the raw value from the
                // server.
                intent.putExtra("brand", brandList.get(position));
                startActivity(intent);
            }
        });
        // Called on every onCreateView. The lists are fields and are not cleared here, so each
        // load appends to what they already hold.
        loadBrands();
        return root;
    }

    void loadBrands() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        httpClient.post(Config.CommonAPI + "get_brands", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject value = jArray.getJSONObject(i);
                            // The id is added before the name. If reading "brand" then throws,
                            // brandIdList ends one entry longer than brandList for that row.
                            brandIdList.add(value.getInt("brand_id"));
                            brandList.add(SpitechUtility.toCamelCase(value.getString("brand")));
                        }
                    } else {
                        // A refusal shows the server's message and adds no brands.
                        Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
                // Runs even after an exception, so brands parsed before the failure stay visible.
                // For example, a third element lacking brand_id leaves the first two listed.
                brandAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logged; the list stays empty.
                Log.d(Tag, error.toString());
            }
        });
    }
}
