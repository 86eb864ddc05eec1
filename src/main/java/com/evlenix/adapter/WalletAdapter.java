/*
 * Turns a list of WalletData into rows with the remark, type, credit date, expiry date and amount.
 * A ViewHolder kept in the row's tag caches the five text views across recycling. The dates and
 * the amount are formatted through SpitechUtility before display.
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
import com.evlenix.storage.WalletData;

import java.util.ArrayList;

/**
 * Wallet rows show the remark, type, credit and expiry dates and the amount.
 */
public class WalletAdapter  extends BaseAdapter {
	ArrayList<WalletData> list=new ArrayList<WalletData>();
	Context context;
	/**
	 * Static, shared by all instances and replaced by each constructor.
	 */
	private static LayoutInflater inflater = null;

	public WalletAdapter(Context mContext,ArrayList<WalletData> list) {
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
		public TextView remark;
		public TextView type;
		public TextView creditDate;
		public TextView expiryDate;
		public TextView amount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;

		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.wallet_row, null);

			holder = new ViewHolder();

			holder.remark = vi.findViewById(R.id.remark);
			holder.type = vi.findViewById(R.id.type);
			holder.creditDate = vi.findViewById(R.id.credit_date);
			holder.expiryDate = vi.findViewById(R.id.expiry_date);
			holder.amount = vi.findViewById(R.id.amount);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		// The item is read once and used for all five fields.
		WalletData data=list.get(position);
		holder.remark.setText(data.getRemark());
		holder.type.setText(data.getType());
		// getMyDate parses yyyy-MM-dd, or yyyy-MM-dd HH:mm:ss when the text is longer than ten
		// characters, and prints day, short month name and year; text that does not parse is shown
		// unchanged.
		holder.creditDate.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", data.getCreditDate()));
		holder.expiryDate.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", data.getExpiryDate()));
		// getRs always prints two decimals with a dot, so 1250.5 shows as "Rs. 1250.50".
		holder.amount.setText(SpitechUtility.getRs(data.getAmount()));

		return vi;
	}
}
