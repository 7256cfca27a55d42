/*
 * Runs a risk questionnaire one question at a time and submits the chosen answers. On creation it
 * posts the session details and survey type to fetch the question list, then changeView draws the
 * question at position with its answers as radio buttons. Picking an answer records it in map and,
 * except on the last question, advances after a short delay; previous and next clicks move
 * position and redraw. submitRadioBtn posts the answers ordered by question, stores the returned
 * result in the static financeEntity and opens the result screen. Back actions ask for
 * confirmation before leaving.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.FinanceEntity;
import com.welvilin.entity.QuestionEntity;
import com.welvilin.entity.SurveyEntity;
import com.welvilin.server.http.AsyncHttpRequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiskQuestionActivity extends BaseAcitivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ArrayList<QuestionEntity> questionList;
	private Button previousBtn;
	private Button nextBtn;
	private Button submitBtn;
	private TextView indexInfo;
	/**
	 * 0-based index of the question on screen, changed by previous and next clicks and by choosing
	 * an answer.
	 */
	private int position;
	private RadioGroup answerView;
	private ProgressBar progressBar;
	private TextView titleText;
	private final String getDataUrl = "http://203.0.113.10:8088/survey/index.php/admin/remotecontrol/questions";
	private final String subAnswerUrl = "http://203.0.113.10:8088/survey/index.php/admin/remotecontrol/add_response";
	private TextView bottomLine;
	private Button shareBtn;
	private boolean isEnable = false;
	private String type;
	private String surveyId;
	/**
	 * Maps question position to the checked RadioButton's child index in answerView, which is
	 * twice the answer index; entries persist across navigation so earlier answers are restored.
	 */
	private Map<Integer, Integer> map;
	/**
	 * Set only when a submit response parses, so it is null before that; read elsewhere through
	 * getFinanceEntity.
	 */
	private static FinanceEntity financeEntity;
	private final String prefix = "http://203.0.113.10:8088/survey/index.php/";

	public static FinanceEntity getFinanceEntity() {
		return financeEntity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.risk_question_activity);
		this.initView();
	}

	@SuppressLint("UseSparseArrays")
	private void initView() {
		previousBtn = (Button) this.findViewById(R.id.previous_btn);
		nextBtn = (Button) this.findViewById(R.id.next_btn);
		submitBtn = (Button) this.findViewById(R.id.submit_question_btn);
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		indexInfo = (TextView) this.findViewById(R.id.index_info);
		bottomLine = (TextView) this.findViewById(R.id.bottom_line);
		progressBar.setProgress(0);
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		map = new HashMap<Integer, Integer>();
		this.findViewById(R.id.question_back_btn).setOnClickListener(this);
		shareBtn = (Button) this.findViewById(R.id.risk_question_share_btn);
		shareBtn.setOnClickListener(this);
		// Sharing needs surveyId, so the button stays disabled until the question list has loaded.
		shareBtn.setEnabled(false);
		titleText = (TextView) this.findViewById(R.id.question_title);
		answerView = (RadioGroup) this.findViewById(R.id.answer_view);
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing type extra becomes "0".
			type = new StringBuilder(String.valueOf(intent
					.getIntExtra("type", 0))).toString();
		}
		this.getData();
	}

	@Override
	public void onClick(View v) {
		// changeView shows these buttons only when the move stays in range: previous is hidden on
		// the first question, and next appears only for an answered question that is not the last.
		if (v.getId() == R.id.previous_btn) {
			position--;
			this.changeView();
		} else if (v.getId() == R.id.next_btn) {
			position++;
			this.changeView();
		} else if (v.getId() == R.id.submit_question_btn) {
			this.submitRadioBtn();
		} else if (v.getId() == R.id.question_back_btn) {
			showBackDialog();
		} else if (v.getId() == R.id.risk_question_share_btn) {
			Intent shareintent = new Intent(RiskQuestionActivity.this,
					ShareViewActivity.class);
			// The share link is the survey prefix followed directly by the survey id from the
			// question response.
			shareintent.putExtra("shareUrl", String.format("%s%s", prefix,
					this.surveyId));
			shareintent.putExtra("shareTitle",
					this.getResources().getString(R.string.risk_share_title));
			shareintent.putExtra("shareText",
					this.getResources().getString(R.string.risk_share_content));
			this.startActivityForResult(shareintent, 11);
		}
	}

	/**
	 * Both the title-bar back button and the hardware back key end here; only the positive action
	 * closes the activity, the negative one leaves the survey as it is.
	 */
	private void showBackDialog() {
		FindPassDialog dialog = new FindPassDialog(RiskQuestionActivity.this,
				"提示");
		dialog.show();
		dialog.setmessage("测试尚未完成，确认退出吗？");
		dialog.setContentLeft();
		dialog.setOkListener(new FindPassDialog.OKListener() {

			@Override
			public void positiveAction() {
				RiskQuestionActivity.this.finish();
			}

			@Override
			public void negativeAction() {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
			// Returning true consumes the key, so the default back handling does not close the
			// screen without confirmation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getData() {
		this.showProgressDialog();
		RequestParams params = new RequestParams();
		// Session username, uid and session id come from the private "data" preferences, and each
		// is null if it was never stored.
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		params.put("survey_type", type);
		AsyncHttpRequestUtil.post(getDataUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						RiskQuestionActivity.this.dismissProgressDialog();
						parsQuestionResponseJson(content);
					}

					private void parsQuestionResponseJson(String content) {
						try {
							JSONObject resultObject = new JSONObject(content);
							// Any state other than "fail", a missing one included, counts as
							// success; on "fail" nothing is drawn and no message is shown.
							if (!resultObject.optString("state").equals("fail")) {
								JSONArray questionListJson = resultObject
										.getJSONObject("data").getJSONArray(
												"questionList");
								surveyId = resultObject.getJSONObject("data")
										.getString("surveyID");
								SurveyEntity surveyEntity = new SurveyEntity();
								questionList = new ArrayList<QuestionEntity>();
								for (int i = 0; i < questionListJson.length(); i++) {
									QuestionEntity questionEntity = new QuestionEntity();
									JSONObject questionJson = questionListJson
											.getJSONObject(i);
									String qid = questionJson.getString("qid");
									// This local type is the question's own type and shadows the
									// survey type field.
									String type = questionJson
											.getString("type");
									String question = questionJson
											.getString("question");
									JSONArray answerlist = questionJson
											.getJSONArray("answerlist");
									ArrayList<String> answers = new ArrayList<String>();
									for (int j = 0; j < answerlist.length(); j++) {
										String answer = answerlist.getString(j);
										answers.add(answer);
									}
									questionEntity.setQuestionId(qid);
									questionEntity.setAnswers(answers);
									questionEntity.setTitle(question);
									questionEntity.setType(type);
									questionList.add(questionEntity);
								}
								surveyEntity.setList(questionList);
								surveyEntity.setSurveyId(surveyId);
								// Reset to the first question and render it now that surveyId and
								// the list are known.
								shareBtn.setEnabled(true);
								RiskQuestionActivity.this.position = 0;
								RiskQuestionActivity.this.changeView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RiskQuestionActivity.this,
									"数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						// On HTTP failure the dialog closes, but no message is shown and no
						// questions are drawn.
						RiskQuestionActivity.this.dismissProgressDialog();
					}
				});
	}

	private void submitRadioBtn() {
		this.showProgressDialog();
		RequestParams params = new RequestParams();
		SharedPreferences sharedata = this.getSharedPreferences("data", Context.MODE_PRIVATE);
		String username = sharedata.getString("username", null);
		String uid = sharedata.getString("uid", null);
		String sessionid = sharedata.getString("sessionid", null);
		params.put("sess_username", username);
		params.put("sess_sessionid", sessionid);
		params.put("sess_uid", uid);
		params.put("survey_id", surveyId);
		params.put("survey_type", type);

		// Entries are copied and sorted by question position, because HashMap iteration order is
		// not defined.
		List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(
				map.entrySet());
		// 通过比较器对list进行排序:key值从小到大
		Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
			@Override
			public int compare(Map.Entry<Integer, Integer> o1,
					Map.Entry<Integer, Integer> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		String res_data = "";
		for (Map.Entry<Integer, Integer> entry : list) {
			// Stored child indexes are halved back to answer indexes: map {0=2, 1=0, 2=4} builds
			// ",1,0,2".
			res_data += String.format(",%s", entry.getValue() / 2);
		}
		// Strips the leading comma, so ",1,0,2" is sent as "1,0,2"; with no answers the parameter
		// is left out altogether.
		if (res_data.length() > 1) {
			params.put("response_data", res_data.substring(1));
		}
		AsyncHttpRequestUtil.post(subAnswerUrl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						RiskQuestionActivity.this.dismissProgressDialog();
						parsInfoResponseJson(content);
					}

					private void parsInfoResponseJson(String content) {
						try {
							JSONObject allObject = new JSONObject(content);
							// All four fields are required under data; if any one is missing, the
							// whole submission shows the failure toast and the screen stays open.
							JSONObject resultObject = allObject.getJSONObject("data");
							String surveyId = resultObject.getString("survey_id");
							String financingType = resultObject
									.getString("financing_type");
							String financingName = resultObject
									.getString("financing_name");
							String level = resultObject.getString("level");
							financeEntity = new FinanceEntity();
							financeEntity.setFinancingName(financingName);
							financeEntity.setSurveyId(surveyId);
							financeEntity.setFinancingType(financingType);
							financeEntity.setLevel(level);
							System.out.println("------financin--"
									+ financingName);
							System.out.println("------financin--"
									+ financingType);
							Intent intent = new Intent(
									RiskQuestionActivity.this,
									RiskResultActivity.class);
							startActivity(intent);
							// A still-running RiskInfoActivity is closed along with this screen
							// once the result screen has started.
							RiskInfoActivity activity = RiskInfoActivity
									.getInstance();
							if (activity != null) {
								activity.finish();
							}
							RiskQuestionActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RiskQuestionActivity.this,
									"提交失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						RiskQuestionActivity.this.dismissProgressDialog();
					}
				});
	}

	private void changeView() {
		if (questionList != null) {
			int size = questionList.size();
			// Percentage of questions reached, by integer division: position 2 of 10 gives 30, and
			// the last question gives 100.
			int index = ((position + 1) * 100) / size;
			progressBar.setProgress(index);
			// Next is hidden first and shown again further down only when this question already
			// has an answer.
			nextBtn.setVisibility(View.GONE);
			String source = this.getResources().getString(
					R.string.progress_text, position + 1, size);
			indexInfo.setText(Html.fromHtml(source));
			if (position == 0) {
				previousBtn.setVisibility(View.GONE);
				// The bottom line stays visible on the first question only when it has already
				// been answered.
				if (!map.containsKey(position)) {
					bottomLine.setVisibility(View.GONE);
				}
				submitBtn.setVisibility(View.GONE);
			} else if (position < (size - 1)) {
				previousBtn.setVisibility(View.VISIBLE);
				bottomLine.setVisibility(View.VISIBLE);

				submitBtn.setVisibility(View.GONE);
			} else {
				previousBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.GONE);
				submitBtn.setVisibility(View.VISIBLE);
				// Submit on the last question is enabled only once that question has an answer.
				submitBtn.setEnabled(map.containsKey(position));
			}
			answerView.removeAllViews();
			// The listener is removed while rebuilding, so restoring the checked button below is
			// not taken as a new choice that would advance position.
			answerView.setOnCheckedChangeListener(null);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			params.bottomMargin = 30;
			params.topMargin = 30;
			titleText.setText(questionList.get(position).getTitle());

			for (int j = 0; j < questionList.get(position).getAnswers().size(); j++) {
				RadioButton answer = new RadioButton(this);
				answer.setButtonDrawable(android.R.color.transparent);
				Drawable drawable = getResources().getDrawable(
						R.drawable.radio_custom_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				answer.setCompoundDrawables(drawable, null, null, null);
				answer.setCompoundDrawablePadding(4);
				answer.setText(questionList.get(position).getAnswers().get(j));
				answer.setTextColor(getResources().getColorStateList(
						R.drawable.radio_color_selector));
				answer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				// The tag holds the answer index j, which onCheckedChanged reads back.
				answer.setTag(j);
				answerView.addView(answer, params);
				answer.setTag(j);
				// A 1-pixel divider follows each answer, so answer j sits at child index 2j.
				LinearLayout line = new LinearLayout(this);
				LinearLayout.LayoutParams lineParam = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				lineParam.height = 1;
				line.setBackgroundColor(getResources().getColor(
						R.color.grey_color));
				answerView.addView(line, lineParam);
			}
			if (map.containsKey(position)) {
				// stored value is the child index: each answer is followed by a divider line
				int checked = map.get(position);
				RadioButton button = (RadioButton) answerView
						.getChildAt(checked);
				button.setChecked(true);
				// On the last question submit is used instead of next.
				if (position < (size - 1)) {
					// 下一题
					nextBtn.setVisibility(View.VISIBLE);
				}
			}
			// Reattached only after the checked state is restored, so only user choices reach
			// onCheckedChanged.
			answerView.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int index) {
		// The answer comes from the checked button's tag, not from the index argument, and is
		// doubled into the child index that changeView uses to restore it.
		int id = group.getCheckedRadioButtonId();
		nextBtn.setVisibility(View.GONE);
		System.out.println("-------------"
				+ group.findViewById(id).getTag());
		int sel = ((Integer) group.findViewById(id).getTag()) * 2;
		System.out.println("------index----" + sel + "----" + index);
		// On every question but the last the submit button is hidden, so this only has a visible
		// effect on the last one.
		submitBtn.setEnabled(true);
		map.put(position, sel);
		// On every question but the last, a choice moves straight on; the listener is dropped so
		// no further change is handled until changeView rebuilds the group 200 ms later and
		// reattaches it.
		if (position < (questionList.size() - 1)) {
			position++;
			group.setOnCheckedChangeListener(null);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					changeView();
				}
			}, 200);
		}
	}
}
