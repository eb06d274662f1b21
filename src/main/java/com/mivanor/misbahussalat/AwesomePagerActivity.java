/*
 * Shows the book as a horizontal pager of sheets and turns them by swipe, by the volume keys and
 * through doNextPage and doPreviousPage. It also keeps the user's settings, the zoom for each
 * orientation, the last position and the bookmark tree. onCreate loads all of this from the
 * "settings" preferences into the static fields and this instance, then builds the toolbar, the
 * drawer and the pager. The other screens reply by writing static fields, and onResume applies the
 * settings, acts on index_activity_response and then resets both replies. save writes the whole
 * state back on every pause, after a new bookmark and at the end of a zoom setup.
 */
package com.mivanor.misbahussalat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Main screen: the book's sheets, one MyWebView each, in a CustomViewPager, with the action bar
 * menu and the navigation drawer. The statics are the settings and the replies shared with the
 * other screens. Settings, zoom levels, the last page and the bookmark tree are kept in the
 * "settings" SharedPreferences.
 */
public class AwesomePagerActivity extends AppCompatActivity {

	/**
	 * Number of sheets in the pager; position p loads pages/(p + 1).html, so positions 0 to 87
	 * show 1.html to 88.html.
	 */
	static final int SHEETS = 88;

	// 0 landscape, 1 portrait, 2 auto
	static int appOrientation = 2;
	// a positive value forces the app brightness, otherwise the system brightness is used
	static float appBrightnessValue = 0;
	static boolean tapGestureEnabled = true;
	static boolean volKeysEnabled = true;
	/**
	 * In portrait, true hides the action bar; in landscape it has no effect on the bar, where
	 * showActionBarLS alone decides.
	 */
	static boolean enableFullScreen = false;
	/**
	 * In landscape, false hides the action bar and gives the drawer all five entries, so the three
	 * that sit on the bar stay reachable.
	 */
	static boolean showActionBarLS = true;
	// set by BookmarkList: the bookmarks changed and are saved when this screen is back
	static boolean saveSettings = false;
	// -1 nothing chosen, 703491 settings changed, 703488 / 703489 set the zoom for landscape /
	// portrait, any other value >= 0 a page number to show (page p is pager position p + 3)
	static int index_activity_response = -1;
	/**
	 * Root level of the bookmark tree; each BookmarkObject keeps its children in its own list.
	 * Being static, BookmarkList edits this same list, and onCreate refills it from the stored
	 * JSON.
	 */
	static List<BookmarkObject> bookmarks = new LinkedList<BookmarkObject>();

	// 0 while the screen is in landscape, 1 in portrait
	int orientation;
	/**
	 * Shown or hidden by applyActionBar, which the delayed hideActionBar task also runs.
	 */
	ActionBar aBar;

