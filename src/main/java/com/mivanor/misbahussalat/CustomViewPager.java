/*
 * A ViewPager that, while the current page's WebView is zoomed past 100%, asks that touches not be
 * intercepted, so the gesture stays with the page instead of turning it. With no WebView set
 * through setCurrentPageWebView, paging works as usual.
 */
package com.mivanor.misbahussalat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomViewPager extends ViewPager {

	 private volatile WebView mCurrentPageWebView;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	   if(mCurrentPageWebView != null && ((mCurrentPageWebView.getScale()*100) > 100)) {
               requestDisallowInterceptTouchEvent(true);    		   
    	   } else
    		   requestDisallowInterceptTouchEvent(false);

        return super.onInterceptTouchEvent(ev);
    }
    
	 public WebView getCurrentPageWebView() {
	    return mCurrentPageWebView;
	 }
	 
	 public void setCurrentPageWebView(WebView browser) {
	    mCurrentPageWebView = browser;
	 }
}
