/*
 * Builds the category cells of a product type from a list of TypeProductCategory. Each cell shows
 * the category name in title case and a thumbnail fetched by a SpiTechImageLoader. Taps go back to
 * the owning FragmentProductType through onTypeItemClick with the cell's position. The context
 * comes from the fragment's activity, so the fragment must be attached when the adapter is made.
 */
package com.evlenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenix.FragmentProductType;
import com.evlenix.R;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.evlenix.storage.TypeProductCategory;

import java.util.ArrayList;

/**
 * Category cells of a product type, each with a thumbnail and the name. A tapped cell calls the
 * fragment's onTypeItemClick with its position.
 */
public class TypeCategoriesAdapter extends BaseAdapter {
	ArrayList<TypeProductCategory> list=new ArrayList<TypeProductCategory>();
	Context context;
	FragmentProductType fragment;
	private static LayoutInflater inflater = null;
	public SpiTechImageLoader spiTechImageLoader;

	public TypeCategoriesAdapter(FragmentProductType fragment,ArrayList<TypeProductCategory> list) {
		this.fragment = fragment;
		// If getActivity answers null here, the getApplicationContext call below throws, so
		// construct only while the fragment is attached.
		context = fragment.getActivity();
		this.list=list;
		spiTechImageLoader=new SpiTechImageLoader(context.getApplicationContext());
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
		public TextView category;
		public ImageView thumbnail;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;

		if(convertView==null)
		{
			// Inflated only when nothing is offered for recycling; the holder is then stored as
			// the tag for reuse.
			vi = inflater.inflate(R.layout.type_category_row, null);

			holder = new ViewHolder();
			holder.category = vi.findViewById(R.id.category);
			holder.thumbnail = vi.findViewById(R.id.thumbnail);

			vi.setTag(holder);
		}
		else
			holder=(ViewHolder)vi.getTag();

		// toCamelCase capitalises each space-separated word, so "LED tv STAND" shows as "Led Tv
		// Stand".
		holder.category.setText(SpitechUtility.toCamelCase(list.get(position).getCategory()));
		// The thumbnail address is used as given; the loader's placeholder shows until the image
		// loads.
		spiTechImageLoader.DisplayImage(list.get(position).getThumbnail(), holder.thumbnail);
		// Set on every bind, since a recycled cell may now stand for another position.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position goes back; the fragment must look the item up in its own copy
				// of the list.
				fragment.onTypeItemClick(position);
			}
		});

		return vi;
	}
}
