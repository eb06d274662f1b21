/*
 * A WebView that, on each touch-down event, turns its built-in zoom controls on or off and then
 * passes the touch to a gesture detector before normal WebView handling. The controls stay on
 * whenever buttonsZoom is set through showZoomButtons; otherwise they are on only while more than
 * one pointer is down. The nested listener calls back into the AwesomePagerActivity given to the
 * constructor: taps turn pages, and vertical flings hide or show its action bar.
 */
package com.mivanor.misbahussalat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

class MyWebView extends WebView
{

	//pinch zoom: built-in zoom controls are enabled only while more than one pointer is down
	boolean multiTouchZoom = true;
	
	//when true, built-in zoom controls are always enabled
	boolean buttonsZoom = false;

	private GestureDetector gestureDetector;
	AwesomePagerActivity aPagerActivity;
	public MyWebView(Context context, AwesomePagerActivity ma)
	{
		super(context);
		gestureDetector = new GestureDetector(context, new GestureListener(ma));
		this.aPagerActivity = ma;
	}

	public void showZoomButtons(boolean b)
	{
		this.buttonsZoom = b;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{

		// getAction() is compared without masking out the pointer index, so pointer-down events
		// match only through the listed indexed constants.
		if (
			(ev.getAction() == MotionEvent.ACTION_DOWN) ||
			(ev.getAction() == MotionEvent.ACTION_POINTER_DOWN) ||
			(ev.getAction() == MotionEvent.ACTION_POINTER_1_DOWN) ||
			(ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) ||
			(ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN)

		) {
			if (multiTouchZoom && ! buttonsZoom ) {
				if(ev.getPointerCount() > 1)//multi-touch
				{
					getSettings().setBuiltInZoomControls(true);
				}
				else
				{
					getSettings().setBuiltInZoomControls(false);
				}

			} else {
				//we want zoom buttons up.
				getSettings().setBuiltInZoomControls(true);
			}
		}

		// The WebView still receives every event below, so scrolling and pinch zoom keep working
		// when tap gestures are turned off.
		if (AwesomePagerActivity.tapGestureEnabled)
			gestureDetector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

    /**
     * Maps a confirmed single tap to the next page and a double tap to the previous page.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {

		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * A vertical fling counts only when both the distance in pixels and the speed in pixels per
	 * second exceed 100.
	 */
	private float flingMin = 100;
	private float velocityMin = 100;

		AwesomePagerActivity aPagerActivity;
	public GestureListener(AwesomePagerActivity pa) {
		super();
		aPagerActivity = pa;
	}

		/**
		 * A single tap is confirmed only once the double-tap window has passed, so a double tap
		 * does not also advance the page.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent  event){
			aPagerActivity.doNextPage();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent event)
		{
			aPagerActivity.doPreviousPage();
			return true;
		}

		/**
		 * Returning true here lets the detector go on to report taps and flings for the rest of
		 * the gesture.
		 */
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

	@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY)

	{
	   // Flings are ignored entirely while orientation is 0 or full screen is disabled.
	   if (aPagerActivity.orientation == 0 || !AwesomePagerActivity.enableFullScreen)
	   {
		   return false;
	   }

	   float dX = e2.getX() - e1.getX();
	   float dY = e2.getY() - e1.getY();

		float absDx = Math.abs(dX);
		float absDy = Math.abs(dY);
		float absVelX = Math.abs(velocityX);
		float absVelY = Math.abs(velocityY);
		// A mainly horizontal fling is left unconsumed for the WebView, e.g. dX = -300, dY = 40.
		if (absDx > absDy && absDx > flingMin && absVelX > velocityMin) {
			   return false;
	   }

		else if (absDy > flingMin && absVelY > velocityMin) {
			//vertical swipe: up hides the action bar, down shows it
			if (dY < 0) {
				if (aPagerActivity.aBar.isShowing()) {
					aPagerActivity.aBar.hide();
				}
			} else {
				if (! aPagerActivity.aBar.isShowing()) {
					aPagerActivity.aBar.show();
					// After showing the bar, it is handed to the activity's auto-hide logic.
					aPagerActivity.autoHideActionBar();
				}
			}
		} else {

		   return false; // We don't consume the event
		}

		return true;
	}

	
	}
	
}
