/*
 * Adds a top-bar fetch that runs after the parent constructor's initUI and list fetch have
 * finished.
 */
package com.welvilin.community_sub;

import android.content.Context;

public abstract class AbsBaSubView extends AbsSubView {
	
	public AbsBaSubView(Context context, String fid) {
		super(context, fid);
		getTopBarDataFromServer();
	}
	
	@Override
	protected abstract void getDataFromServer();
	
	protected abstract void getTopBarDataFromServer();

	
}
