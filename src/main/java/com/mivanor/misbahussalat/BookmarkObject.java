/*
 * One node of the bookmark tree: either a bookmark with a page or a folder whose list holds its
 * entries. add appends a non-folder child.
 */
package com.mivanor.misbahussalat;

import java.util.LinkedList;

class BookmarkObject {
	String desc;
	int page;
	boolean isFolder;
	LinkedList<BookmarkObject> list;
	
	public BookmarkObject(String desc, int page, boolean isFolder) {
		this.desc = desc;
		this.page = page;
		this.isFolder = isFolder;
		this.list = new LinkedList<BookmarkObject>();
	}
	
	public void add(String name, int page) {
		list.add(new BookmarkObject(name, page, false));
	}

}
