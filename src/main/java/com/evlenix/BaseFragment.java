/*
 * Fills a product type screen with banner images. loadBanner posts the type id to get_banners and
 * waits for the answer. For each element of the returned array, it adds a new ImageView to the
 * view's bannerContainer and hands the image path to SpiTechImageLoader. The container must
 * already exist in the fragment's layout under that id.
 */
package com.evlenix;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpiTechImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the product type screens: shows the type's banners in the view's bannerContainer.
 */
public class BaseFragment extends Fragment {
    String Tag = "BaseFragment";

    /**
     * Posts type_id to get_banners. It is called from onCreateView, before the fragment has its
     * view, so the view is looked up only when the answer arrives; a fragment already gone has
     * none and shows nothing.
     */
    public void loadBanner(String typeId) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("type_id", typeId);
        params.put("api_key", Config.api_key);
        httpClient.post(Config.CommonAPI + "get_banners", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Both conditions must hold. A view-less fragment or any status other than "1"
                    // adds nothing. The status here is not trimmed, unlike the checks in the shop
                    // screens.
                    if (getView() != null && object.getString("status_code").equalsIgnoreCase("1")) {
                        LinearLayout bannerContainer = getView().findViewById(R.id.bannerContainer);
                        SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(getActivity());
                        // message carries the banner array as a JSON string. Each element needs an
                        // "image" key.
                        JSONArray jArray = new JSONArray(object.getString("message"));
                        for (int i = 0; i < jArray.length(); i++) {
                            ImageView banner = new ImageView(getActivity());
                            banner.setAdjustViewBounds(true);
                            // Banners are appended in array order and never cleared first. A
                            // second call on the same view therefore adds a second set after the
                            // first.
                            bannerContainer.addView(banner, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // The path from the server is appended to Config.FileLocation to build
                            // the full address. The image loader fills the ImageView when the
                            // image arrives.
                            spiTechImageLoader.DisplayImage(Config.FileLocation + jArray.getJSONObject(i).getString("image"), banner);
                        }
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only logged; the container stays as it was.
                Log.d(Tag, error.toString());
            }
        });
    }
}
