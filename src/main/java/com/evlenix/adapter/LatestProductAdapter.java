/*
 * Renders product rows with a shortened name, a struck-through market price, the sale price, a
 * photo and a third line that depends on the session role. For most roles that line is the
 * retailer price, which is the sale price minus the retailer margin. For a customer it is
 * overwritten with the percent discount from market price to sale price. Rows use the
 * latest_product_row layout with a ViewHolder kept in the view's tag.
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
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.Product;

import java.util.ArrayList;

public class LatestProductAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	private static LayoutInflater inflater = null;
	private Activity activity;
	public SpiTechImageLoader spiTechImageLoader; 

	public LatestProductAdapter(Context c,ArrayList<Product> list) {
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
		public TextView  retailer_price;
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
			holder.retailer_price = vi.findViewById(R.id.retailer_price);		
			
			
			holder.product_photo = vi.findViewById(R.id.product_photo);
			

			vi.setTag(holder);
		}
		else 
			holder=(ViewHolder)vi.getTag();

		String product=list.get(position).getProductName().toString();
		product=SpitechUtility.toCamelCase(product);
		
		// Names longer than 25 characters are cut to 22 plus three dots, giving exactly 25; a
		// 30-character name becomes its first 22 characters followed by "...".
		if(product.length()>25)
		{
			product=product.substring(0,22)+"...";
		}
		
		holder.product_name.setText(product);
		// Prices arrive as strings and must parse as numbers, or Double.parseDouble throws
		// NumberFormatException while the row is bound.
		Double marketPrice=Double.parseDouble(list.get(position).getMarketPrice().toString());
		Double salePrice=Double.parseDouble(list.get(position).getSalePrice().toString());
		holder.market_price.setText(SpitechUtility.getRs(marketPrice));
		holder.sale_price.setText(SpitechUtility.getRs(salePrice));
		SpitechUtility.setStrikeThrough(holder.market_price);
		
		// Example: a sale price of 500 and a retailer margin of 50 show "RP : " followed by 450
		// formatted by getRs.
		double retailerPrice=Double.parseDouble(list.get(position).getSalePrice())-Double.parseDouble(list.get(position).getRetailerMargin());
		holder.retailer_price.setText("RP : "+SpitechUtility.getRs(retailerPrice));
        
        // customers see the discount percentage instead of the retailer price
        if(MySession.getRole(context).equalsIgnoreCase("customer"))
        {
        	// Example: market 1000 and sale 750 give (250*100)/1000 = 25, shown as "25.00% OFF" by
        	// the two-decimal format.
        	Double perOff=((marketPrice-salePrice)*100)/marketPrice;
        	holder.retailer_price.setText(String.format("%.2f", perOff)+"% OFF");
        }
    	
    	spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.product_photo);
		
		return vi;
	}

	@Override
	public void onClick(View v) {
			}
	

}
