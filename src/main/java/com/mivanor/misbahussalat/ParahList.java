package com.mivanor.misbahussalat;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Topics tab of TabActivity: a click chooses the topic's page number and closes the picker.
 */
public class ParahList extends ListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.parah_names)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AwesomePagerActivity.index_activity_response = getResources().getIntArray(R.array.parah_pages)[position];
		getActivity().finish();
	}
}
