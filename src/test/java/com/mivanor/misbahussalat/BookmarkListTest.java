/*
 * Robolectric tests of the bookmark list screen, opened from the main screen's menu and closed
 * back to it with ScreenTest's helpers. Bookmarks are seeded straight into the static
 * AwesomePagerActivity.bookmarks and checked there after each action, so the list screen works on
 * that same tree. The helpers find rows by position among the visible children, tick a row's check
 * box, press a screen button and answer the latest dialog; button and answer idle the main looper
 * so posted work completes before the next step.
 */
package com.mivanor.misbahussalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookmarkListTest extends ScreenTest {

	/**
	 * The list screen under test, set by openList and used by the row helpers.
	 */
	ActivityController<BookmarkList> screen;

	/** Starts the app with these bookmarks at the root (page i for the i-th) and opens the list. */
	BookmarkList open(String... descs) {
		// Seeding comes after start, because onCreate clears the static tree and reloads it from
		// the stored preferences.
		start();
		// Bookmark i points at page i, e.g. the second one at page 1.
		for (int i = 0; i < descs.length; i++)
			AwesomePagerActivity.bookmarks.add(new BookmarkObject(descs[i], i, false));
		return openList();
	}

	BookmarkList openList() {
		shadowOf(main.get()).clickMenuItem(R.id.bookmarks);
		screen = opened(BookmarkList.class);
		idle(0);
		return screen.get();
	}

	View row(int position) {
		ListView list = screen.get().getListView();
		// getChildAt counts visible rows only, so the position is made relative to the first
		// visible one; an off-screen row gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	String text(int position) {
		return ((TextView) row(position).findViewById(R.id.code)).getText().toString();
	}

	void check(int position) {
		// Clicking the row's check box marks it for delete, move or share.
		row(position).findViewById(R.id.bookmark_delete).performClick();
	}

	void button(int id) {
		screen.get().findViewById(id).performClick();
		idle(0);
	}

	void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle(0);
	}

	void makeFolder(String name) {
		button(R.id.btn_add);
		typeAndConfirm(name);
	}

	void moveToTheFirstFolder() {
		button(R.id.btn_move);
		// Picks the first entry of the folder chooser dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void aBookmarkAddedInTheMainScreenOpensItsPageFromTheList() {
		start();
		// Position 13 is page 10; the bookmark taken there must bring the pager back to 13 through
		// onResume's page + 3.
		pager().setCurrentItem(13, false);
		shadowOf(main.get()).clickMenuItem(R.id.add_bookmark);
		typeAndConfirm("Page ten");
		pager().setCurrentItem(0, false);
		openList();
		assertEquals("Page ten", text(0));
		// Clicking a bookmark closes the list, and back resumes the main screen on that page.
		shadowOf(screen.get().getListView()).performItemClick(0);
		assertTrue(screen.get().isFinishing());
		back(screen);
		assertEquals(13, pager().getCurrentItem());
	}

	@Test
	public void aFolderIsMadeOpenedAndLeft() {
		open("A");
		// The new folder shows as row 0, above A.
		makeFolder("Folder");
		assertEquals("Folder", text(0));
		shadowOf(screen.get().getListView()).performItemClick(0);
		idle(0);
		assertEquals("Bookmarks: Folder", screen.get().getTitle().toString());
		assertEquals(0, screen.get().getListView().getCount());
		// Inside a folder the add button is disabled.
		assertFalse(screen.get().findViewById(R.id.btn_add).isEnabled());
		// Home leaves the folder instead of closing the screen; the root again shows Folder and A.
		shadowOf(screen.get()).clickMenuItem(android.R.id.home);
		idle(0);
		assertEquals("Bookmarks", screen.get().getTitle().toString());
		assertEquals(2, screen.get().getListView().getCount());
		assertFalse(screen.get().isFinishing());
	}

	@Test
	public void aSecondFolderOfTheSameNameIsRefused() {
		open();
		makeFolder("Folder");
		// The same name again is refused with a toast, leaving the one folder.
		makeFolder("Folder");
		assertEquals("Folder with this name already exists!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AwesomePagerActivity.bookmarks.size());
	}

	@Test
	public void deleteRemovesTheCheckedBookmarks() {
		open("A", "B", "C");
		// Rows 0 and 2 are A and C, so only B remains, in the tree and on screen.
		check(0);
		check(2);
		button(R.id.btn_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, AwesomePagerActivity.bookmarks.size());
		assertEquals("B", AwesomePagerActivity.bookmarks.get(0).desc);
		assertEquals("B", text(0));
	}

	@Test
	public void moveTakesTheCheckedBookmarksIntoAFolder() {
		open("A", "B");
		makeFolder("Folder");
		// The rows are now Folder, A, B, so row 2 is B.
		check(2);
		moveToTheFirstFolder();
		// The root keeps Folder and A, with B inside the folder at index 0.
		assertEquals(2, AwesomePagerActivity.bookmarks.size());
		assertEquals("B", AwesomePagerActivity.bookmarks.get(0).list.get(0).desc);
	}

	@Test
	public void shareSendsTheCheckedBookmarksAsText() {
		open("A", "B");
		check(1);
		button(R.id.btn_share);
		// The share goes through a chooser, which wraps the send intent in EXTRA_INTENT.
		Intent send = shadowOf(screen.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// B was seeded as the second bookmark, so its page is 1.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("B\n[Page] 1\n\n"));
	}

	@Test
	public void aCheckSurvivesScrollingAndSelectAllThenDeleteEmptiesALongList() {
		String[] descs = new String[40];
		for (int i = 0; i < descs.length; i++)
			descs[i] = "Bookmark " + i;
		open(descs);
		ListView list = screen.get().getListView();
		// 40 rows do not fit, so scrolling to the end and back recycles the row views and the
		// check must come from the data.
		assertTrue(list.getLastVisiblePosition() < 39);
		check(0);
		list.setSelection(39);
		idle(0);
		list.setSelection(0);
		idle(0);
		assertTrue(((CheckBox) row(0).findViewById(R.id.bookmark_delete)).isChecked());
		button(R.id.btn_selectall);
		// Select all ticks the other rows too; delete then empties the tree.
		assertTrue(((CheckBox) row(1).findViewById(R.id.bookmark_delete)).isChecked());
		button(R.id.btn_delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, AwesomePagerActivity.bookmarks.size());
	}

	@Test
	public void draggingARowByItsStartEdgeMovesIt() {
		open("A", "B", "C");
		ListView list = screen.get().getListView();
		float fromY = row(0).getTop() + row(0).getHeight() / 2;
		float toY = row(2).getTop() + row(2).getHeight() / 2;
		// x = 10 px lies inside the grab area, 48 dp wide, so the press starts a drag of row 0 and
		// the release over row 2 calls drop(0, 2).
		AwesomePagerActivityTest.touch(list, MotionEvent.ACTION_DOWN, 10, fromY, 0);
		AwesomePagerActivityTest.touch(list, MotionEvent.ACTION_MOVE, 10, toY, 50);
		AwesomePagerActivityTest.touch(list, MotionEvent.ACTION_UP, 10, toY, 100);
		idle(0);
		// After the drop B leads the root and A is third, in the tree and on screen.
		assertEquals("B", AwesomePagerActivity.bookmarks.get(0).desc);
		assertEquals("A", AwesomePagerActivity.bookmarks.get(2).desc);
		assertEquals("A", text(2));
	}

	@Test
	public void theTreeAndTheOpenFolderAreKeptAcrossARestart() {
		open("A", "B");
		makeFolder("Folder");
		// The rows are Folder, A, B, so A goes into the folder.
		check(1);
		moveToTheFirstFolder();
		// Opens the folder, and the screen then closes with it open.
		shadowOf(screen.get().getListView()).performItemClick(0);
		screen.get().onBackPressed();
		back(screen);

		// The tree is rebuilt from the stored JSON, and the list reopens inside the folder it last
		// showed.
		restart();
		assertEquals("A", AwesomePagerActivity.bookmarks.get(0).list.get(0).desc);
		assertEquals("B", AwesomePagerActivity.bookmarks.get(1).desc);
		openList();
		assertEquals("Bookmarks: Folder", screen.get().getTitle().toString());
		assertEquals("A", text(0));
	}
}
