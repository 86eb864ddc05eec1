/*
 * Lists offers as rows of four text lines: a "Get" headline with the amount and offer type, the
 * title, the coupon code and the end date. getView inflates offer_zone_row only when no recycled
 * row is passed in, and caches the text views in a ViewHolder on the row's tag. No images are
 * loaded, so unlike the product adapters this one has no image loader.
 */
package com.evlenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlenix.R;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.OfferData;

import java.util.ArrayList;

public class OfferAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<OfferData> list=new ArrayList<OfferData>();
	Context context;
	private static LayoutInflater inflater = null;
	static double total=0;
	
	public OfferAdapter(Context mContext,ArrayList<OfferData> list) {
		context = mContext;
		this.list=list;
		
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
		public TextView  offerType;
		public TextView offerTitle;
		public TextView couponCode;
		public TextView valid_till;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;
		// When a row is recycled, all four texts are overwritten below, so nothing from the
		// previous offer remains.
		if(convertView==null)
		{
		
			vi = inflater.inflate(R.layout.offer_zone_row, null);
				
			holder = new ViewHolder();

			holder.offerTitle = vi.findViewById(R.id.offer_title);
			holder.offerType = vi.findViewById(R.id.offer_type);
			holder.couponCode = vi.findViewById(R.id.coupon_code);
			holder.valid_till = vi.findViewById(R.id.valid_till);
			
			vi.setTag(holder);
					
		}
		else 
			holder=(ViewHolder)vi.getTag();

		
		// The headline joins "Get ", the amount formatted by getRs, a space and the offer type, in
		// that order.
		String offerType="Get "+SpitechUtility.getRs(list.get(position).getAmount())+" "+list.get(position).getOfferType();
		holder.offerType.setText(offerType);
		
		holder.offerTitle.setText(list.get(position).getOfferTitle());
		
		holder.couponCode.setText("Code : "+list.get(position).getCouponCode());

		// Only the offer's end date is shown. It is passed to getMyDate with the pattern
		// d-MMM-yyyy and prefixed with "Valid Till : ".
		holder.valid_till.setText("Valid Till : "+ SpitechUtility.getMyDate("d-MMM-yyyy", list.get(position).getToDate()));
		
		return vi;
	}

	@Override
	public void onClick(View view) {
	}
	
}
