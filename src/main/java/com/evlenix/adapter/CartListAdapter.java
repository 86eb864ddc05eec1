/*
 * Shows the shopping cart as rows and lets the user change each item's quantity or delete it,
 * reporting back to the hosting Cart activity. Each row shows the name, quantity, formatted sale
 * price and photo. The plus and minus handlers rewrite the row's quantity text, update the
 * Product's qty and move total by one sale price, then call Cart.ShowTotal. Delete taps go to
 * Cart.DeleteMyCartItem and row taps to Cart.onItemClick. The context given to the constructor
 * must be a Cart, since every click handler casts it.
 */
package com.evlenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenix.Cart;
import com.evlenix.R;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;

import java.util.ArrayList;

public class CartListAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	private static LayoutInflater inflater = null;
	/**
	 * total starts at the cart total that Cart sets after each load, and changes by one sale price
	 * per plus or minus click. qty is static, so every row and every instance shares it.
	 */
	public double total=0;
	static int qty=1;
	
	public SpiTechImageLoader spiTechImageLoader; 

	public CartListAdapter(Context c,ArrayList<Product> list) {
		context = c;
		this.list=list;
		spiTechImageLoader=new SpiTechImageLoader(c.getApplicationContext());
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView  product_name;
		public TextView  sale_price;
		public TextView btn_minus;
		public TextView btn_plus;
		public TextView product_id;
		public TextView product_qty;

		public ImageView btn_delete;
		public ImageView product_photo;
		
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;
String product="";
		if(convertView==null)
		{
		
			vi = inflater.inflate(R.layout.cart_listing_row, null);
				
			holder = new ViewHolder();

			holder.product_name = vi.findViewById(R.id.product_name);
			holder.sale_price = vi.findViewById(R.id.sale_price);
			holder.product_qty = vi.findViewById(R.id.priduct_qty);
			holder.product_photo = vi.findViewById(R.id.product_photo);
			holder.btn_minus = vi.findViewById(R.id.btn_minus);
			holder.btn_plus = vi.findViewById(R.id.btn_plus);
			holder.btn_delete = vi.findViewById(R.id.item_delete);
			vi.setTag(holder);
					
		}
		else 
			holder=(ViewHolder)vi.getTag();

		
		 product=list.get(position).getProductName().toString();
		 product=SpitechUtility.toCamelCase(product);
		
		if(product.length()>20)
		{
		}
		
		holder.product_name.setText(product);
		// The plus and minus handlers read this text back and parse it as an int, so the stored
		// quantity must be a whole number.
		holder.product_qty.setText(list.get(position).getQty());
		holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice().toString())));
				spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);

		holder.btn_minus.setText("-");
			holder.btn_minus.setBackgroundDrawable(vi.getResources().getDrawable(R.drawable.border));
		holder.btn_plus.setText("+");
			holder.btn_plus.setBackgroundDrawable(vi.getResources().getDrawable(R.drawable.border));

		
        holder.btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The quantity is read from the row's text, not from the Product, and is lowered
            	// only while above 1. It never drops below 1, and at 1 total stays unchanged.
            	// Example: quantity 3 at sale price 50 becomes 2, and total falls by 50.
            	qty=Integer.parseInt(holder.product_qty.getText().toString());
            	
            	if(qty>1)
            	{
            		qty=qty-1;
            		total=total-Double.parseDouble(list.get(position).getSalePrice());
            	}
            	// ShowTotal receives the already changed total before the row text and the Product
            	// are updated.
            	Cart obj=(Cart)context;
				obj.ShowTotal(total);
            	
                holder.product_qty.setText(String.valueOf(qty));
                
                list.get(position).setQty(String.valueOf(qty));
            }
        });

        holder.btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// There is no upper bound: each tap adds one and adds the sale price to total, so
            	// quantity 2 at price 50 becomes 3 and total rises by 50.
            	qty=Integer.parseInt(holder.product_qty.getText().toString());
            	qty=qty+1;
            	total=total+Double.parseDouble(list.get(position).getSalePrice());
            	Cart obj=(Cart)context;
				obj.ShowTotal(total);
                
                holder.product_qty.setText(String.valueOf(qty));
                
                list.get(position).setQty(String.valueOf(qty));
            }
        });
        
        
        
        
        // The delete listener receives the product's row id, not its list position, together with
        // the camel-cased name.
        holder.btn_delete.setOnClickListener(new OnMyCartItemDeleteClickListener(list.get(position).getRowId(), product));
        // The row-tap listener keeps only the position and looks up the product id when tapped.
        vi.setOnClickListener(new OnItemClickListener(position));
		return vi;
	}

	@Override
	public void onClick(View view) {
	}
	

	private class OnMyCartItemDeleteClickListener implements View.OnClickListener {
		private int mPosition;
		private String mProductName;

		OnMyCartItemDeleteClickListener(int position, String productName) {
			mPosition = position;
			mProductName= productName;
		}

		@Override
		public void onClick(View v) {
			Cart sct = (Cart)context;
			sct.DeleteMyCartItem(mPosition, mProductName);
			
		}
	}
	
	private class OnItemClickListener implements View.OnClickListener {
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			Cart scp = (Cart)context;
			int product_id=list.get(mPosition).getProductId();	
			scp.onItemClick(product_id);
		}
	}
}
