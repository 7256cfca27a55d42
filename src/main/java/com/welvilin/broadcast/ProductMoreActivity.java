package com.welvilin.broadcast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.entity.ProductEntity;

import java.util.ArrayList;

public class ProductMoreActivity extends BaseAcitivity implements View.OnClickListener {
    private static ProductMoreActivity instance;

    private ListView productListView;

    private CheckBox checkAllBtn;

    private Button delBtn;

    private EditProductAdapter adapter;

    private ArrayList<ProductEntity> list;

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

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void setdata() {
        list = new ArrayList<ProductEntity>();

        ProductEntity entity = new ProductEntity();

        entity.setAmount("1000");
        entity.setName("理财通");
        entity.setOrg("易方达基金");
        entity.setHaveRemind("0");

        ProductEntity entity1 = new ProductEntity();

        entity1.setAmount("12000");
        entity1.setName("余额宝");
        entity1.setOrg("支付宝公司");
        entity1.setHaveRemind("1");

        list.add(entity1);
        list.add(entity);
    }

    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);
        checkAllBtn = (CheckBox) findViewById(R.id.check_all);
        delBtn = (Button) findViewById(R.id.del_btn);
        productListView = (ListView) findViewById(R.id.product_list);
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

                        String delIds = "";
                        for (int i = 0; i < adapter.getMap().size(); i++) {
                            if (adapter.getMap().get(i)) {
                                delIds = delIds + "," + list.get(i).getName();
                            }
                        }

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

    private void updateData() {

    }
}
