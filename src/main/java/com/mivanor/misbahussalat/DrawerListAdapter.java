/*
 * Lists navigation items while hiding the first few. offset is 3 by default, which drops items 0
 * to 2, and enableFullMenu switches it between 3 and 0, refreshing the list only when the value
 * changes. Every position is shifted by offset before indexing mNavItems, so with 10 items and
 * offset 3 the count is 7 and position 0 shows item 3.
 */
package com.mivanor.misbahussalat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    int offset = 3;
	Context mContext;
    ArrayList<NavItem> mNavItems;

    public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
        mContext = context;
        mNavItems = navItems;
    }

    @Override
    public int getCount() {
        return mNavItems.size() - offset;
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position + offset);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled row is reused when given, so every field is set again below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_item, null);
        }
        else {
            view = convertView;
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView subtitleView = (TextView) view.findViewById(R.id.subTitle);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        titleView.setText( mNavItems.get(position + offset).mTitle );
        subtitleView.setText( mNavItems.get(position + offset).mSubtitle );
        iconView.setImageResource(mNavItems.get(position + offset).mIcon);
        // Each row takes its item's mId as its view id, while getItemId always returns 0.
        view.setId( mNavItems.get(position + offset).mId );
        
        return view;
    }

	public void enableFullMenu(boolean newValue) {
		if(newValue && offset == 0)
			return;
		
		if(!newValue && offset == 3)
			return;
		
		offset = (newValue)? 0 : 3;
		
		notifyDataSetChanged();
	}
}
