/*
 * Wraps another BaseAdapter and forwards each adapter call to it unchanged: counts, items, ids,
 * row views, view types, enabled state and the data-set notifications. Because
 * registerDataSetObserver and unregisterDataSetObserver are forwarded as well, a list bound to
 * this wrapper ends up on the wrapped adapter's observer list. Calling notifyDataSetChanged on
 * either object therefore refreshes that list.
 */
package com.welvilin.adapter.prepared;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 列表适配器的包装：数据、行和数据变化通知都交给被包装的适配器。
 */
public class ScaleInAnimationAdapter extends BaseAdapter {

	/**
	 * The wrapped adapter must be non-null, because every override dereferences it without a
	 * check.
	 */
	private final BaseAdapter mDecoratedBaseAdapter;
	private final float mScaleFrom;
	private AbsListView mListView;

	/**
	 * Stores both arguments exactly as given, without validation.
	 */
	public ScaleInAnimationAdapter(BaseAdapter baseAdapter, float scaleFrom) {
		mDecoratedBaseAdapter = baseAdapter;
		mScaleFrom = scaleFrom;
	}

	public void setListView(AbsListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mDecoratedBaseAdapter.getView(position, convertView, parent);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return mDecoratedBaseAdapter.isEmpty();
	}

	@Override
	public void notifyDataSetChanged() {
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mDecoratedBaseAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}
}
