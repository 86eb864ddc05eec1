/*
 * Gives shop screens two helpers: init stores the screen's context and, when SpitechNetworking
 * reports no connection, starts NoNetwork on top of the current screen. setCart posts the session
 * user's role and id to get_cart_items and writes the size of the returned array into cartCount
 * from the response callback. A subclass should call init early in its setup, and should read
 * cartCount only once the server has answered.
 */
package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpitechNetworking;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the shop screens: the screen's context, the network check, and the number of items in
 * the session user's cart.
 */
public class BaseActivity extends AppCompatActivity {
    Context context;
    /**
     * Starts at 0. A failed request or a parse error keeps whatever value it held before.
     */
    int cartCount = 0;
    String BaseTag = "BaseActivity";

    /** Opens NoNetwork when there is no connection. */
    public void init(Context context) {
        this.context = context;
        if (!SpitechNetworking.isInternetAvailable(context)) {
            Intent intent = new Intent(context, NoNetwork.class);
            startActivity(intent);
        }
    }

    /** Counts the session user's cart items from get_cart_items into cartCount. */
    public void setCart(Context context) {
        // The request runs asynchronously. Straight after setCart returns, cartCount still holds
        // the previous value.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("role", MySession.getRole(context));
        params.put("user_id", MySession.getLoggedInId(context));
        httpClient.post(Config.CommonAPI + "get_cart_items", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jObject = new JSONObject(new String(responseBody));
                    // The status is trimmed and compared ignoring case, so " 1 " counts as
                    // success. Any other status resets the count to 0.
                    if (jObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // message holds a JSON array sent as a string, so it is parsed a second
                        // time. For example, "[{…},{…}]" gives a count of 2.
                        cartCount = new JSONArray(jObject.getString("message")).length();
                    } else {
                        cartCount = 0;
                    }
                } catch (Exception e) {
                    // A missing key or malformed JSON lands here and leaves cartCount unchanged.
                    Log.d(BaseTag, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(BaseTag, String.valueOf(error));
            }
        });
    }
}
