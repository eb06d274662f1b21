/*
 * Robolectric tests of the main screen, driven through ScreenTest's start, restart, drawer, opened
 * and back helpers. Each persistence check changes something, restarts and asserts on the reloaded
 * value; restart scrambles the statics first, so a pass shows the value came from the stored
 * preferences. touch, tap and fling build MotionEvents with chosen event times and dispatch them
 * to a page, and idle advances the main looper so delayed work such as the action bar hide task
 * runs.
 */
package com.mivanor.misbahussalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AwesomePagerActivityTest extends ScreenTest {

	@Test
	public void startsOnThePageLastReadWithTheSavedSettingsAndBookmarks() {
		start();
		// Position 10 gives a bookmark for page 10 - 3 = 7.
		pager().setCurrentItem(10, false);
		// Set only in memory; restart flips it to true, so the false asserted later has to come
		// from the save made on pause.
		AwesomePagerActivity.volKeysEnabled = false;
		shadowOf(main.get()).clickMenuItem(R.id.add_bookmark);
		typeAndConfirm("Ten");

		restart();
		assertEquals(10, pager().getCurrentItem());
		assertFalse(AwesomePagerActivity.volKeysEnabled);
		assertEquals("Ten", AwesomePagerActivity.bookmarks.get(0).desc);
		assertEquals(7, AwesomePagerActivity.bookmarks.get(0).page);
	}

	@Test
	public void swipingShowsEachSheetInItsOwnWebView() {
		start();
		pager().beginFakeDrag();
		// A negative drag moves the content left, towards the next sheet, which becomes position 1
		// and loads 2.html.
		pager().fakeDragBy(-250);
		pager().endFakeDrag();
		// Robolectric draws no frames: the two draws that end the pager's scroll are called here
		idle(1000);
		pager().computeScroll();
		pager().computeScroll();
		idle(100);
		assertEquals(1, pager().getCurrentItem());
		MyWebView page = (MyWebView) pager().getCurrentPageWebView();
		assertEquals("file:///android_asset/pages/2.html", shadowOf(page).getLastLoadedUrl());
	}

	static void touch(View view, int action, float x, float y, long after) {
		long now = SystemClock.uptimeMillis();
		// The down time is now and the event time is now + after, so a sequence gets the spacing a
		// gesture detector measures; metaState is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + after, action, x, y, 0));
	}

	static void tap(View view) {
		// A zero-length tap at (100, 100); the idle then runs whatever the tap posted to the main
		// looper.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100, 0);
		touch(view, MotionEvent.ACTION_UP, 100, 100, 0);
		idle(100);
	}

	@Test
	public void screenTapsTurnPagesOnlyWhenEnabled() {
		start();
		pager().setCurrentItem(5, false);
		// A single tap is expected to move the pager from 5 to 6.
		tap(pager().getCurrentPageWebView());
		idle(500);
		assertEquals(6, pager().getCurrentItem());
		// The long idle keeps the first tap apart from the pair that follows, which is expected to
		// bring the pager back to 5.
		idle(1000);
		tap(pager().getCurrentPageWebView());
		tap(pager().getCurrentPageWebView());
		idle(500);
		assertEquals(5, pager().getCurrentItem());

		// With taps disabled the position must stay at 5.
		AwesomePagerActivity.tapGestureEnabled = false;
		tap(pager().getCurrentPageWebView());
		idle(500);
		assertEquals(5, pager().getCurrentItem());
	}

	@Test
	public void volumeKeysTurnPagesOnlyWhenEnabled() {
		AwesomePagerActivity activity = start();
		// The position goes from 0 down to 1, down to 2, then up back to 1.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, pager().getCurrentItem());
		AwesomePagerActivity.volKeysEnabled = false;
		// Disabled keys go to super, so the position stays 1.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(1, pager().getCurrentItem());
	}

	static void fling(View view, float fromY, float toY) {
		// From 100 to 400 the moves pass 175, 250, 325 and 400, 10 ms apart, and the finger lifts
		// at 40 ms.
		touch(view, MotionEvent.ACTION_DOWN, 100, fromY, 0);
		for (int i = 1; i <= 4; i++)
			touch(view, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 10 * i);
		touch(view, MotionEvent.ACTION_UP, 100, toY, 40);
		idle(100);
	}

	@Test
	public void fullScreenPortraitHidesTheBarAndFlingsShowAndHideIt() {
		start();
		AwesomePagerActivity.enableFullScreen = true;
		// Saved by the pause inside restart, which then flips the static; the hidden bar shows
		// that true was reloaded.
		AwesomePagerActivity activity = restart();
		assertFalse(activity.aBar.isShowing());
		fling(pager().getCurrentPageWebView(), 100, 400);
		assertTrue(activity.aBar.isShowing());
		// 5000 ms passes the 3000 ms delay of the hide task, so the bar is hidden again.
		idle(5000);
		assertFalse(activity.aBar.isShowing());
		// A downward fling followed by an upward one is expected to leave the bar hidden.
		fling(pager().getCurrentPageWebView(), 100, 400);
		fling(pager().getCurrentPageWebView(), 400, 100);
		assertFalse(activity.aBar.isShowing());

		RuntimeEnvironment.setQualifiers("+land");
		// The +land qualifier with configurationChange delivers onConfigurationChanged; with
		// showActionBarLS still true the bar shows, and an upward fling does not hide it.
		main.configurationChange();
		assertTrue(activity.aBar.isShowing());
		fling(pager().getCurrentPageWebView(), 400, 100);
		assertTrue(activity.aBar.isShowing());
	}

	@Test
	public void actionBarIsABarOfTheAppsColours() {
		start();
		assertTrue(main.get().findViewById(R.id.toolbar).getBackground() instanceof ColorBarDrawable);
	}

	@Test
	public void drawerRunsItsEntriesAndHasTheFullMenuWhileTheBarIsHiddenInLandscape() {
		AwesomePagerActivity activity = start();
		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		// Two rows: the five entries minus the three that sit on the action bar.
		assertEquals(2, drawer.getCount());
		drawer("Settings");
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AwesomePagerActivity.showActionBarLS = false;
		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange();
		idle(0);
		// The same instance handled the change, so its drawer and bar are the ones checked.
		assertSame(activity, main.get());
		assertFalse(activity.aBar.isShowing());
		// All five entries once the bar is hidden in landscape.
		assertEquals(5, drawer.getCount());
		drawer("Go to page");
		assertEquals(TabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brightnessFromTheDrawerAppliesAtOnceAndIsKept() {
		start();
		drawer("Brightness");
		((SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setProgress(40);
		// Progress 40 gives 0.4 at once; the restart shows the value was saved on pause.
		assertEquals(0.4f, main.get().getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(0.4f, restart().getWindow().getAttributes().screenBrightness, 0.001);
	}

	ActivityController<SettingsActivity> openSettings() {
		// Leaves the main screen paused and stopped, as when SettingsActivity opens over it.
		start();
		drawer("Settings");
		return opened(SettingsActivity.class);
	}

	@Test
	public void settingsChangedInTheSettingsScreenReachTheMainScreenAndAreKept() {
		ActivityController<SettingsActivity> settings = openSettings();
		// The three clicks are expected to turn the volume keys off, full screen on and landscape
		// locked; home and back then return to the main screen, whose onResume applies them.
		settings.get().findViewById(R.id.vol_btn).performClick();
		settings.get().findViewById(R.id.fullscreen_btn).performClick();
		((RadioButton) settings.get().findViewById(R.id.radio_land)).performClick();
		shadowOf(settings.get()).clickMenuItem(android.R.id.home);
		back(settings);

		// The live instance shows the settings reached it on resume, and the restarted one shows
		// they were stored.
		for (AwesomePagerActivity activity : new AwesomePagerActivity[] { main.get(), restart() }) {
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
			assertFalse(activity.aBar.isShowing());
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			// The volume-down key must leave the first sheet in place.
			assertEquals(0, pager().getCurrentItem());
		}
	}

	@Test
	public void zoomSetUpKeepsTheReportedScaleForItsOrientationOnly() {
		ActivityController<SettingsActivity> settings = openSettings();
		// The portrait zoom button is expected to start the portrait zoom setup, so the main
		// screen resumes with zoom buttons on its page.
		settings.get().findViewById(R.id.zoom_btn_portrait).performClick();
		back(settings);
		MyWebView page = (MyWebView) pager().getCurrentPageWebView();
		assertTrue(page.buttonsZoom);
		// Reports a new scale as a pinch would.
		shadowOf(page).getWebViewClient().onScaleChanged(page, 1f, 1.5f);
		// Back ends the setup without closing the screen, storing 1.5 for portrait and leaving
		// landscape at 0.
		main.get().onBackPressed();
		assertFalse(main.get().isFinishing());
		assertFalse(page.buttonsZoom);
		android.content.SharedPreferences prefs = main.get().getSharedPreferences("settings", Context.MODE_PRIVATE);
		assertEquals(1.5f, prefs.getFloat("zoomPortrait", 0), 0);
		assertEquals(0f, prefs.getFloat("zoomLandscape", 0), 0);
	}
}
