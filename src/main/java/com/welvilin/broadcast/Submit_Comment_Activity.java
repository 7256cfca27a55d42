/*
 * Collects a product review made of three star ratings and free text. Nine preset phrase chips
 * append their phrase to the text box, and a submit button posts everything along with the session
 * stored in the "data" preferences. sendComment builds the request and posts it asynchronously
 * through AsyncHttpRequestUtil, and the reply goes to parsSubmitCommentResponseJson. A "success"
 * state shows a toast, sets Comment_Info_Activity's update flag and finishes. Any other state, a
 * JSON error or a network failure shows the failure toast. All toasts go through mHandler using
 * what codes 0 and 1.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Submit_Comment_Activity
 * @Description: 提交评论
 */
public class Submit_Comment_Activity extends BaseAcitivity implements View.OnClickListener {

	private RatingBar syRatingBar;
	private RatingBar aqRatingBar;
	private RatingBar tyRatingBar;
	private EditText comment;
	private TextView hljTV;
	private TextView hbcTV;
	private TextView yzyTV;
	private TextView bgsyTV;
	private TextView czblTV;
	private TextView gnhTV;
	private TextView kblTV;
	private TextView kpTV;
	private TextView stTV;
	private String comment_str;
	private Button submitBtn;
	private String url = "http://203.0.113.10:8088/index.php?m=wapapi&c=financing&a=post&_json=1";
	private RequestParams params;
	private RequestHandle submitCommentHandle;
	/**
	 * Holds the "state" value from the most recent server reply; only "success" counts as
	 * accepted.
	 */
	private String state;
	/**
	 * Read from the launching intent each time the user submits, not in onCreate.
	 */
	private String rate_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_comment);

		initUI();

	}

	private void initUI() {

		syRatingBar = (RatingBar) findViewById(R.id.sy_ratingbar);
		aqRatingBar = (RatingBar) findViewById(R.id.aq_ratingbar);
		tyRatingBar = (RatingBar) findViewById(R.id.ty_ratingbar);
		comment = (EditText) findViewById(R.id.user_comment);
		findViewById(R.id.submit_back_btn).setOnClickListener(this);
		hljTV = (TextView) findViewById(R.id.hlj_tv);
		hljTV.setOnClickListener(this);
		hbcTV = (TextView) findViewById(R.id.hbc_tv);
		hbcTV.setOnClickListener(this);
		bgsyTV = (TextView) findViewById(R.id.bgsy_tv);
		bgsyTV.setOnClickListener(this);
		czblTV = (TextView) findViewById(R.id.czbl_tv);
		czblTV.setOnClickListener(this);
		kblTV = (TextView) findViewById(R.id.kbl_tv);
		kblTV.setOnClickListener(this);
		gnhTV = (TextView) findViewById(R.id.gnh_tv);
		gnhTV.setOnClickListener(this);
		yzyTV = (TextView) findViewById(R.id.yzy_tv);
		yzyTV.setOnClickListener(this);
		kpTV = (TextView) findViewById(R.id.kp_tv);
		kpTV.setOnClickListener(this);
		stTV = (TextView) findViewById(R.id.st_tv);
		stTV.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submit_back_btn:
			finish();
			break;
		case R.id.hlj_tv:
			// Every chip follows the same rule. If the trimmed text already equals the phrase
			// exactly, it is left as that phrase; otherwise the phrase is appended after one
			// space. For example, "A" plus chip P gives "A P". An empty box gives " P", whose
			// leading space is removed by the trim in sendComment. "A P" plus P again gives "A P
			// P", because only an exact whole-text match blocks repeats.
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("客户端很垃圾")) {
					comment.setText("客户端很垃圾");
				} else {
					comment.setText(comment_str + " " + "客户端很垃圾");
				}
			} else {
				comment.setText("客户端很垃圾");
			}
			break;
		case R.id.hbc_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("收益还不错")) {
					comment.setText("收益还不错");
				} else {
					comment.setText(comment_str + " " + "收益还不错");
				}
			} else {
				comment.setText("收益还不错");
			}
			break;
		case R.id.bgsy_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("不够塞牙缝")) {
					comment.setText("不够塞牙缝");
				} else {
					comment.setText(comment_str + " " + "不够塞牙缝");
				}
			} else {
				comment.setText("不够塞牙缝");
			}
			break;
		case R.id.czbl_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("操作很便利")) {
					comment.setText("操作很便利");
				} else {
					comment.setText(comment_str + " " + "操作很便利");
				}
			} else {
				comment.setText("操作很便利");
			}
			break;
		case R.id.kbl_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("卡爆了")) {
					comment.setText("卡爆了");
				} else {
					comment.setText(comment_str + " " + "卡爆了");
				}
			} else {
				comment.setText("卡爆了");
			}
			break;
		case R.id.gnh_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("功能好用")) {
					comment.setText("功能好用");
				} else {
					comment.setText(comment_str + " " + "功能好用");
				}
			} else {
				comment.setText("功能好用");
			}
			break;
		case R.id.yzy_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("一直在用")) {
					comment.setText("一直在用");
				} else {
					comment.setText(comment_str + " " + "一直在用");
				}
			} else {
				comment.setText("一直在用");
			}
			break;
		case R.id.kp_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("靠谱")) {
					comment.setText("靠谱");
				} else {
					comment.setText(comment_str + " " + "靠谱");
				}
			} else {
				comment.setText("靠谱");
			}
			break;
		case R.id.st_tv:
			comment_str = comment.getText().toString().trim();
			if (comment_str != null) {
				if (comment_str.equals("闪退天王")) {
					comment.setText("闪退天王");
				} else {
					comment.setText(comment_str + " " + "闪退天王");
				}
			} else {
				comment.setText("闪退天王");
			}
			break;
		// Each tap sends a new request, replacing params and submitCommentHandle.
		case R.id.submit_btn:
			sendComment();
			break;
		default:
			break;
		}
	}

	private void sendComment() {

		params = new RequestParams();

		rate_id = getIntent().getStringExtra("rate_id");
		String content = comment.getText().toString().trim();
		// String.valueOf(float) keeps the decimal, so 3.5 stars sends "3.5" and 4 stars sends
		// "4.0".
		String income = String.valueOf(syRatingBar.getRating());
		String safety = String.valueOf(aqRatingBar.getRating());
		String expericence = String.valueOf(tyRatingBar.getRating());
		params.put("rate_id", rate_id);
		params.put("content", content);
		params.put("income", income);
		params.put("safety", safety);
		params.put("expericence", expericence);
		// Session fields come from the private "data" preferences; a missing key is sent as the
		// null default.
		params.put("sess_uid", Submit_Comment_Activity.this.getSharedPreferences("data", MODE_PRIVATE).getString("uid",
				null));
		params.put(
				"sess_username",
				Submit_Comment_Activity.this.getSharedPreferences("data", MODE_PRIVATE).getString("username", null));
		params.put("sess_sessionid", Submit_Comment_Activity.this.getSharedPreferences("data", MODE_PRIVATE)
				.getString("sessionid", null));
		// The returned RequestHandle is kept in submitCommentHandle; the callbacks below route the
		// outcome into the parser or the failure toast.
		submitCommentHandle = AsyncHttpRequestUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				parsSubmitCommentResponseJson(content);

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Network or HTTP failure uses the same what=1 toast as a rejected or unparsable
				// reply.
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	private void parsSubmitCommentResponseJson(String jsonStr) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			// getString throws JSONException when "state" is absent, which the catch below turns
			// into the failure toast.
			state = object.getString("state");
			System.out.println(state);
			if (state.equals("success")) {
				// The toast is queued on mHandler and uses the application context, so it still
				// appears after the finish() below.
				mHandler.sendEmptyMessage(0);

				// getInstance() may return null when that screen is not alive, so its update flag
				// is set only when an instance exists.
				if (Comment_Info_Activity.getInstance() != null) {
					Comment_Info_Activity.getInstance().setUpdateFlag(true);
				}

				finish();
			} else {
				mHandler.sendEmptyMessage(1);
			}

		} catch (JSONException e) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there. what=0
	 * shows the success toast, what=1 shows the failure toast, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();

			} else if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "评论失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
