/*
 * Shows the user's favourited posts as list rows, each with a delete button, and asks for the next
 * page when the final row is drawn. getView checks the paging trigger and then fills a row through
 * getItemView. The delete button opens a confirmation dialog. On confirm, setFavDelete posts the
 * favourite's logid on a worker thread. The outcome comes back to the handler as a message, so
 * mDataList and the toasts are only touched on the handler's thread.
 */
package com.welvilin.community_sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.application.DDAplication;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.server.json.ParseJson;
import com.welvilin.service.PostService;
import com.welvilin.util.Print;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMyFavAdapter extends BaseAdapter{
	public static final String TAG = UserCenterMyFavAdapter.class.getSimpleName();
	public static final int ONE_PAGE_SIZE = 5;//每页显示的条数
	private Context mContext = null;
	private ArrayList<Forum> mDataList = null;
	/**
	 * Index of the last row that already fired onLastOneTrigger. Drawing that same final row again
	 * does not ask for the same page twice.
	 */
	private int mLastRefreshPos = 0;
	private LastOneRefreshListener mLastOneRefreshListener = null;
	
	public UserCenterMyFavAdapter(Context context, ArrayList<Forum> dataList){
		mContext = context;
		mDataList = dataList;

	}
	
	public void setDataList(ArrayList<Forum> dataList){
		mDataList = dataList;
	}
	public void setAutoRefreshListener(LastOneRefreshListener l){
		mLastOneRefreshListener = l;
	}

	@Override
	public int getCount() {
		return (mDataList == null) ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		Print.d(TAG, "getItem() // position = " + position);
		Object object = null;
		// A null list, or a position at or past the end, yields null instead of throwing; the miss
		// is only logged.
		if((mDataList == null) || (position >= mDataList.size())){
			Print.e(TAG, "getItem() position not existed!");
		}else{
			object = (Object) mDataList.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//update for loading more data
		if((mDataList != null) && (mLastOneRefreshListener != null)){
			//if to the last one
			int lastPosition = mDataList.size() - 1;
			// With 6 items the last index is 5. The first draw of row 5 fires the trigger and
			// stores 5, so scrolling back to it is ignored. Once 5 more items arrive, the last
			// index is 10 and the trigger fires again.
			if((position == lastPosition) && (mLastRefreshPos != lastPosition)){
				//if enable refresh
				if(lastPosition >= ONE_PAGE_SIZE){
					mLastRefreshPos = position;
					mLastOneRefreshListener.onLastOneTrigger();
				}
			}
		}
		
		return getItemView(position, mDataList.get(position), convertView);
	}
	
	private class ViewHolder{
		TextView titleTV = null;
		TextView delete=null;
		TextView replyNumTV = null;
		TextView forumname=null;
	}
	
	private View getItemView(int position, final Forum forum, View convertView){
		final ViewHolder viewHolder;
		// Rows are inflated once, and their child views are cached in a ViewHolder kept as the
		// view's tag. A recycled convertView skips the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.titleTV = (TextView)convertView.findViewById(R.id.community_myfav_title);
			viewHolder.delete=(TextView)convertView.findViewById(R.id.community_myfav_delete);
			viewHolder.replyNumTV = (TextView)convertView.findViewById(R.id.community_myfav_comments);
			viewHolder.forumname=(TextView)convertView.findViewById(R.id.community_myfav_postbar);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		//赋值
		if(forum != null){
			viewHolder.titleTV.setText(forum.getSubject());
			viewHolder.replyNumTV.setText(forum.getReplies());
			viewHolder.forumname.setText(forum.getmForumname()+"吧");
			
			// The listener is set again on every bind, so a recycled row's delete button always
			// acts on the forum it now shows.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final FindPassDialog dialog=new FindPassDialog(mContext, "确定要删除吗？", "", "提示");
					dialog.setOkListener(new FindPassDialog.OKListener() {
						
						@Override
						public void positiveAction() {
							// The POST in setFavDelete is a blocking network call, so it runs off
							// the main thread; Android rejects network access on the main thread.
							new Thread(){
								@Override
								public void run() {
									super.run();
									Log.i(TAG, forum.getmLogid());
									setFavDelete(forum.getmLogid());
								}
							}.start();
						}
						@Override
						public void negativeAction() {
						}
					});
					dialog.show();
				}
			});
		}
		
		return convertView;
	}

	public void clear() {
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// msg.obj is the deleted logid. Only the first row whose getmLogid equals it is
			// removed, and nothing is removed if no row matches.
			case 0:{
				for (int i = 0; i < mDataList.size(); i++) {
					if (msg.obj.equals(mDataList.get(i).getmLogid())) {
						mDataList.remove(i);
						break;
					}
				}
				notifyDataSetInvalidated();
				notifyDataSetChanged();
				Toast toast = Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
				}
			// Sent for an error reply, a network failure or an unparsable response.
			case 1:{
				Toast toast = Toast.makeText(mContext, "删除失败！！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
				}
			}
		};
	};
	public interface LastOneRefreshListener{
		public void onLastOneTrigger();
	}
		/**
		 * Runs on the worker thread and must not touch views. It only reports back by sending
		 * what=0 (with the logid) or what=1 to the handler.
		 */
		private void setFavDelete(final String logid) {
			
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			String url="http://203.0.113.3:8088/index.php?m=wapapi&c=mylike&a=doDelLike&_json=1";
	        // The session fields come from the "data" preferences; a missing key is sent as a null
	        // value.
	        final String uid=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("uid", null);
	        final String uname=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("username", null);
	        final String sessionid=DDAplication.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null);
	        
	        params.add(new BasicNameValuePair("sess_uid",uid));
	        params.add(new BasicNameValuePair("sess_username", uname));
	        params.add(new BasicNameValuePair("sess_sessionid", sessionid));
	        params.add(new BasicNameValuePair("logid", logid));
	        
			try {
				String resultString = PostService.doPost(params, url);
				Log.i(TAG, resultString+uid+uname);
				JSONObject jsonObj = new JSONObject(resultString.toString());
				
				// The anonymous ParseJson is built only for its callbacks. onRetData reports
				// success and onRetError reports failure.
				new ParseJson(jsonObj) {
					@Override
					protected void onRetError(int errorCode) {
						Log.i(TAG, String.valueOf(errorCode));
						handler.sendEmptyMessage(1);
					}

					@Override
					protected void onRetData(JSONObject retObj) throws JSONException {

						handler.obtainMessage(0, logid).sendToTarget();
						
					}

				};	
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}

	}
}
