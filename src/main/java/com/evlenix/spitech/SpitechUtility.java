package com.evlenix.spitech;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpitechUtility {
    static ProgressDialog progressDialog;

    /** Shows the one progress dialog with the message, replacing any that is open. */
    public static void showProgress(Context context, String message) {
        closeProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            // the activity that showed it is already gone
        }
        progressDialog = null;
    }

    /** Money text, such as "Rs. 1250.50". */
    public static String getRs(double amount) {
        return "Rs. " + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * The server's date "yyyy-MM-dd" (or "yyyy-MM-dd HH:mm:ss") in the pattern, such as "dd-MMM-yyyy";
     * text that is no such date is answered unchanged.
     */
    public static String getMyDate(String pattern, String serverDate) {
        try {
            String format = serverDate.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            Date date = new SimpleDateFormat(format, Locale.ENGLISH).parse(serverDate.trim());
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (Exception ex) {
            return serverDate;
        }
    }

    /** "LED tv STAND" -> "Led Tv Stand". */
    public static String toCamelCase(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            if (out.length() > 0) {
                out.append(" ");
            }
            if (!word.isEmpty()) {
                out.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return out.toString();
    }

    public static void setStrikeThrough(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** Makes a list inside a scrolling screen tall enough to show all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Makes a grid inside a scrolling screen tall enough to show all its rows of that many columns. */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    /** "device_id": the device's Android id ("" when it has none). */
    public static String getDeviceInfo(String key, Context context) {
        if (key.equalsIgnoreCase("device_id")) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
        return "";
    }

    /** Opens the app's page in the store app, or on the store's web site when there is no store app. */
    public static void launchMarket(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
