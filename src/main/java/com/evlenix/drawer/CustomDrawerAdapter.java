/*
 * Shows drawer rows with each DrawerItem's name and icon. The same list is handed to ArrayAdapter
 * and kept in drawerItemList, so the count and the bound rows come from one list. A
 * DrawerItemHolder in the row's tag caches the two views, and the icon address is loaded by a
 * SpiTechImageLoader.
 */
package com.evlenix.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenix.R;
import com.evlenix.spitech.SpiTechImageLoader;

import java.util.List;

/**
 * Drawer rows with the type's icon and name. The adapter is backed by the caller's list, so rows
 * added to it show after notifyDataSetChanged.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;
	SpiTechImageLoader spiTechImageLoader;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		// ArrayAdapter gets the caller's list, so the row count follows that list.
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;
		spiTechImageLoader = new SpiTechImageLoader(context.getApplicationContext());
	}

	public static class DrawerItemHolder {
		TextView ItemName;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DrawerItemHolder drawerHolder;

		if (view == null) {
			// Inflated against the parent without attaching, so the layout's own size attributes
			// apply.
			view = LayoutInflater.from(context).inflate(layoutResID, parent, false);
			drawerHolder = new DrawerItemHolder();
			drawerHolder.ItemName = view.findViewById(R.id.drawer_itemName);
			drawerHolder.icon = view.findViewById(R.id.drawer_icon);
			view.setTag(drawerHolder);
		} else
			drawerHolder = (DrawerItemHolder) view.getTag();

		// Rows are read from the same list ArrayAdapter counts, so position always fits.
		DrawerItem dItem = drawerItemList.get(position);
		drawerHolder.ItemName.setText(dItem.getItemName());
		// The icon is an address; the loader shows its placeholder until the image arrives.
		spiTechImageLoader.DisplayImage(dItem.getIcon(), drawerHolder.icon);

		return view;
	}
}