	private CustomViewPager pager;
	/**
	 * Every page WebView is put here with its position as it is created; onResume and
	 * onBackPressed call setZoomCtrl on it to start and end the zoom setup.
	 */
	private ThreeElementStorage storage = new ThreeElementStorage();
	private DrawerLayout drawerLayout;
	private DrawerListAdapter drawerAdapter;
	/**
	 * Drawer entries in display order; onCreateOptionsMenu takes the first three by index, so
	 * reordering them changes the action bar menu as well.
	 */
	private ArrayList<NavItem> navItems = new ArrayList<NavItem>();
	// WebView scale kept for landscape [0] and portrait [1]; 0 is the page's default zoom
	private float[] zoom = new float[2];
	// the orientation whose zoom is being set, -1 while none is
	private int zoomOrientation = -1;
	/**
	 * Latest scale reported by any page's WebViewClient; onResume seeds it with the stored zoom,
	 * so pressing Back without zooming keeps the old value.
	 */
	private float lastScale;
	private Handler handler = new Handler();
	/**
	 * Posted by autoHideActionBar; applyActionBar returns the bar to what the settings want, e.g.
	 * hidden again in portrait full screen after a gesture showed it.
	 */
	private Runnable hideActionBar = new Runnable() {
		@Override
		public void run() {
			applyActionBar();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The defaults equal the fields' initial values, so a first start behaves as if nothing
		// were stored, and values left in memory by an earlier instance are overwritten.
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		appOrientation = prefs.getInt("appOrientation", 2);
		appBrightnessValue = prefs.getFloat("appBrightnessValue", 0);
		tapGestureEnabled = prefs.getBoolean("tapGestureEnabled", true);
		volKeysEnabled = prefs.getBoolean("volKeysEnabled", true);
		enableFullScreen = prefs.getBoolean("enableFullScreen", false);
		showActionBarLS = prefs.getBoolean("showActionBarLS", true);
		zoom[0] = prefs.getFloat("zoomLandscape", 0);
		zoom[1] = prefs.getFloat("zoomPortrait", 0);
		// The list outlives the activity in the process; without clearing, a second create would
		// append the stored tree to the one still held.
		bookmarks.clear();
		try {
			readBookmarks(new JSONArray(prefs.getString("bookmarks", "[]")), bookmarks);
		} catch (JSONException e) {
			// On malformed JSON the error is only shown; top-level entries read before the bad one
			// stay in the list, since each is added once its children are read.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		// Replies left over from an earlier instance would otherwise act at the first onResume.
		index_activity_response = -1;
		saveSettings = false;

		setContentView(R.layout.main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		aBar = getSupportActionBar();
		// ColorBarDrawable gets the primary and the dark primary colour as its two colours.
		aBar.setBackgroundDrawable(new ColorBarDrawable(new int[] {
				getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark) }));

		// the first three are the action bar menu's, shown in the drawer only with the full menu
		navItems.add(new NavItem("Go to page", "Topics and pages", android.R.drawable.ic_menu_search, R.id.go_to_page));
		navItems.add(new NavItem("Bookmarks", "Open or manage bookmarks", android.R.drawable.ic_menu_agenda, R.id.bookmarks));
		navItems.add(new NavItem("Add bookmark", "Bookmark this page", android.R.drawable.ic_menu_add, R.id.add_bookmark));
		navItems.add(new NavItem("Settings", "Page turns, full screen, zoom", android.R.drawable.ic_menu_preferences, R.id.settings));
		navItems.add(new NavItem("Brightness", "Brightness of the app", android.R.drawable.ic_menu_view, R.id.brightness));
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerAdapter = new DrawerListAdapter(this, navItems);
		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(drawerAdapter);
		// The clicked row view's id is handed to runAction, so an entry acts only if its row
		// carries one of the R.id values above; any other id returns false and does nothing.
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawers();
				runAction(view.getId());
			}
		});

