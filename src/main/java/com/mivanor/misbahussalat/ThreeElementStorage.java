/*
 * A most-recent-first cache of up to three web views, keyed by page index. It is held as two
 * parallel lists that put keeps the same length.
 */
package com.mivanor.misbahussalat;

import android.webkit.WebView;

import java.util.LinkedList;

class ThreeElementStorage {

    private LinkedList<MyWebView> views = new LinkedList<MyWebView>();
    private LinkedList<Integer> indices = new LinkedList<Integer>();

    public ThreeElementStorage() {
    }

    public void put(MyWebView view, int toPageIndex) {

        //keeps only the three most recently added views
        indices.addFirst(toPageIndex);
        views.addFirst(view);

        if (indices.size() > 3) {
            indices.removeLast();
            views.removeLast();
        }
    }

    public void setZoomCtrl(boolean showZoomControls) {

        // Both lists have the same length, so indices.size() also bounds views.
        for (int i = 0; i < indices.size(); i++)
            views.get(i).showZoomButtons(showZoomControls);

    }

    public WebView get(int page) {

        int indexOfPage = 0;
        // The Integer is unboxed and compared by value; the search runs from the newest entry, so
        // a page stored twice returns its latest view.
        for (; indexOfPage < indices.size(); indexOfPage++)
            if (indices.get(indexOfPage) == page)
                break;

        // Returns null when the page is not among the cached entries.
        if (indexOfPage >= indices.size())
            return null; //safe exit

        return views.get(indexOfPage);
    }

}
