/*
 * Renders product rows with a shortened name, a struck-through market price, the sale price and a
 * photo. It inflates the same latest_product_row layout as LatestProductAdapter but fills only
 * these four views, so any other views in that layout keep their inflated content. Views are
 * cached in a ViewHolder on the tag, and the photo is handed to an image loader built on the
 * application context.
 */
package com.evlenix.adapter;

import android.app.Activity;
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

public class ProductAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	private static LayoutInflater inflater = null;
	private Activity activity;
	public SpiTechImageLoader spiTechImageLoader; 

	public ProductAdapter(Context mContext,ArrayList<Product> list) {
		context = mContext;
		this.list=list;
		spiTechImageLoader=new SpiTechImageLoader(mContext.getApplicationContext());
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
		public TextView product_id;
		public TextView market_price;
		
		public ImageView product_photo;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.latest_product_row, null);
			

			holder = new ViewHolder();
			
			holder.product_name = vi.findViewById(R.id.product_name);
			holder.market_price = vi.findViewById(R.id.market_price);
			holder.sale_price = vi.findViewById(R.id.sale_price);

			holder.product_photo = vi.findViewById(R.id.product_photo);
			

			vi.setTag(holder);
		}
		else 
			holder=(ViewHolder)vi.getTag();

		String product=list.get(position).getProductName().toString();
		product=SpitechUtility.toCamelCase(product);
		
		// Names over 20 characters become their first 18 characters plus four dots, 22 in all; a
		// 25-character name shows 18 characters and "....".
		if(product.length()>20)
		{
			product=product.substring(0,18)+"....";
		}
		
		holder.product_name.setText(product);
		// Both prices are stored as strings and must parse as numbers, or Double.parseDouble
		// throws NumberFormatException.
		holder.market_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getMarketPrice().toString())));
		holder.sale_price.setText(SpitechUtility.getRs(Double.parseDouble(list.get(position).getSalePrice().toString())));
		// The strike-through is applied on every bind, so every row's market price is struck
		// through, whether the row is new or recycled.
		SpitechUtility.setStrikeThrough(holder.market_price);

    	spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);
		
		return vi;
	}

	@Override
	public void onClick(View v) {
			}
	
}
