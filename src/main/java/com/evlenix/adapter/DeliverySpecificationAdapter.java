/*
 * Adapts a list of Product for a ListView. Each row inflates delivery_specification_row when there
 * is no recycled view. The row's spec_value text is set to the item's delivery specification
 * value.
 */
package com.evlenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlenix.R;
import com.evlenix.storage.Product;

import java.util.ArrayList;

/**
 * Delivery specification rows, one line of text each.
 */
public class DeliverySpecificationAdapter extends BaseAdapter {
	ArrayList<Product> list=new ArrayList<Product>();
	Context context;
	/**
	 * Static, so every instance shares it and each constructor overwrites it.
	 */
	private static LayoutInflater inflater = null;

	public DeliverySpecificationAdapter(Context mContext,ArrayList<Product> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled view is reused as is. Only a null convertView causes an inflate.
		if(convertView==null)
			vi = inflater.inflate(R.layout.delivery_specification_row, null);

		// Without a holder, the text view is looked up again on each call. Each row has just one
		// view to find.
		TextView value = vi.findViewById(R.id.spec_value);
		value.setText(list.get(position).getDeliverySpecValue());
		return vi;
	}
}
