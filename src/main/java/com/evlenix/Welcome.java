/*
 * Shows two buttons. Each starts LoginActivity with its own role string as the "role" extra.
 * Welcome stays on the back stack beneath the login screen.
 */
package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The launcher: the user chooses Customer or Retailer and goes on to LoginActivity with that
 * "role" ("customer" / "retailer").
 */
public class Welcome extends AppCompatActivity {
    Button btnCustomer, btnRetailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        btnCustomer = findViewById(R.id.btnCustomer);
        btnRetailer = findViewById(R.id.btnRetailer);
        btnCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin("customer");
            }
        });
        btnRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin("retailer");
            }
        });
    }

    /**
     * LoginActivity reads the exact lowercase strings "customer" and "retailer". Any other value
     * would reach it unchanged.
     */
    void openLogin(String role) {
        Intent intent = new Intent(Welcome.this, LoginActivity.class);
        intent.putExtra("role", role);
        startActivity(intent);
    }
}
