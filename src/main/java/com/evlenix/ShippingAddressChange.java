package com.evlenix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlenix.spitech.MySession;

/**
 * Edits the shipping address, prefilled from the session, and passes it to OrderConfirmation in the
 * "address" extra. This screen does not write the address back to the session.
 */
public class ShippingAddressChange extends BaseActivity {
    String Tag="ShippingAddressChange";

    EditText shipping_address;
    TextView lnkChangeShipping;
    Button btnSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address_change);
        setTitle("Change Shipping Address");
        context=this;
        btnSave=findViewById(R.id.btnSave);
        shipping_address=findViewById(R.id.shipping_address);
        shipping_address.setText(MySession.getAddress(context));
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,OrderConfirmation.class);
                intent.putExtra("address",shipping_address.getText().toString());
                startActivity(intent);
            }
        });
    }
}
