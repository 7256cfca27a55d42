/*
 * Lets a page hand over its View and receive intent, create, resume, pause and destroy calls.
 */
package com.welvilin.community_sub;

import android.content.Intent;
import android.view.View;

public interface ISubView {
	public View getView();

	public void onSubParseIntent(Intent intent);

	public void onSubResume();

	public void onSubCreate();

	public void onSubPause();

	public void onSubDestory();
}
