package com.mivanor.misbahussalat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.LinkedList;

/** Drives the app as a user does: from the launcher's screen to the screens it opens, and back. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	ActivityController<AwesomePagerActivity> main;

	AwesomePagerActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AwesomePagerActivity.class.getName(), launch.getComponent().getClassName());
		main = Robolectric.buildActivity(AwesomePagerActivity.class, launch).setup();
		return main.get();
	}

	/** Closes the app and starts it again; a new process has none of the old one's statics. */
	AwesomePagerActivity restart() {
		main.pause().stop().destroy();
		AwesomePagerActivity.appOrientation = -1;
		AwesomePagerActivity.appBrightnessValue = -1;
		AwesomePagerActivity.tapGestureEnabled ^= true;
		AwesomePagerActivity.volKeysEnabled ^= true;
		AwesomePagerActivity.enableFullScreen ^= true;
		AwesomePagerActivity.showActionBarLS ^= true;
		AwesomePagerActivity.bookmarks = new LinkedList<BookmarkObject>();
		return start();
	}

	void drawer(String entry) {
		shadowOf((ListView) main.get().findViewById(R.id.drawer_list)).clickFirstItemContainingText(entry);
	}

	/** The screen that the main screen just started, shown in its place. */
	<T extends Activity> ActivityController<T> opened(Class<T> screen) {
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		main.pause().stop();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The other screen has closed: the main screen comes back to the front. */
	void back(ActivityController<?> screen) {
		screen.pause().stop().destroy();
		main.restart().resume();
	}

	/** Types this text into the dialog on screen and presses OK. */
	static void typeAndConfirm(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	CustomViewPager pager() {
		return (CustomViewPager) main.get().findViewById(R.id.pager);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
