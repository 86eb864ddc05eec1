/*
 * Turns a list of RetailerData into rows showing the full name, the user name and the photo. A
 * ViewHolder stored as the row's tag keeps the three views, so a recycled row skips the lookups.
 * The photo address goes to a SpiTechImageLoader made per adapter, which loads it in the
 * background.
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
import com.evlenix.storage.RetailerData;

import java.util.ArrayList;

/**
 * Retailer rows show the name, the user name and the photo (already a full address).
 */
public class RetailerAdapter  extends BaseAdapter {
	ArrayList<RetailerData> list=new ArrayList<RetailerData>();
	Context context;
	private static LayoutInflater inflater = null;
	public SpiTechImageLoader spiTechImageLoader;

	public RetailerAdapter(Context mContext,ArrayList<RetailerData> list) {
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

	/**
	 * Caches one row's views; it is stored in the row's tag and read back when the row is
	 * recycled.
	 */
	public static class ViewHolder {
		public TextView retailerName;
		public TextView uname;
		public ImageView photo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		// A new row is inflated and its holder filled once; a recycled row reuses the holder from
		// its tag.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.top_retailers_row, null);

			holder = new ViewHolder();

			holder.retailerName = vi.findViewById(R.id.retailer_name);
			holder.uname = vi.findViewById(R.id.uname);
			holder.photo = vi.findViewById(R.id.photo);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		// First and last name are joined with one space, so "A" and "B" give "A B", and an empty
		// last name leaves a trailing space.
		holder.retailerName.setText(list.get(position).getFirstName()+" "+list.get(position).getLastName());
		holder.uname.setText(list.get(position).getUname());
		// The loader shows its placeholder until the image arrives, then fills holder.photo only
		// if no newer address was asked for it.
		spiTechImageLoader.DisplayImage(list.get(position).getPhoto(), holder.photo);

		return vi;
	}

}
