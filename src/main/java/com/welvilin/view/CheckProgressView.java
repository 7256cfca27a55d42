/*
 * Shows one detection item from a Detection bean (icon, name, tip and result) and plays a timed
 * in-progress state for it. showAnima shows the running image and hides the result. After the
 * given delay the handler hides that image, shows the finished mark unless
 * setAnimOverGoneFlag(true) was called, and recolors the tip and info texts. showResultInfo then
 * hides the mark and reveals the result.
 */
package com.welvilin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.Detection;

/***
 * 侦测项目页面
 *
 */
public class CheckProgressView extends LinearLayout {
	private Context context;
	private TextView tip;
	private TextView result;
	private Detection mBean;
	private View contentView;
	private ImageView animaImg;
	private ImageView animaOver;
	/**
	 * When true, the finished mark stays hidden. It is read when the delayed message arrives, so
	 * it must be set before the showAnima delay ends.
	 */
	private boolean flag;
	private TextView itemInfo;
	
	public void setAnimOverGoneFlag(boolean flag){
		this.flag = flag;
	}
	
	public CheckProgressView(Context context,Detection bean) {
		this(context,null,0,bean);
	}

	public CheckProgressView(Context context, AttributeSet attrs,Detection bean) {
		this(context, attrs, 0,bean);
		
	}

	@SuppressLint("NewApi")
	public CheckProgressView(Context context, AttributeSet attrs, int defStyle,Detection bean) {
		super(context, attrs, defStyle);
		this.context = context;
		this.mBean = bean;
		initView();
	}

	private void initView() {
		// 初始化view
		contentView = LayoutInflater.from(context).inflate(R.layout.assets_detection_activity_item,this);
		ImageView img = (ImageView) contentView.findViewById(R.id.assets_detection_activity_item_img);
		TextView name = (TextView) contentView.findViewById(R.id.assets_detection_activity_item_name);
		tip = (TextView) contentView.findViewById(R.id.assets_detection_activity_item_tip);
		result = (TextView) contentView.findViewById(R.id.assets_detection_activity_item_result);
		itemInfo = (TextView) findViewById(R.id.assets_detection_activity_item_info);
		animaImg = (ImageView) findViewById(R.id.assets_detection_anima);
		animaOver = (ImageView) findViewById(R.id.assets_detection_over);
		String sort = mBean.getSort();
		// Sort codes 1 to 4 each pick an icon, and any other number leaves the image without a
		// background. A null or non-numeric sort makes Integer.valueOf throw
		// NumberFormatException.
		switch (Integer.valueOf(sort)) {
		case 1:
			img.setBackgroundResource(R.drawable.v_fengxian);
			break;
		case 2:
			img.setBackgroundResource(R.drawable.v_touzi);
			break;
		case 3:
			img.setBackgroundResource(R.drawable.v_daoqi);
			break;
		case 4:
			img.setBackgroundResource(R.drawable.v_jiankong);
			break;
		default:
			break;
		}
		name.setText(mBean.getName());
		tip.setText(mBean.getTip());
		result.setText(mBean.getResult());
	}
	
	public void showAnima(int time){
		animaImg.setVisibility(View.VISIBLE);
		animaOver.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		// The delayed runnable only sends message 1, so the visible change happens in
		// handleMessage. Each call schedules its own runnable; none cancels an earlier one.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, time);
	}
	
	public void showResultInfo(){
		animaOver.setVisibility(View.GONE);
		result.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so the
	 * view must be built on the thread allowed to touch its widgets.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				animaImg.setVisibility(View.GONE);
				if(!flag){
					animaOver.setVisibility(View.VISIBLE);
				}
				tip.setTextColor(getResources().getColor(R.color.title_color));
				itemInfo.setTextColor(getResources().getColor(R.color.title_color));
			}
		};
	};
}
