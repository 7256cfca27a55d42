/*
 * A success dialog that shows an amount, prefixed with ¥, and a product name. Both values are
 * given at construction and placed into the layout in onCreate, which runs when the dialog is
 * first shown. The continue button closes the dialog. show() clears focus flags from the window so
 * that its contents can take focus and input.
 */
package com.welvilin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvilin.R;

/**
 * 添加产品成功弹出框
 * 
 */
public class AddProductDialog extends AlertDialog {
	private String amount;
	private TextView set_money;
	private TextView nameText;
	private String name;
	private Context context;

	public AddProductDialog(Context context, String amount, String name) {
		super(context);
		// 去掉系统默认的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.amount = amount;
		this.name = name;
		this.context = context;
	}

	@Override
	public void show() {
		super.show();
		// 必须放在show() 之后getWindow() 才不会为空 去掉FLAG_NOT_FOCUSABLE和FLAG_ALT_FOCUSABLE_IM
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_success_view);
		set_money = (TextView) findViewById(R.id.money_amout);
		nameText = (TextView) findViewById(R.id.product_name_text);
		set_money.setText(String.format("¥%s", amount));
		nameText.setText(name);
		findViewById(R.id.back_earn_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		findViewById(R.id.continue_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

}
