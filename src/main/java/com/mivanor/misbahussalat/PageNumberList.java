/*
 * A fragment that builds a page picker entirely in code: a bold "Page" label, then a seek bar
 * between minus and plus buttons, then a table inflated from a layout. The seek bar's 0-based
 * progress is shown on the label as a 1-based page number. A choice is passed back only through
 * the static AwesomePagerActivity.index_activity_response. That field is reset to -1 when the view
 * is created and again on resume, and goToPage stores the raw progress in it.
 */
package com.mivanor.misbahussalat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

public class PageNumberList extends Fragment {

	SeekBar seekbar;
	TextView txtView_go_number;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		txtView_go_number = new TextView((inflater.getContext()));
		txtView_go_number.setText(Html.fromHtml("<b>Page: 1</b>"));
		txtView_go_number.setGravity(Gravity.CENTER_HORIZONTAL);
		seekbar = new SeekBar(inflater.getContext());
		// A max of 87 gives 88 positions, which the label shows as pages 1 to 88.
		seekbar.setMax(87);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// When Progress value changed.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Converts to a 1-based label, e.g. progress 0 shows "Page: 1" and progress 87
				// shows "Page: 88".
				progress = progress + 1;

				txtView_go_number.setText(Html.fromHtml("<b>" + "Page: " + progress + "</b>"));
			}

			// Notification that the user has started a touch gesture.
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Notification that the user has finished a touch gesture
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		Button minusBTN = new Button(inflater.getContext());
		minusBTN.setText("-");
		minusBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// setProgress clamps to the range 0..max, so pressing minus at 0 or plus at 87
				// leaves the bar and the label unchanged.
				seekbar.setProgress(seekbar.getProgress() - 1);

			}
		});

		Button plusBTN = new Button(inflater.getContext());
		plusBTN.setText("+");
		plusBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				seekbar.setProgress(seekbar.getProgress() + 1);

			}
		});

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A weight of 1 lets the seek bar take all the width left between the two buttons.
		params.weight = 1;
		params.gravity = Gravity.CENTER_VERTICAL;

		LinearLayout.LayoutParams paramsH = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A bottom margin of 30 pixels separates the slider row from the table below it.
		paramsH.setMargins(0, 0, 0, 30);

		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		//will contain seek bar + buttons
		LinearLayout layoutH = new LinearLayout(inflater.getContext());
		layoutH.addView(minusBTN);
		layoutH.addView(seekbar, params);
		layoutH.addView(plusBTN);

		// The table is inflated with no parent, so the layout attributes on its root are not
		// applied.
		TableLayout t = (TableLayout) inflater.inflate(R.layout.page_number, null);
		t.setGravity(Gravity.CENTER_HORIZONTAL);

		//add text, then slider, then table
		layout.addView(txtView_go_number);
		layout.addView(layoutH, paramsH);
		layout.addView(t);

		// -1 marks that no page has been chosen yet.
		AwesomePagerActivity.index_activity_response = -1;

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		AwesomePagerActivity.index_activity_response = -1;
	}

    public void goToPage(View v)
    {
        // Stores the raw 0-based progress, with no +1 adjustment.
        AwesomePagerActivity.index_activity_response = seekbar.getProgress();
    }

    public void cancelButton(View v)
    {
        AwesomePagerActivity.index_activity_response = -1;
    }
}
