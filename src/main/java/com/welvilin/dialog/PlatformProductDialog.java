/*
 * Lets the user pick one of ten product platforms. Each button stores a display name in platform
 * and a code string in val, then calls setPlatformVal(index) on the listener, which reads both
 * back through getPlatform and getVal. The nine named platforms use codes "0" to "8" and 其他 uses
 * "100". Only the 天天基金网 button dismisses the dialog, so for the others the caller must close it.
 */
package com.welvilin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvilin.R;

/**
 * @包名 com.welvilin.dialog
 * @说明 产品选择第三方平台对话框
 */
public class PlatformProductDialog extends Dialog implements View.OnClickListener{
	/**
	 * Caller-chosen position, returned unchanged in the callback.
	 */
	private int index;
	private String val;
	private String platform;

	public PlatformListener getPlatformListener() {
		return PlatformListener;
	}
	public void setPlatformListener(PlatformListener platformListener) {
		PlatformListener = platformListener;
	}

	/**
	 * This field has the same name as the interface type. In expressions such as
	 * PlatformListener.setPlatformVal, Java resolves the name to this field, not to the type.
	 */
	private PlatformListener PlatformListener;
	
	public PlatformProductDialog(Context context) {
		this(context, R.style.MyDialog);
	}
	public PlatformProductDialog(Context context, int mydialog) {
		super(context, mydialog);
		this.context = context;
	}
	private Context context;
	public void setIndex(int index) {
		this.index = index;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_product_dialog);
		// The back key can cancel the dialog, and cancelling never reaches setPlatformVal.
		setCancelable(true);
		findViewById(R.id.platform_product_dialog_ali).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_baidu).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_bank).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_jingdong).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_orther).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_quanshang).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_shumi).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_tiantian).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_tongban).setOnClickListener(this);
		findViewById(R.id.platform_product_dialog_yingying).setOnClickListener(this);
	}
	
	/**
	 * Each case assigns platform and val directly, then again through the setters with the same
	 * values. So the fields change even with no listener, but the callback runs only when one is
	 * set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The codes do not follow the order of the buttons; for example 盈盈理财 is "5" and 天天基金网 is
		// "1".
		case R.id.platform_product_dialog_shumi:
			platform = "数米基金网";
			val = "0";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_yingying:
			platform = "盈盈理财";
			val = "5";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		// Unlike the other cases, this one dismisses after the callback, and it does so even when
		// no listener is set.
		case R.id.platform_product_dialog_tiantian:
			platform = "天天基金网";
			val = "1";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			dismiss();
			break;
		case R.id.platform_product_dialog_ali:
			platform = "阿里金融";
			val = "6";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_bank:
			platform = "银行渠道";
			val = "2";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_baidu:
			platform = "百度金融";
			val = "7";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_quanshang:
			platform = "券商渠道";
			val = "3";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_jingdong:
			platform = "京东金融";
			val = "8";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		case R.id.platform_product_dialog_tongban:
			platform = "铜板街";
			val = "4";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		// The catch-all choice uses "100", outside the 0 to 8 range of the named platforms.
		case R.id.platform_product_dialog_orther:
			platform = "其他";
			val = "100";
			if (PlatformListener != null) {
				setPlatform(platform);
				setVal(val);
				PlatformListener.setPlatformVal(index);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Only the index is passed; the name and code are read back through the getters.
	 */
	public interface PlatformListener{
		public void setPlatformVal(int position);
	}
}
