/*
 * Adapts a list of PrizeData for prize_row. Each row reuses a ViewHolder kept in the view's tag.
 * It fills the title and type text, prefixes the end date with "Valid Till : ", and starts
 * SpiTechImageLoader on the thumbnail.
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
import com.evlenix.spitech.Config;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.PrizeData;

import java.util.ArrayList;

/**
 * Prize rows show the title, the prize type, the end date and the thumbnail.
 */
public class PrizeAdapter  extends BaseAdapter {
	ArrayList<PrizeData> list=new ArrayList<PrizeData>();
	Context context;
	/**
	 * Static, so every instance shares it and each constructor reassigns it.
	 */
	private static LayoutInflater inflater = null;
	public SpiTechImageLoader spiTechImageLoader;

	public PrizeAdapter(Context mContext,ArrayList<PrizeData> list) {
		context = mContext;
		this.list=list;
		// Built on the application context, so the loader does not hold on to the screen.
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
		// Ids are positions rather than prize ids.
		return position;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView prizeType;
		public TextView valid_till;
		public ImageView thumbnail;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.prize_row, null);

			holder = new ViewHolder();

			holder.title = vi.findViewById(R.id.title);
			holder.prizeType = vi.findViewById(R.id.prize_type);
			holder.valid_till = vi.findViewById(R.id.valid_till);
			holder.thumbnail = vi.findViewById(R.id.thumbnail);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		holder.title.setText(list.get(position).getTitle());
		holder.prizeType.setText(list.get(position).getType());
		// getMyDate formats the end date with d-MMM-yyyy, which has a single-digit day, unlike the
		// lead rows' dd.
		holder.valid_till.setText("Valid Till : "+ SpitechUtility.getMyDate("d-MMM-yyyy", list.get(position).getToDate()));
		// Thumbnails are stored as relative paths and are joined to Config.FileLocation before
		// loading.
		spiTechImageLoader.DisplayImage(Config.FileLocation+list.get(position).getThumbnail(), holder.thumbnail);

		return vi;
	}

}
