package com.evlenix;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.evlenix.spitech.SpitechNetworking;

/** Base of the dashboard and account screens: the screen's context and the network check. */
public class AppBaseActivity extends AppCompatActivity {
    Context context;

    /** Opens NoNetwork when there is no connection. */
    public void init(Context context) {
        this.context = context;
        if (!SpitechNetworking.isInternetAvailable(context)) {
            Intent intent = new Intent(context, NoNetwork.class);
            startActivity(intent);
        }
    }
}
