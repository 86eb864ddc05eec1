/*
 * Shows product lines as read-only rows with the name, the unit price times quantity, the line
 * total and a photo. getView inflates order_item_row only when no recycled row is given and keeps
 * the four views in a ViewHolder on the tag. The line total is computed here from the Product's
 * sale price and quantity strings and is not stored back. No listeners are attached, so the rows
 * cannot be edited.
 */
package com.evlenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenix.R;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;

import java.util.ArrayList;

public class OrderItemsAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	private static LayoutInflater inflater = null;
	static double total=0;

	public SpiTechImageLoader spiTechImageLoader; 

	public OrderItemsAdapter(Context c,ArrayList<Product> list) {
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
		public TextView price_qty;
		public TextView total;
		
		public ImageView product_photo;
		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
String product="";
		if(convertView==null)
		{
		
			vi = inflater.inflate(R.layout.order_item_row, null);
				
			holder = new ViewHolder();

			holder.product_name = vi.findViewById(R.id.product_name);
			holder.price_qty = vi.findViewById(R.id.price_qty);
			holder.total = vi.findViewById(R.id.total);
			holder.product_photo = vi.findViewById(R.id.product_photo);
			vi.setTag(holder);
					
		}
		else 
			holder=(ViewHolder)vi.getTag();

		
		 product=list.get(position).getProductName().toString();
		 product=SpitechUtility.toCamelCase(product);
		
		 holder.product_name.setText(product);
		 // The text is the getRs-formatted price, then "*", then the raw quantity string.
		 String priceQtyStr=SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice()))+"*"+list.get(position).getQty();
		holder.price_qty.setText(priceQtyStr);
		
		// Both strings must parse as numbers, or parseDouble throws; for example, sale price "120"
		// and qty "3" give 360.0, which is passed to getRs.
		double totalVal=Double.parseDouble(list.get(position).getSalePrice())*Double.parseDouble(list.get(position).getQty());
		holder.total.setText(SpitechUtility.getRs(totalVal));
		
		
				spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);

		
		return vi;
	}

	@Override
	public void onClick(View view) {
	}
	
}
