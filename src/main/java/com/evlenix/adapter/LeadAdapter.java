/*
 * Adapts a list of LeadData for lead_locking_row. Rows reuse their views through a ViewHolder kept
 * in the tag. Each row shows "Lead#" and the id, the date reformatted by SpitechUtility.getMyDate,
 * the stored time unchanged, and a status word.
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
import com.evlenix.storage.LeadData;

import java.util.ArrayList;

/**
 * Lead rows show the id, date and time, and Pending for status 0 or Locked for any other status.
 */
public class LeadAdapter extends BaseAdapter {
	ArrayList<LeadData> list=new ArrayList<LeadData>();
	Context context;
	/**
	 * Static, so it is shared by all instances and replaced by each new adapter.
	 */
	private static LayoutInflater inflater = null;

	public LeadAdapter(Context mContext,ArrayList<LeadData> list) {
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
		// Ids are positions, not lead ids.
		return position;
	}

	public static class ViewHolder {
		public TextView leadId;
		public TextView date;
		public TextView time;
		public TextView status;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		final ViewHolder holder;

		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.lead_locking_row, null);

			holder = new ViewHolder();

			holder.leadId = vi.findViewById(R.id.lead_id);
			holder.date = vi.findViewById(R.id.date);
			holder.time = vi.findViewById(R.id.time);
			holder.status = vi.findViewById(R.id.status);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		// For example, lead id 42 is shown as "Lead#42".
		holder.leadId.setText("Lead#"+String.valueOf(list.get(position).getLeadId()));
		// The stored date goes through getMyDate with the pattern dd-MMM-yyyy. The time field is
		// shown exactly as stored.
		holder.date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy", list.get(position).getDate()));
		holder.time.setText(list.get(position).getTime());
		// An exact string match: only "0" shows Pending. Values such as "00", " 0" or "1" all show
		// Locked.
		holder.status.setText(list.get(position).getStatus().equals("0") ? "Pending" : "Locked");

		return vi;
	}
}
