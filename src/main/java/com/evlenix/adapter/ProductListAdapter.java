/*
 * Renders product rows from the product_listing_row layout with the full name, a struck-through
 * market price, the sale price and a photo. A new row is inflated only when no recycled view is
 * given, and its views are cached in a ViewHolder on the row's tag. The photo is handed to an
 * image loader created with the application context, and no click handling is attached to the
 * rows.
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

public class ProductListAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	private static LayoutInflater inflater = null;
	public SpiTechImageLoader spiTechImageLoader; 

	public ProductListAdapter(Context c,ArrayList<Product> list) {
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
		public TextView product_id;
		public TextView sale_price;
		public TextView market_price;
		
		public ImageView product_photo;
		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.product_listing_row, null);
			

			holder = new ViewHolder();
			
			holder.product_name = vi.findViewById(R.id.product_name);
			holder.market_price = vi.findViewById(R.id.market_price);		
			holder.sale_price = vi.findViewById(R.id.sale_price);
			
			holder.product_photo = vi.findViewById(R.id.product_photo);
			

			vi.setTag(holder);
		}
		else 
			holder=(ViewHolder)vi.getTag();

		// Unlike ProductAdapter and LatestProductAdapter, the name is not shortened here; the full
		// camel-cased name is shown.
		String product=list.get(position).getProductName().toString();
		product=SpitechUtility.toCamelCase(product);
		
		holder.product_name.setText(product);
		// Prices come as strings and must parse as numbers; a non-numeric value makes
		// Double.parseDouble throw NumberFormatException.
		holder.market_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getMarketPrice().toString())));
		holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice().toString())));
		// The strike-through is set on every bind, so it does not depend on whether the row was
		// recycled.
		SpitechUtility.setStrikeThrough(holder.market_price);
		
    	spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);
		
		return vi;
	}

	@Override
	public void onClick(View view) {

	}
	
}
