/*
 * Adapts a list of CustomerData for a ListView. Each row inflates customer_row once and keeps its
 * views in a ViewHolder stored as the view's tag. Rows are refilled from the item at their
 * position.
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
import com.evlenix.storage.CustomerData;

import java.util.ArrayList;

/**
 * Customer rows show the photo, full name, mobile and city.
 */
public class CustomerAdapter extends BaseAdapter {
	/**
	 * Replaced by the caller's list in the constructor. Changes to that list show after the owner
	 * calls notifyDataSetChanged.
	 */
	ArrayList<CustomerData> list=new ArrayList<CustomerData>();
	Context context;
	/**
	 * Static, so it is shared by all instances and reassigned by each constructor.
	 */
	private static LayoutInflater inflater = null;
	public SpiTechImageLoader spiTechImageLoader;

	public CustomerAdapter(Context mContext,ArrayList<CustomerData> list) {
		context = mContext;
		this.list=list;
		// Built on the application context, so the loader does not hold on to the screen that
		// created the adapter.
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	public static class ViewHolder {
		public ImageView photo;
		public TextView name;
		public TextView mobile;
		public TextView city;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;

		// A recycled row already has its holder in the tag. Only new rows are inflated and looked
		// up.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.customer_row, null);

			holder = new ViewHolder();

			holder.photo = vi.findViewById(R.id.photo);
			holder.name = vi.findViewById(R.id.name);
			holder.mobile = vi.findViewById(R.id.mobile);
			holder.city = vi.findViewById(R.id.city);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		CustomerData data=list.get(position);
		holder.name.setText(data.getFirstName()+" "+data.getLastName());
		holder.mobile.setText(data.getMobile());
		holder.city.setText(data.getCity());
		// The photo value is used exactly as stored, with no Config.FileLocation prefix, unlike
		// the prize thumbnails.
		spiTechImageLoader.DisplayImage(data.getPhoto(), holder.photo);

		return vi;
	}
}
