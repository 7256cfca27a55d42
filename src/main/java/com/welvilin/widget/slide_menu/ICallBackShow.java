/*
 * Callback handed through AbsLeftBottomView to the subclass's view, which can report an int id
 * through onShowSubView.
 */
package com.welvilin.widget.slide_menu;

public interface ICallBackShow {
	public void onShowSubView(int id);
}
