/*
 * Shows a retry screen whose button checks connectivity again, opening MainActivity when a
 * connection is found and otherwise showing a toast and staying put.
 */
package com.evlenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evlenix.spitech.SpitechNetworking;

public class NoNetwork extends Activity {
    Button btnTry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network);
        btnTry=findViewById(R.id.btnTry);

        btnTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished when MainActivity opens, so it remains in the back
                // stack below it.
                if(SpitechNetworking.isInternetAvailable(NoNetwork.this)){
                    Intent intent=new Intent(NoNetwork.this,MainActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(NoNetwork.this,"Sorry! There is no available internet connection.",Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
