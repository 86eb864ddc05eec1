/*
 * Feeds a list of AppWorldData entries to an Android list or grid, one row per entry showing an
 * app name and a thumbnail. getView builds each row from the app_world_row layout and keeps its
 * two views in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. The name
 * is passed through SpitechUtility.toCamelCase, and the thumbnail value goes to an image loader
 * built on the application context.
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
import com.evlenix.storage.AppWorldData;

import java.util.ArrayList;

public class AppWorldAdapter  extends BaseAdapter implements View.OnClickListener {
	ArrayList<AppWorldData> list=new ArrayList<AppWorldData>();
	Context context;
	/**
	 * Static, so each new adapter replaces the inflater that every instance of this class uses.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	public SpiTechImageLoader spiTechImageLoader; 

	public AppWorldAdapter(Context mContext,ArrayList<AppWorldData> list) {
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
		// The id is simply the position, so an id does not follow an entry when the list is
		// reordered.
		return position;
	}

	public static class ViewHolder {
		public TextView appName;
		public ImageView thumbnail;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached; otherwise the holder cached in the tag is reused.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.app_world_row, null);
			
			holder = new ViewHolder();
			
			holder.appName = vi.findViewById(R.id.appName);
			holder.thumbnail = vi.findViewById(R.id.thumbnail);
			
			vi.setTag(holder);
		}
		else 
			holder=(ViewHolder)vi.getTag();

		holder.appName.setText(SpitechUtility.toCamelCase(list.get(position).getAppName().toString()));
		
		spiTechImageLoader.DisplayImage(list.get(position).getThumbnail(), holder.thumbnail);
		
		
		return vi;
	}

	@Override
	public void onClick(View v) {
			}
	
	
}
