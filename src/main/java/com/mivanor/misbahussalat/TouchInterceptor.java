package com.mivanor.misbahussalat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView whose rows are dragged by their start edge (the grab area): the row follows the finger,
 * and releasing it over another row calls DropListener.drop(from, to). Other presses reach the list
 * as usual.
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private static final int GRAB_WIDTH_DP = 48;

	private DropListener mDropListener;
	private int mDragFrom = INVALID_POSITION;
	private float mDownY;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean inGrabArea = x < GRAB_WIDTH_DP * getResources().getDisplayMetrics().density;
			mDragFrom = (mDropListener != null && inGrabArea) ? pointToPosition(x, y) : INVALID_POSITION;
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragFrom == INVALID_POSITION)
				break;
			getChildAt(mDragFrom - getFirstVisiblePosition()).setTranslationY(ev.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragFrom == INVALID_POSITION)
				break;
			getChildAt(mDragFrom - getFirstVisiblePosition()).setTranslationY(0);
			int from = mDragFrom;
			int to = pointToPosition(x, y);
			mDragFrom = INVALID_POSITION;
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
				// the list saw the press begin, so it is told the gesture ended without a click
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				mDropListener.drop(from, to);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
