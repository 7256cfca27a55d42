/*
 * Lists NoticeEntity items as a title and a date trimmed to its first ten characters, reusing row
 * views through a tagged holder.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.entity.NoticeEntity;

import java.util.List;

public class NoticeAdapter extends ArrayAdapter<NoticeEntity> {

	private List<NoticeEntity> notices;
	private Context mContext;

	public NoticeAdapter(Context context, List<NoticeEntity> notices) {
		// Both resource ids are 0 because getView inflates notice_item itself instead of using
		// ArrayAdapter's default row.
		super(context, 0, 0, notices);
		this.notices = notices;
		this.mContext = context;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		viewHolder viewHod;
		if (view == null) {
			viewHod = new viewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.notice_item,
					null);
			viewHod.noticeText = (TextView) view.findViewById(R.id.notice_text);
			viewHod.dateText = (TextView) view.findViewById(R.id.date_text);
			view.setTag(viewHod);
		} else {
			viewHod = (viewHolder) view.getTag();
		}
		viewHod.noticeText.setText(notices.get(i).getNoticeTitle());
		String dateStr = notices.get(i).getDate();
		// A date longer than ten characters keeps only its first ten, so a 19-character timestamp
		// shows just its leading 10; shorter strings are shown unchanged.
		if (dateStr.length() > 10) {
			dateStr = dateStr.substring(0, 10);
		}
		viewHod.dateText.setText(dateStr);
		return view;
	}

	class viewHolder {
		TextView noticeText;
		TextView dateText;
	}
}
