/*
 * An activity that hosts two swipeable tabs, a ParahList and a PageNumberList, inside a ViewPager.
 * It applies the stored screen brightness and sets a custom font on the tab labels. Each of its
 * three button handlers writes AwesomePagerActivity.index_activity_response and then closes the
 * activity. goToPage reads the seek bar of the PageNumberList instance kept in a field, and
 * myOnClick parses a page number from the pressed button's text.
 */
package com.mivanor.misbahussalat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    PageNumberList pageNumberList;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A positive stored brightness overrides this window's brightness; otherwise the system
        // value is used.
        if (AwesomePagerActivity.appBrightnessValue > 0) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = AwesomePagerActivity.appBrightnessValue;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.tab_activity);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which creates the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after the tabs exist, since it walks their views.
        changeTabsFont();
    }

    // Add Fragments to Tabs
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Kept in a field so that goToPage can read its seek bar later.
        pageNumberList = new PageNumberList();
        adapter.addFragment(new ParahList(), "مضوعات");
        adapter.addFragment(pageNumberList, "صفحات");
        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in parallel lists, so position i indexes both of them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of calls sets the tab order.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void changeTabsFont() {

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/hussaini_nastaleeq.ttf");
        // Treats child 0 of the TabLayout as the container of tab views, then sets the typeface on
        // every TextView directly inside each tab.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {

            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

            int tabChildsCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    public void goToPage(View v) {
        // The seek bar is null until the fragment has built its view; otherwise the page is
        // progress + 1 - 4, e.g. progress 9 stores 6.
        if(pageNumberList !=null && pageNumberList.seekbar != null)
          AwesomePagerActivity.index_activity_response = pageNumberList.seekbar.getProgress()+1-4;
        finish();
    }

    public void myOnClick(View v) {
        // The button's text must be an integer, or parseInt throws NumberFormatException.
        int pageNumber = Integer.parseInt(((Button) v).getText().toString());
        AwesomePagerActivity.index_activity_response = pageNumber;
        finish();
    }

    public void cancelButton(View v) {
        // -1 reports that no page was chosen.
        AwesomePagerActivity.index_activity_response = -1;
        finish();
    }

}
