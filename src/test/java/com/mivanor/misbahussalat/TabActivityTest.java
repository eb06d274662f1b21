/*
 * Robolectric tests of the go-to-page screen, opened from the main pager's menu with the pager at
 * item 50. Each test picks a page by topic, seek bar or page button, or cancels, then goes back
 * and checks the pager item.
 */
package com.mivanor.misbahussalat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class TabActivityTest extends ScreenTest {

	ActivityController<TabActivity> goToPage() {
		start();
		// The false turns off smooth scrolling so the move is immediate; cancel must leave 50.
		pager().setCurrentItem(50, false);
		shadowOf(main.get()).clickMenuItem(R.id.go_to_page);
		return opened(TabActivity.class);
	}

	/** Clicks the button with this text on the pages tab. */
	static void click(TabActivity tabs, String text) {
		ArrayList<View> found = new ArrayList<View>();
		tabs.pageNumberList.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Matching ignores case and accepts contained text, so the first match is clicked; none
		// throws IndexOutOfBoundsException.
		found.get(0).performClick();
	}

	@Test
	public void aTopicShowsItsPage() {
		ActivityController<TabActivity> tabs = goToPage();
		// Position 1 is the list's second row, whose page the assertion expects to be 21.
		shadowOf((ListView) tabs.get().findViewById(android.R.id.list)).performItemClick(1);
		back(tabs);
		assertEquals(21 + 3, pager().getCurrentItem());
	}

	@Test
	public void theSeekBarWithPlusAndGoShowsItsPage() {
		ActivityController<TabActivity> tabs = goToPage();
		tabs.get().pageNumberList.seekbar.setProgress(29);
		click(tabs.get(), "+");
		click(tabs.get(), "Go");
		back(tabs);
		// the seek bar's sheet 31 is page 27
		assertEquals(30, pager().getCurrentItem());
	}

	@Test
	public void aPageButtonShowsItsPage() {
		ActivityController<TabActivity> tabs = goToPage();
		click(tabs.get(), "12");
		back(tabs);
		// Pager items sit 3 above the page numbers.
		assertEquals(12 + 3, pager().getCurrentItem());
	}

	@Test
	public void cancelLeavesThePageAsItWas() {
		ActivityController<TabActivity> tabs = goToPage();
		tabs.get().pageNumberList.seekbar.setProgress(29);
		click(tabs.get(), "Cancel");
		back(tabs);
		assertEquals(50, pager().getCurrentItem());
	}
}
