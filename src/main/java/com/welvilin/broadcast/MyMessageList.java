/*
 * Shows a message screen whose body is a SlidingTabMyMessageFragment placed into the
 * sample_message_fragment container, with a back area that closes the activity.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welvilin.R;
import com.welvilin.view.SlidingTabMyMessageFragment;

public class MyMessageList extends FragmentActivity implements View.OnClickListener {

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.my_message_list);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		SlidingTabMyMessageFragment messageFragment = new SlidingTabMyMessageFragment();
		// replace, rather than add, leaves only this new fragment in the container even if one is
		// already there.
		transaction.replace(R.id.sample_message_fragment, messageFragment);

		transaction.commit();

		initUI();
	}

	/**
	 * The back layout is the only view registered with this listener, so onClick handles only its
	 * id.
	 */
	private void initUI() {
		((View) findViewById(R.id.my_message_back_layout))
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_message_back_layout:
			finish();
			break;
		}
	}

}
