/*
 * Shows four forum labels in a dialog. Tapping one stores the matching forum id in a static field,
 * closes the dialog and starts CommunityAddActivity with that id under the "mFid" extra. The id
 * stays in the static field after the dialog is gone, so getFid returns the last choice to any
 * caller, or null before any tap.
 */
package com.welvilin.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community_sub.CommunityAddActivity;

/**
 * Dialog for choosing the forum a new community post goes to.
 *
 */
public class CommunitySortDialog extends AlertDialog{
	
    private Context mContext;
    private ListView list;
    /**
     * Static, so the value is shared by every instance of the dialog and outlives dismissal;
     * getFid reads it from here.
     */
    private static String mFid;
    public CommunitySortDialog(Context context) {
    	super(context);
    	mContext = context;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.add_community_sort_dialog);
        list = (ListView)findViewById(R.id.add_community_sort_list);
        CommunitySortDialogAdapter communityDialogAdapter = new CommunitySortDialogAdapter(mContext);
        list.setAdapter(communityDialogAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // Maps the list position to a forum id: position 0 gives "2", 1 gives "3", 2
				 // gives "5" and 3 gives "11". The dialog is dismissed before the activity is
				 // started from the dialog's context.
				 switch (position){
				 	case 0:
				 		mFid = "2";
				 		dismiss();
				 		break;
				 	case 1:
				 		mFid = "3";
				 		dismiss();
				 		break;
				 	case 2:
				 		mFid = "5";
				 		dismiss();
				 		break;
				 	case 3:
				 		mFid = "11";
				 		dismiss();
				 		break;
			 		default:
			 			break;
				 }
			 		// Runs after the switch for every position and reads the id from the static
			 		// field.
			 		Intent intent = new Intent(mContext, CommunityAddActivity.class);
			 		Bundle bundle = new Bundle();
			 		bundle.putString("mFid", mFid);
			 		intent.putExtras(bundle);
			 		mContext.startActivity(intent);
			}			
			
		});
	}
	class CommunitySortDialogAdapter extends BaseAdapter{
		/**
		 * Labels in display order. Index i here is the position handled by the switch in onCreate,
		 * so reordering one means reordering the other.
		 */
		private String[] postBar = {"余额宝吧","理财通吧","综合讨论","产品建议"};
		private Context mContext;
		
		public CommunitySortDialogAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return postBar.length;
		}

		@Override
		public Object getItem(int position) {
			return postBar[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder in the tag, so the inflate and findViewById
			// calls run only the first time a row is built.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.community_dialog_list_item, null);
				convertView.setTag(viewHolder);
				viewHolder.mPostbar = (TextView)convertView.findViewById(R.id.post_bar_name);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.mPostbar.setText(postBar[position]);
			return convertView;
		}
		public class ViewHolder{
			TextView mPostbar;
		}
	}
	/**
	 * Returns the id from the last tap in any instance, or null if no item has been tapped yet.
	 */
	public static String getFid(){
		return mFid;
	}
}
