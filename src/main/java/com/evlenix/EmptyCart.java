/*
 * Screen for an empty shopping cart whose only action is a home link that starts MainActivity.
 */
package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class EmptyCart extends BaseActivity {

    TextView lnk_home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.cart_empty);
        setTitle("Shoping Cart");
        // context is assigned before the listener is attached, and the listener reads it only when
        // clicked.
        context=this;
        lnk_home=findViewById(R.id.lnk_home);
        lnk_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,MainActivity.class);
                startActivity(intent);
            }
        });


    }
}