		// Read here and updated in onConfigurationChanged; it picks the zoom slot for new pages
		// and the rule applyActionBar follows.
		orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PageAdapter());
		// The stored value is the pager position that save wrote, not the page number, so it goes
		// back unchanged; false jumps there without the scroll animation.
		pager.setCurrentItem(prefs.getInt("page", 0), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs first so settings changed in SettingsActivity take effect before any reply is
		// handled.
		applySettings();
		// 703488 gives zoomOrientation 0 and 703489 gives 1; the screen is locked to that
		// orientation so the zoom is set where it will be used, and lastScale starts from the
		// value stored for it.
		if (index_activity_response == 703488 || index_activity_response == 703489) {
			zoomOrientation = index_activity_response - 703488;
			lastScale = zoom[zoomOrientation];
			setRequestedOrientation(screenOrientation(zoomOrientation));
			storage.setZoomCtrl(true);
			Toast.makeText(this, "Zoom the page, then press Back to keep the zoom", Toast.LENGTH_LONG).show();
		} else if (index_activity_response >= 0 && index_activity_response != 703491) {
			// A page number p maps to position p + 3: page 10 is shown at position 13, the inverse
			// of addBookmark's position minus 3.
			pager.setCurrentItem(index_activity_response + 3, false);
		}
		// Writes the bookmarks BookmarkList changed and, after any reply, the new position or
		// settings; the replies are then cleared so the next resume does not act on them again.
		if (saveSettings || index_activity_response != -1)
			save();
		saveSettings = false;
		index_activity_response = -1;
	}

	@Override
	protected void onPause() {
		// Keeps the current position, so a later start opens the same sheet.
		save();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Outside a zoom setup Back behaves as usual.
		if (zoomOrientation < 0) {
			super.onBackPressed();
			return;
		}
		// During a zoom setup Back ends it instead of leaving: the last reported scale becomes
		// that orientation's zoom, the zoom control is turned off, applySettings puts back the
		// app's own orientation lock, and the result is saved.
		zoom[zoomOrientation] = lastScale;
		zoomOrientation = -1;
		storage.setZoomCtrl(false);
		applySettings();
		save();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed while enabled, so the system volume does not change; when
		// disabled they fall through to super and adjust the volume as usual.
		if (volKeysEnabled && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			doNextPage();
			return true;
		}
		if (volKeysEnabled && keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			doPreviousPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The bar rule differs between landscape and portrait, so it is applied again for the new
		// orientation.
		orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
		applyActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item gets its NavItem's id and order i, so onOptionsItemSelected hands it to the
		// same runAction the drawer uses.
		for (int i = 0; i < 3; i++)
			menu.add(Menu.NONE, navItems.get(i).mId, i, navItems.get(i).mTitle);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids that runAction does not know, such as the home button, get the default handling.
		return runAction(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	public void doNextPage() {
		// Smooth-scrolls one sheet; ViewPager clamps the position to its range, so at the first or
		// last sheet the matching call does nothing.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
	}

	public void doPreviousPage() {
		pager.setCurrentItem(pager.getCurrentItem() - 1);
	}

	// Shows the action bar as the settings want it once a few seconds have passed.
	public void autoHideActionBar() {
		// Removing the pending task first restarts the 3000 ms countdown on each call instead of
		// queueing several runs.
		handler.removeCallbacks(hideActionBar);
		handler.postDelayed(hideActionBar, 3000);
	}

	private void applySettings() {
		setRequestedOrientation(screenOrientation(appOrientation));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A positive value is a fraction of full brightness, e.g. 0.4 from slider position 40;
		// otherwise BRIGHTNESS_OVERRIDE_NONE hands control back to the system.
		lp.screenBrightness = appBrightnessValue > 0 ? appBrightnessValue : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
		applyActionBar();
	}

	private void applyActionBar() {
		// Landscape follows showActionBarLS; portrait shows the bar unless full screen is on.
		if (orientation == 0 ? showActionBarLS : !enableFullScreen)
			aBar.show();
		else
			aBar.hide();
		// The full menu appears only in landscape with the bar hidden, when the drawer lists 5
		// entries instead of 2.
		drawerAdapter.enableFullMenu(orientation == 0 && !showActionBarLS);
	}

	private static int screenOrientation(int appOrientation) {
		// 0 locks landscape, 1 locks portrait, and any other value, 2 included, leaves the
		// orientation unspecified.
		if (appOrientation == 0)
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		return appOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	/**
	 * Returns true for each of the five drawer ids and false for any other, which lets
	 * onOptionsItemSelected fall back to super.
	 */
	private boolean runAction(int id) {
		switch (id) {
		case R.id.go_to_page:
			startActivity(new Intent(this, TabActivity.class));
			return true;
		case R.id.bookmarks:
			startActivity(new Intent(this, BookmarkList.class));
			return true;
		case R.id.add_bookmark:
			addBookmark();
			return true;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.brightness:
			showBrightnessDialog();
			return true;
		}
		return false;
	}

	private void addBookmark() {
		// The page is taken when the dialog opens, as the pager position minus 3: position 10
		// stores page 7, and later page turns do not change it.
		final int page = pager.getCurrentItem() - 3;
		final EditText input = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("Bookmark description:")
				.setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Line breaks become spaces and the ends are trimmed, so the description
						// is one line; the bookmark goes at the end of the root level and is saved
						// at once.
						bookmarks.add(new BookmarkObject(input.getText().toString().replace("\n", " ").trim(), page, false));
						save();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	private void showBrightnessDialog() {
		SeekBar seekBar = new SeekBar(this);
		seekBar.setMax(100);
		// Brightness 0.4 shows as 40 on the 0 to 100 scale; each change is applied at once and
		// written by the next save, on pause at the latest.
		seekBar.setProgress((int) (appBrightnessValue * 100));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 0 gives the system brightness back
				appBrightnessValue = progress / 100f;
				applySettings();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// OK only closes the dialog; the slider has already applied every change.
		new AlertDialog.Builder(this).setTitle("Brightness (0: system)").setView(seekBar).setPositiveButton("OK", null).show();
	}

	private void save() {
		// The tree is serialized first; if that fails nothing is written, so the stored settings
		// stay as they were.
		JSONArray tree = new JSONArray();
		try {
			writeBookmarks(bookmarks, tree);
		} catch (JSONException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			return;
		}
		// commit writes synchronously, so the values are stored by the time onPause returns;
		// "page" holds the pager position, which onCreate restores as it is.
		getSharedPreferences("settings", MODE_PRIVATE).edit()
				.putInt("appOrientation", appOrientation)
				.putFloat("appBrightnessValue", appBrightnessValue)
				.putBoolean("tapGestureEnabled", tapGestureEnabled)
				.putBoolean("volKeysEnabled", volKeysEnabled)
				.putBoolean("enableFullScreen", enableFullScreen)
				.putBoolean("showActionBarLS", showActionBarLS)
				.putFloat("zoomLandscape", zoom[0])
				.putFloat("zoomPortrait", zoom[1])
				.putInt("page", pager.getCurrentItem())
				.putString("bookmarks", tree.toString())
				.commit();
	}

	/**
	 * Depth first: each bookmark becomes an object with desc, page, isFolder and a list array of
	 * its children, empty when it has none.
	 */
	private static void writeBookmarks(List<BookmarkObject> list, JSONArray json) throws JSONException {
		for (BookmarkObject bk : list) {
			JSONArray folder = new JSONArray();
			writeBookmarks(bk.list, folder);
			json.put(new JSONObject().put("desc", bk.desc).put("page", bk.page).put("isFolder", bk.isFolder).put("list", folder));
		}
	}

	/**
	 * The inverse of writeBookmarks, keeping the order; getString, getInt, getBoolean and
	 * getJSONArray throw when a key is missing, so every object needs all four.
	 */
	private static void readBookmarks(JSONArray json, List<BookmarkObject> list) throws JSONException {
		for (int i = 0; i < json.length(); i++) {
			JSONObject o = json.getJSONObject(i);
			BookmarkObject bk = new BookmarkObject(o.getString("desc"), o.getInt("page"), o.getBoolean("isFolder"));
			readBookmarks(o.getJSONArray("list"), bk.list);
			list.add(bk);
		}
	}

	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return SHEETS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new MyWebView is built each time the pager asks for a position, and destroyItem
			// removes it again.
			MyWebView page = new MyWebView(AwesomePagerActivity.this, AwesomePagerActivity.this);
			page.setWebViewClient(new WebViewClient() {
				@Override
				public void onScaleChanged(WebView view, float oldScale, float newScale) {
					// Any page, current or not, reports its scale here; the value only matters
					// when onBackPressed ends a zoom setup.
					lastScale = newScale;
				}
			});
			// A stored zoom of 1.5 gives 150 percent.
			page.setInitialScale((int) (zoom[orientation] * 100));
			// Pages created during a zoom setup start with their zoom buttons shown.
			page.showZoomButtons(zoomOrientation >= 0);
			// Position 0 loads pages/1.html.
			page.loadUrl("file:///android_asset/pages/" + (position + 1) + ".html");
			storage.put(page, position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager is told which WebView is current on each change, and getCurrentPageWebView
			// reads it back.
			pager.setCurrentPageWebView((WebView) object);
		}
	}
}
