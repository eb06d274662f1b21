/*
 * Plain holder pairing a navigation entry's title, subtitle, icon and id.
 */
package com.mivanor.misbahussalat;

class NavItem
{
	int mId;
	String mTitle;
	String mSubtitle;
	int mIcon;
	
	public NavItem(String title, String subtitle, int icon, int id) {
		mTitle = title;
		mSubtitle = subtitle;
		mIcon = icon;
		mId = id;
	}
}
