/*
 * Shows the bookmark tree in AwesomePagerActivity.bookmarks as a checkable list, one level at a
 * time: either the root, or the children of the root folder whose index is in currentFolder (-1
 * means root). bookmarkList holds one row per entry of the shown level, in the same order, and the
 * actions look rows up in both lists by the same position. Reordering by drag, adding a folder,
 * deleting and moving all edit both lists the same way and then clear the selection. Tapping a
 * folder opens it, Up returns to the root, and tapping a bookmark stores its page in
 * AwesomePagerActivity.index_activity_response and finishes. onPause saves the open level and
 * raises AwesomePagerActivity.saveSettings.
 */
package com.mivanor.misbahussalat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookmarkList extends ActionBarListActivity {

	/**
	 * The activity's list view, cast so that a drop listener can be set for drag reordering.
	 */
	private TouchInterceptor mList;
	ListView listView;
	MyCustomAdapter dataAdapter = null;
	/**
	 * Rows of the shown level. This is the adapter's own backing list, so changes made here appear
	 * after notifyDataSetChanged.
	 */
	ArrayList<BookmarkHolder> bookmarkList;
	/**
	 * -1 for the root. Otherwise it is the index in AwesomePagerActivity.bookmarks of the open
	 * folder.
	 */
	int currentFolder;

	/**
	 * Created in onCreate and committed in onPause.
	 */
	SharedPreferences.Editor preferenceEditor;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// An appOrientation of 2 leaves the orientation free, 0 locks landscape and any other
		// value locks portrait. A brightness of 0 or less keeps the window's own brightness.
		if(AwesomePagerActivity.appOrientation != 2) setRequestedOrientation((AwesomePagerActivity.appOrientation == 0) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(AwesomePagerActivity.appBrightnessValue > 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness =  AwesomePagerActivity.appBrightnessValue;
			getWindow().setAttributes(lp); }

		setContentView(R.layout.bookmark_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle("Bookmarks");

		// onPause writes currentFolder to the same file, so the list reopens in the open folder.
		SharedPreferences myPreferences = this.getSharedPreferences("BookmarkList_prefs", MODE_PRIVATE);
		// With no saved value the screen starts at the root.
		currentFolder = myPreferences.getInt("currentFolder", -1);
		
		List<BookmarkObject> bookmarkObjectList;
		if(currentFolder < 0) {
			bookmarkObjectList = AwesomePagerActivity.bookmarks;
		} else {
			bookmarkObjectList = AwesomePagerActivity.bookmarks.get(currentFolder).list;
			setTitle("Bookmarks: " + AwesomePagerActivity.bookmarks.get(currentFolder).desc);
		}

		// Entries are copied in order, so row i stands for entry i of bookmarkObjectList.
		bookmarkList = new ArrayList<BookmarkHolder>();
		for(int i=0;i<bookmarkObjectList.size(); i++) {
			BookmarkObject bk = bookmarkObjectList.get(i);
			bookmarkList.add(new BookmarkHolder(bk.desc, bk.page, bk.isFolder));
		}


		dataAdapter = new MyCustomAdapter(this, R.layout.bookmark_list_item, bookmarkList);

		setListAdapter(dataAdapter);

		// Applies the same steps to bookmarkList and to the shown level of the shared tree, so
		// both keep the same order. The level to change is picked again from currentFolder on each
		// drop.
		mDropListener = new TouchInterceptor.DropListener() {
			@Override
			public void drop(int from, int to) {List<BookmarkObject> bookmarkObjectList;
			if(currentFolder < 0) {
				bookmarkObjectList = AwesomePagerActivity.bookmarks;
			} else {
				bookmarkObjectList = AwesomePagerActivity.bookmarks.get(currentFolder).list;
			}

			int step;

			// For from=1, to=3 on a,b,c,d: slots 1 and 2 take c and d, then slot 3 takes b, giving
			// a,c,d,b. When from is greater than to, the walk goes downward instead.
			if(from < to) {
				step = 1;
			} else {
				step = -1;
			}

			// shift the items between the two positions, then put the dragged item in place
			BookmarkHolder draggedHolder = bookmarkList.get(from);
			BookmarkObject draggedBookmark = bookmarkObjectList.get(from);
			while(from != to) {
				bookmarkList.set(from, bookmarkList.get(from+step));
				bookmarkObjectList.set(from, bookmarkObjectList.get(from+step));
				from += step;
			}

			bookmarkList.set(to, draggedHolder);
			bookmarkObjectList.set(to, draggedBookmark);

			((BaseAdapter)mList.getAdapter()).notifyDataSetChanged();

			// Selection keys are row positions, and the move has shifted them.
			dataAdapter.clearSelection();
			}
		};
		mList =(TouchInterceptor) getListView();
		mList.setDropListener(mDropListener);
		registerForContextMenu(mList);

		// -1 means no page has been chosen. saveSettings stays false until onPause.
		AwesomePagerActivity.index_activity_response = -1;
		AwesomePagerActivity.saveSettings = false;
		preferenceEditor = myPreferences.edit();

		// Folders are only created at the root, so the add button is off while a folder is open.
		if(currentFolder >= 0) {
			ImageButton addButton = (ImageButton) findViewById(R.id.btn_add);
			addButton.setEnabled(false);
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// At the root, Up closes the screen. Inside a folder it shows the root level again.
		if (item.getItemId() == android.R.id.home) {
			if(currentFolder < 0)
				finish();
			else {
				// clear() empties bookmarkList itself, because it is the adapter's backing list,
				// so the adds below refill what the adapter shows.
				dataAdapter.clear();
				for(int i=0;i<AwesomePagerActivity.bookmarks.size();i++) {
					BookmarkObject bk = AwesomePagerActivity.bookmarks.get(i);
					bookmarkList.add(new BookmarkHolder(bk.desc, bk.page, bk.isFolder));
				}
				dataAdapter.notifyDataSetChanged();
				dataAdapter.clearSelection();
				ImageButton addButton = (ImageButton) findViewById(R.id.btn_add);
				addButton.setEnabled(true);
				setTitle("Bookmarks");
				currentFolder = -1;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dispatches on the button's view id. Delete, share and move need at least one checked row and
	 * show a hint otherwise.
	 */
	public void performAction(View view){
		Iterator<Integer> it;

		switch(view.getId()){
		case R.id.btn_add:
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Name new folder:");
			alert.setIcon(R.drawable.ic_menu_archive);

			final EditText input = new EditText(this);
			alert.setView(input);

			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Newlines become spaces and the ends are trimmed before the name is compared
					// with each root folder. An equal name only shows a hint.
					String folderName = input.getText().toString().replace("\n"," ").trim();
					boolean matchFound = false;
					for(int i = 0; i< AwesomePagerActivity.bookmarks.size(); i++) {
						BookmarkObject bk = AwesomePagerActivity.bookmarks.get(i);
						if(bk.isFolder && bk.desc.equals(folderName)) {
							Toast.makeText(getApplicationContext(), "Folder with this name already exists!", Toast.LENGTH_LONG).show();
							matchFound = true;
							break;
						}
					}

					if(!matchFound) {
						// The folder is inserted at the front of both lists so that row 0 and
						// entry 0 stay matched. This only runs at the root, the one place where
						// the add button is enabled.
						bookmarkList.add(0, new BookmarkHolder(folderName, -1, true));
						dataAdapter.notifyDataSetChanged();
						dataAdapter.clearSelection();
						AwesomePagerActivity.bookmarks.add(0, new BookmarkObject(folderName, 0, true));
					}
				}
			});

			alert.setNegativeButton("Cancel", null);

			alert.show();
			break;
		case R.id.btn_delete:
			if(dataAdapter.getCurrentCheckedPosition().iterator().hasNext() == false) {
				Toast.makeText(getApplicationContext(), "First select bookmarks to delete", Toast.LENGTH_LONG).show();
				return;
			}

			new AlertDialog.Builder(this)
			.setIcon(R.drawable.ic_menu_delete)
			.setTitle("Delete")
			.setMessage("Are you sure to delete selected bookmarks?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Selected entries are collected first and removed by identity afterwards,
					// because removing by index one at a time would shift the positions still to
					// be read. For example, selecting rows 0 and 2 of a,b,c removes a and c and
					// leaves b.
					Iterator<Integer> it = dataAdapter.getCurrentCheckedPosition().iterator();

					int positionCount = dataAdapter.getCurrentCheckedPosition().size();

					BookmarkObject[] selectedBookmarks = new BookmarkObject[positionCount];
					BookmarkHolder[] selectedHolders = new BookmarkHolder[positionCount];

					List<BookmarkObject> bookmarkObjectList;
					if(currentFolder < 0) {
						bookmarkObjectList = AwesomePagerActivity.bookmarks;
					} else {
						bookmarkObjectList = AwesomePagerActivity.bookmarks.get(currentFolder).list;
					}

					for(int i=0;i<positionCount;i++) {
						int pos = it.next().intValue();
						selectedBookmarks[i] = bookmarkObjectList.get(pos);
						selectedHolders[i] = bookmarkList.get(pos);
					}

					for(int i=0;i<positionCount;i++) {
						bookmarkList.remove(selectedHolders[i]);
						bookmarkObjectList.remove(selectedBookmarks[i]);
					}

					dataAdapter.notifyDataSetChanged();
					dataAdapter.clearSelection();
				}
			})
			.setNegativeButton("No", null)
			.show();

			break;
		case R.id.btn_share:
			it = dataAdapter.getCurrentCheckedPosition().iterator();
			if(it.hasNext() == false) {
				Toast.makeText(getApplicationContext(), "First select bookmarks to share", Toast.LENGTH_LONG).show();
				return;
			}
			String shareBody = prepareShareText(it);
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bookmarks");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));

			break;
		case R.id.btn_move:
			it = dataAdapter.getCurrentCheckedPosition().iterator();			

			if(it.hasNext() == false) {
				Toast.makeText(getApplicationContext(), "First select bookmarks to move", Toast.LENGTH_LONG).show();
				return;
			} else if(currentFolder < 0) {
				while(it.hasNext()) {
					BookmarkHolder b = bookmarkList.get(it.next());
					if(b.isFolder == true) {
						Toast.makeText(getApplicationContext(), "Folders cannot be moved", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}

			AlertDialog.Builder destinationAlert = new AlertDialog.Builder(this);
			destinationAlert.setTitle("Destination folder");
			destinationAlert.setIcon(R.drawable.ic_menu_archive);

			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
			// The destinations are <root> when a folder is open, then every root folder except the
			// open one, listed by name.
			if(currentFolder >= 0) {
				arrayAdapter.add("<root>");
			}
			for(int i = 0; i< AwesomePagerActivity.bookmarks.size(); i++) {
				BookmarkObject bk = AwesomePagerActivity.bookmarks.get(i);
				if(bk.isFolder) {
					if(i != currentFolder)
						arrayAdapter.add(bk.desc);
				}
			}

			destinationAlert.setNegativeButton("Cancel", null);

			destinationAlert.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which indexes arrayAdapter. The name is mapped back to the first root folder
					// with that name, and the add dialog keeps folder names unique.
					String strName = arrayAdapter.getItem(which);

					int positionCount = dataAdapter.getCurrentCheckedPosition().size();

					BookmarkObject[] selectedBookmarks = new BookmarkObject[positionCount];
					BookmarkHolder[] selectedHolders = new BookmarkHolder[positionCount];
					Iterator<Integer> it = dataAdapter.getCurrentCheckedPosition().iterator();

					List<BookmarkObject> bookmarkObjectList;
					if(currentFolder < 0) {
						bookmarkObjectList = AwesomePagerActivity.bookmarks;
					} else {
						bookmarkObjectList = AwesomePagerActivity.bookmarks.get(currentFolder).list;
					}

					List<BookmarkObject> moveToList;
					if(strName.equals("<root>")) {
						moveToList = AwesomePagerActivity.bookmarks;
					} else {
						moveToList = null;
						for(int i = 0; i< AwesomePagerActivity.bookmarks.size(); i++) {
							BookmarkObject bk = AwesomePagerActivity.bookmarks.get(i);
							if(bk.isFolder && bk.desc.equals(strName)) {
								moveToList = bk.list;
								break;
							}
						}
					}

					// As in delete, entries are gathered before any removal. Each one is appended
					// to the end of the destination in the selection set's iteration order.
					for(int i=0;i<positionCount;i++) {
						int pos = it.next().intValue();
						selectedBookmarks[i] = bookmarkObjectList.get(pos);
						selectedHolders[i] = bookmarkList.get(pos);
					}

					for(int i=0;i<positionCount;i++) {
						bookmarkList.remove(selectedHolders[i]);
						moveToList.add(selectedBookmarks[i]);
						bookmarkObjectList.remove(selectedBookmarks[i]);
					}

					dataAdapter.notifyDataSetChanged();
					dataAdapter.clearSelection();
				}
			});

			// "<root>" is always offered inside a folder, so the list can only be empty at the
			// root when no folder exists.
			if(arrayAdapter.isEmpty()) {
				Toast.makeText(getApplicationContext(), "Firt create a folder to move selected bookmarks", Toast.LENGTH_LONG).show();
			}
			else
				destinationAlert.show();

			break;
		case R.id.btn_selectall:
			dataAdapter.selectAll();
			break; }

	}

	/**
	 * Builds the text from the selected positions of the shown level. Each bookmark adds its
	 * description, then a "[Page] n" line and a blank line, so a bookmark on page 12 gives desc,
	 * "[Page] 12" and an empty line. A selected folder adds those lines for each of its children
	 * instead of for itself. A fixed note about the page numbers is appended last.
	 */
	private String prepareShareText(Iterator<Integer> it) {
		String shareText = "";
		List<BookmarkObject> bookmarkObjectList;
		if(currentFolder < 0) {
			bookmarkObjectList = AwesomePagerActivity.bookmarks;
		} else {
			bookmarkObjectList = AwesomePagerActivity.bookmarks.get(currentFolder).list;
		}

		while(it.hasNext()) {
			BookmarkObject bk = bookmarkObjectList.get(it.next().intValue());
			if(bk.isFolder) {
				for(int i = 0; i<bk.list.size(); i++) {
					shareText = shareText + bk.list.get(i).desc + "\n";
					shareText = shareText + "[Page] " + bk.list.get(i).page + "\n\n";
				}
			} else {
				shareText = shareText + bk.desc + "\n"; 
				shareText = shareText + "[Page] " +  bk.page + "\n\n";
			}
		}

		shareText += "\nThe given page numbers are referenced from Android App \"Urdu Quran (Word to word)\"" +
				" [https://play.google.com/store/apps/details?id=com.mivanor.tafheemhawashi]";
		return shareText;
	}



	/**
	 * Draws the rows and tracks checked rows in mSelection, keyed by row position, where a present
	 * key means checked. Positions go stale after any change to the rows, which is why each edit
	 * ends with clearSelection.
	 */
	private class MyCustomAdapter extends ArrayAdapter<BookmarkHolder> {


		private ArrayList<BookmarkHolder> holderList;
		private HashMap<Integer, Boolean> mSelection= new HashMap<Integer, Boolean>();

		/**
		 * Reads the holder that getView tagged on the checkbox to find the row's position and
		 * views. It then styles the row and adds or drops the position in mSelection to match the
		 * new check state.
		 */
		View.OnClickListener checkBoxListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				CheckBox cb = (CheckBox) v;

				BookmarkHolder cl = (BookmarkHolder) cb.getTag();
				int position = cl.position;

				if(cb.isChecked()) {
					cl.desc_view.setTypeface(null, Typeface.BOLD);
					cl.convertView.setBackgroundColor(Color.argb(130, 9, 150, 190));
					mSelection.put(position, true);
				} else {
					cl.desc_view.setTypeface(null, Typeface.NORMAL);
					cl.convertView.setBackgroundColor(Color.TRANSPARENT);
					mSelection.remove(position);
				}
			}
		};

		/**
		 * The given list becomes the adapter's data through super. holderList is a separate copy
		 * that only setItem changes.
		 */
		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<BookmarkHolder> holderList) 
		{
			super(context, textViewResourceId, holderList);
			this.holderList = new ArrayList<BookmarkHolder>();
			this.holderList.addAll(holderList);
		}

		public void setItem(int idx, BookmarkHolder lineItem) {
			this.holderList.set(idx, lineItem);
		}

		/**
		 * Returns the map's live key view. clearSelection swaps in a new map, so an iterator taken
		 * earlier still reads the old keys.
		 */
		public Set<Integer> getCurrentCheckedPosition() {
			return mSelection.keySet();
		}

		public void clearSelection() {
			mSelection= new HashMap<Integer, Boolean>();
		}

		public void selectAll() {
			// Every row is selected, drawn or not; getView draws selected rows checked.
			for(int i=0;i<getCount();i++) {
				mSelection.put(i, true);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call, so no row carries another row's checked
			// styling, and only selected rows need styling here.
			LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.bookmark_list_item, null);

			TextView desc = (TextView) convertView .findViewById(R.id.code);
			CheckBox checkBox = (CheckBox) convertView .findViewById(R.id.bookmark_delete);
			checkBox.setOnClickListener( checkBoxListener );

			BookmarkHolder cl  = dataAdapter.getItem(position);
			if(cl.isFolder) {
				desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_archive, 0, 0, 0);
				desc.setGravity(Gravity.CENTER);
			}
			desc.setText(cl.bookmark_desc);

			// The holder keeps this row's views and position so that the checkbox listener can
			// restyle the row and update mSelection.
			cl.desc_view = desc;
			cl.position = position;
			cl.convertView = convertView;
			checkBox.setTag(cl);

			if(mSelection.containsKey(position)) {
				checkBox.setChecked(true);
				desc.setTypeface(null, Typeface.BOLD);
				convertView.setBackgroundColor(Color.argb(130, 9, 150, 190));
			}

			return convertView;

		}
	}

	/**
	 * Row data copied from a BookmarkObject, plus the row's views and position, which each getView
	 * sets again.
	 */
	private class BookmarkHolder {

		String bookmark_desc;
		int page;
		boolean isFolder;
		
		TextView desc_view;
		View convertView;
		int position;

		public BookmarkHolder(String desc, int page, boolean isFolder) {
			this.bookmark_desc = desc;
			this.page = page;
			this.isFolder = isFolder;
		}
	}

	/**
	 * Set in onCreate and handed to mList.
	 */
	private TouchInterceptor.DropListener mDropListener;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Any exception while opening the entry is shown as a toast with its text instead of
		// ending the activity.
		try {
			BookmarkObject bk; 
			if(currentFolder < 0)
				bk = AwesomePagerActivity.bookmarks.get(position);
			else
				bk = AwesomePagerActivity.bookmarks.get(currentFolder).list.get(position);

			// A folder is opened in place: its children replace the rows, adding is turned off and
			// currentFolder takes the tapped position.
			if(bk.isFolder) {
				bookmarkList.clear();
				for(int i=0;i<bk.list.size();i++) {
					BookmarkObject bk2 = bk.list.get(i);
					bookmarkList.add(new BookmarkHolder(bk2.desc, bk2.page, bk2.isFolder));
				}

				dataAdapter.notifyDataSetChanged();
				ImageButton addButton = (ImageButton) findViewById(R.id.btn_add);
				addButton.setEnabled(false);
				currentFolder = position;
				dataAdapter.clearSelection();

				setTitle("Bookmarks: " + bk.desc);
			}
			else {
				// The page is stored in the shared field before the screen closes.
				AwesomePagerActivity.index_activity_response = bk.page;
				finish();
			}
		} catch(Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reset each time the screen comes back, so that only a later tap sets a page.
		AwesomePagerActivity.index_activity_response = -1;
	}

	@Override
	public void onPause(){

		preferenceEditor.putInt("currentFolder", currentFolder);
		
		// saveSettings becomes true only here, after onCreate set it to false.
		AwesomePagerActivity.saveSettings = true;
		preferenceEditor.commit();

		super.onPause();
	}
}
