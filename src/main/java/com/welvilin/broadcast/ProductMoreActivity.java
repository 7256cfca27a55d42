/*
 * Lists the user's holdings for editing, lets the user tick rows, and deletes the ticked ones
 * after confirmation. setdata posts the session values to AssertActivity's dashboard URL and
 * flattens the four sections named in KINDS into list for display and rows for the delete
 * parameters. Both are filled in the same order, so a checkbox index in the adapter's map points
 * at the matching JSON row. Deletion runs on a worker thread with one POST per ticked row, then
 * mHandler on the main thread reloads this list and AssertActivity's data. A static instance
 * exposes the check-all box and delete button while the screen is alive.
 */
package com.welvilin.broadcast;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.ProductEntity;
import com.welvilin.service.PostService;
import com.welvilin.server.http.AsyncHttpRequestUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProductMoreActivity extends BaseAcitivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once the screen is
     * gone.
     */
    private static ProductMoreActivity instance;

    private ListView productListView;

    private CheckBox checkAllBtn;

    private Button delBtn;

    private EditProductAdapter adapter;

    private ArrayList<ProductEntity> list;

    /** The dashboard's rows behind list, position for position (pro_type and add_id for the delete). */
    private ArrayList<JSONObject> rows = new ArrayList<JSONObject>();

    /**
     * Section keys are read in this order, and that order fixes the position of each holding in
     * both list and rows.
     */
    private static final String[] KINDS = { "baobao", "bank", "fund", "diy" };

    public static ProductMoreActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.product_more_activity);
        initView();
    }

    public CheckBox getCheckAllBtn() {
        return checkAllBtn;
    }

    public Button getDelBtn() {
        return delBtn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Built with the activity on the main thread, so handleMessage runs there. A what of 1 means
     * at least one delete failed, and the list reloads in either case.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(ProductMoreActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
            updateData();
        }
    };

    /** Lists the holdings the dashboard shows, from the same request. */
    private void setdata() {
        // Reset right away because initView builds its first adapter from list before the response
        // arrives; until then the screen shows no rows.
        list = new ArrayList<ProductEntity>();
        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.add("sess_username", data.getString("username", null));
        params.add("sess_uid", data.getString("uid", null));
        params.add("sess_sessionid", data.getString("sessionid", null));
        params.add("uid", data.getString("uid", null));
        AsyncHttpRequestUtil.post(AssertActivity.ASSERT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // A missing data object or section counts as an empty section. A section
                    // without a list array throws and is only logged, which leaves the previous
                    // adapter on screen.
                    JSONObject answer = new JSONObject(content).optJSONObject("data");
                    ArrayList<ProductEntity> holdings = new ArrayList<ProductEntity>();
                    rows = new ArrayList<JSONObject>();
                    for (String kind : KINDS) {
                        JSONObject section = answer == null ? null : answer.optJSONObject(kind);
                        JSONArray items = section == null ? new JSONArray() : section.getJSONArray("list");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject row = items.getJSONObject(i);
                            ProductEntity entity = new ProductEntity();
                            entity.setAmount(row.optString("amount"));
                            entity.setName(row.optString("pro_name"));
                            entity.setOrg(row.optString("org_name"));
                            entity.setHaveRemind(row.optString("is_remind"));
                            holdings.add(entity);
                            rows.add(row);
                        }
                    }
                    list = holdings;
                    // A fresh adapter starts with fresh selection state, so the check-all box is
                    // cleared and delete is disabled to match.
                    adapter = new EditProductAdapter(ProductMoreActivity.this, list);
                    productListView.setAdapter(adapter);
                    checkAllBtn.setChecked(false);
                    delBtn.setEnabled(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);
        checkAllBtn = (CheckBox) findViewById(R.id.check_all);
        delBtn = (Button) findViewById(R.id.del_btn);
        productListView = (ListView) findViewById(R.id.product_list);
        // The post is asynchronous, so the adapter set just below sees the empty list and is
        // replaced when onSuccess runs.
        setdata();
        adapter = new EditProductAdapter(this, list);
        productListView.setAdapter(adapter);
        checkAllBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.complete_btn:
                finish();
                break;
            case R.id.check_all:
                // Copies the check-all state into every entry of the adapter's selection map,
                // keyed by row index.
                for (int i = 0; i < adapter.getMap().size(); i++) {
                    adapter.getMap().put(i, checkAllBtn.isChecked());
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.del_btn:
                FindPassDialog dialog = new FindPassDialog(ProductMoreActivity.this, "确定要删除吗？", "",
                        "提示");
                dialog.setOkListener(new FindPassDialog.OKListener() {

                    @Override
                    public void positiveAction() {

                        // Collected on the main thread before the worker starts, so the worker
                        // never reads the adapter or rows while a reload replaces them.
                        final ArrayList<JSONObject> selected = new ArrayList<JSONObject>();
                        for (int i = 0; i < adapter.getMap().size(); i++) {
                            if (adapter.getMap().get(i)) {
                                selected.add(rows.get(i));
                            }
                        }
                        final SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
                        // each as the single 删除 sends it, then both lists reload
                        new Thread() {
                            public void run() {
                                // A failed POST only sets this flag, and the loop still tries the
                                // remaining rows. Each row's delete URL comes from its pro_type,
                                // with its add_id sent as the key.
                                boolean failed = false;
                                for (JSONObject row : selected) {
                                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                                    params.add(new BasicNameValuePair("sess_username", data.getString("username", null)));
                                    params.add(new BasicNameValuePair("sess_uid", data.getString("uid", null)));
                                    params.add(new BasicNameValuePair("sess_sessionid", data.getString("sessionid", null)));
                                    params.add(new BasicNameValuePair("add_id", row.optString("add_id")));
                                    try {
                                        PostService.doPost(params, AssertActivity.deleteUrl(row.optString("pro_type")));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        failed = true;
                                    }
                                }
                                // Sent once after every selected row has been tried, because the
                                // reload touches views and has to run on the main thread.
                                mHandler.sendEmptyMessage(failed ? 1 : 0);
                            }
                        }.start();
                    }

                    @Override
                    public void negativeAction() {

                    }
                });
                dialog.show();

                break;

            default:
                break;
        }
    }

    /**
     * Also calls AssertActivity's updateData when that screen is alive, since both screens show
     * the same holdings.
     */
    private void updateData() {
        setdata();
        if (AssertActivity.getInstance() != null) {
            AssertActivity.getInstance().updateData();
        }
    }
}
