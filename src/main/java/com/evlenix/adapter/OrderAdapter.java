/*
 * Displays orders as rows of order id, date, time and a status word. getView inflates orders_row
 * only when there is no recycled row, stores the four text views in a ViewHolder on the tag, and
 * then fills them from the OrderData at that position. The numeric status code is turned into a
 * label before it is shown.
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
import com.evlenix.storage.OrderData;

import java.util.ArrayList;

public class OrderAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<OrderData> list=new ArrayList<OrderData>();
	Context context;
	private static LayoutInflater inflater = null;
	static double total=0;
	static int qty=1;
	
	public OrderAdapter(Context mContext,ArrayList<OrderData> list) {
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
		public TextView orderId;
		public TextView orderDate;
		public TextView orderTime;
		public TextView status;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;

		if(convertView==null)
		{
		
			vi = inflater.inflate(R.layout.orders_row, null);
				
			holder = new ViewHolder();

			holder.orderId = vi.findViewById(R.id.order_id);
			holder.orderDate = vi.findViewById(R.id.order_date);
			holder.orderTime = vi.findViewById(R.id.order_time);
			holder.status = vi.findViewById(R.id.status);
			
			vi.setTag(holder);
					
		}
		else 
			holder=(ViewHolder)vi.getTag();

		
		// The numeric order id is turned into a string first, because passing an int to setText
		// would be taken as a string resource id.
		holder.orderId.setText(String.valueOf(list.get(position).getOrderId()));
		// The date is formatted with the pattern dd-MMM-yyyy, while the time string is shown
		// exactly as stored.
		holder.orderDate.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", list.get(position).getOrderDate()));
		holder.orderTime.setText(list.get(position).getOrderTime());
		
		// The label starts as New and is replaced only by a matching code.
		String statusText="New";
		
		// Code 1 maps to Processing and 2 to Dispatched; any other value, including 0 or an
		// unknown code, keeps New.
		if(list.get(position).getStatus()==1)
		{
			statusText="Processing";
		}
		else if(list.get(position).getStatus()==2)
		{
			statusText="Dispatched";
		}
		holder.status.setText(statusText);
		
		return vi;
	}

	@Override
	public void onClick(View view) {
	}
	
}
