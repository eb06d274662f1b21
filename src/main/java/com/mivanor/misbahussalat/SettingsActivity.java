/*
 * A settings screen that loads the static preference fields of AwesomePagerActivity into switches
 * and radio buttons, and writes every change straight back into those fields. Each change also
 * sets index_activity_response to 703491. The two zoom buttons set 703488 or 703489 and close the
 * screen. The stored orientation and brightness are applied to this window as well. Listeners are
 * attached only after the initial checked states are set, so loading the screen writes nothing
 * back, and the response is reset to -1 at the end of onCreate.
 */
package com.mivanor.misbahussalat;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

	Switch tapButton;
	private Switch volButton;
	Switch enableFullScreen;

	RadioButton auto;
	RadioButton port;
	RadioButton land;
	RadioGroup radiogroup;
	RadioButton tapButtonScreen;
	RadioButton tapButtonHightlight;

	@Override
public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		Button btn_landscape = (Button) findViewById(R.id.zoom_btn_landscape);
		Button btn_portrait = (Button) findViewById(R.id.zoom_btn_portrait);

		//2 = auto, otherwise force the chosen orientation
		if(AwesomePagerActivity.appOrientation !=2)
		{
			// appOrientation 0 forces landscape; any other value except 2 forces portrait.
			setRequestedOrientation(AwesomePagerActivity.appOrientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		//a positive value forces the app brightness, otherwise the system brightness is used
		if (AwesomePagerActivity.appBrightnessValue > 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = AwesomePagerActivity.appBrightnessValue;
			getWindow().setAttributes(lp);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		this.setTitle("Settings");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		tapButton = (Switch) findViewById(R.id.enable_screentaps_ckbox);
		tapButton.setChecked(AwesomePagerActivity.tapGestureEnabled);

		tapButton.setText(Html.fromHtml("Turn page on screen taps<br><small><i>Single tap for next page and double tap for previous page</i></small>"));

		// The tap switch's text colors are reused on the two plain buttons so their text matches
		// the switches.
		ColorStateList csl = tapButton.getTextColors();

		enableFullScreen = (Switch) findViewById(R.id.fullscreen_btn);
		enableFullScreen.setText(Html.fromHtml("Show in portrait orientation<br><small><i>When hidden, swipe-down to show title bar / menu</i></small>"));
		//the switch shows the inverse of the enableFullScreen property
		enableFullScreen.setChecked(! AwesomePagerActivity.enableFullScreen);
 

		Switch checkBox_landscape_ActionBar = (Switch) findViewById(R.id.checkBox_landscape_ab);

		checkBox_landscape_ActionBar.setChecked(AwesomePagerActivity.showActionBarLS);

		volButton = (Switch) findViewById(R.id.vol_btn);
		volButton.setChecked(AwesomePagerActivity.volKeysEnabled);

		btn_landscape.setOnClickListener(this);
		btn_landscape.setTextColor(csl);
		btn_portrait.setOnClickListener(this);
		btn_portrait.setTextColor(csl);

		port = (RadioButton) findViewById(R.id.radio_port);
		// Exactly one radio button is checked for appOrientation 0, 1 or 2; any other value leaves
		// none checked.
		port.setChecked(AwesomePagerActivity.appOrientation == 1);
		auto = (RadioButton) findViewById(R.id.radio_auto);
		auto.setChecked(AwesomePagerActivity.appOrientation == 2);
		land = (RadioButton) findViewById(R.id.radio_land);
		land.setChecked(AwesomePagerActivity.appOrientation == 0);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Reads the buttons rather than checkedId; anything that is neither portrait nor
				// landscape is stored as 2.
				if (port.isChecked())
					AwesomePagerActivity.appOrientation = 1;
				else if (land.isChecked())
					AwesomePagerActivity.appOrientation = 0;
				else AwesomePagerActivity.appOrientation = 2;

				AwesomePagerActivity.index_activity_response = 703491;

			}

		});

		// Shared by two switches: whichever one is toggled, both values are read again and written
		// back.
		CompoundButton.OnCheckedChangeListener listen = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Inverted because the switch is checked when full screen is off.
				AwesomePagerActivity.enableFullScreen =  !enableFullScreen.isChecked();
				AwesomePagerActivity.showActionBarLS = checkBox_landscape_ActionBar.isChecked();
				AwesomePagerActivity.index_activity_response = 703491;
			}
		};

		enableFullScreen.setOnCheckedChangeListener(listen);

		tapButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AwesomePagerActivity.tapGestureEnabled =  tapButton.isChecked();
				AwesomePagerActivity.index_activity_response = 703491;
			}
		});

		volButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AwesomePagerActivity.volKeysEnabled =  volButton.isChecked();
				AwesomePagerActivity.index_activity_response = 703491;
			}
		});

		checkBox_landscape_ActionBar.setOnCheckedChangeListener(listen);

		// Starts each visit at -1, so only a later change or button press leaves a code.
		AwesomePagerActivity.index_activity_response = -1;
	}

	@Override
	public void onClick(View v)
	{
		// Any other view id leaves the response untouched, but the activity still finishes.
		switch (v.getId())
		{
			case R.id.zoom_btn_landscape:
				AwesomePagerActivity.index_activity_response = 703488;
				break;
			case R.id.zoom_btn_portrait:
				AwesomePagerActivity.index_activity_response = 703489;
				break;
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			// The up arrow closes the screen, and the call to super below still runs.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);

	}

}
