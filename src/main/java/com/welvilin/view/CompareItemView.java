/*
 * Renders one row of the compare screen with up to two checkable conditions, and keeps a
 * caller-owned list of selected series indexes in step with the boxes. Each check or uncheck
 * recolors the label, adds or removes the row's index in checkList, and hands the whole list to
 * LoadWebViewListener.showView. In type 1 a row spans two series, so its indexes are position*2
 * and position*2+1. Other types use position itself for both the color and the list entry.
 */
package com.welvilin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.common.StaticClass;
import com.welvilin.entity.ConditionEntity;

import java.util.List;

/**
 * 对比界面的checkBox View
 *
 */
public class CompareItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{
	
	public LoadWebViewListener getLoadWebViewListener() {
		return loadWebViewListener;
	}

	public void setLoadWebViewListener(LoadWebViewListener loadWebViewListener) {
		this.loadWebViewListener = loadWebViewListener;
	}

	private CheckBox leftCheck;
	private CheckBox rightCheck;
	private TextView leftText;
	private TextView rightText;
	private RelativeLayout leftView;
	private RelativeLayout rightView;
	private int position;
	private int type;
	/**
	 * Shared with the caller and changed in place. The same instance is passed to every showView
	 * call.
	 */
	private List<Integer> checkList;


	private LoadWebViewListener loadWebViewListener;

	/**
	 * Called after each change, with checkList already updated, so the list is the complete
	 * current selection.
	 */
	public interface LoadWebViewListener{
		public void showView(List<Integer> list);
	}

	public CompareItemView(Context context,int position,List<ConditionEntity> coditionList,int type,List<Integer> checkList) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.compare_item_view, this);
		this.position = position;
		this.type = type;
		this.checkList = checkList;
		leftView = (RelativeLayout) findViewById(R.id.left_view);
		rightView = (RelativeLayout) findViewById(R.id.right_view);
		leftCheck = (CheckBox) findViewById(R.id.left_check);
		rightCheck = (CheckBox) findViewById(R.id.right_check);
		leftText = (TextView)findViewById(R.id.left_text);
		rightText = (TextView)findViewById(R.id.right_text);
		// The listener is attached before setChecked(true) so the label takes its checked color.
		// loadWebViewListener is still null during construction, so these initial checks leave
		// checkList unchanged.
		leftCheck.setOnCheckedChangeListener(this);
		leftCheck.setChecked(true);
		if(type == 1){
			if(coditionList.size() == 1){
				// INVISIBLE hides the right half but keeps its space in the row. The right box
				// gets a listener only in the two-condition branch.
				rightView.setVisibility(View.INVISIBLE);
				leftText.setText(coditionList.get(0).getVal());
				leftText.setTextColor(getResources().getColor(StaticClass.COMPARE_COLORS[position*2]));
			}else{
				rightView.setVisibility(View.VISIBLE);
				rightCheck.setOnCheckedChangeListener(this);
				leftText.setText(coditionList.get(0).getVal());
				rightText.setText(coditionList.get(1).getVal());
				rightCheck.setChecked(true);
			}
		}else{
			// Outside type 1 only the first condition is shown. coditionList must hold at least
			// one entry, and two in type 1 whenever the right half is visible.
			leftText.setText(coditionList.get(0).getVal());
		}
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
		if(checkBox.getId() == R.id.left_check){
			if(checked){
				System.out.println("------position------"+position);
				if(type == 1){
					// For example, position 2 in type 1 colors the left label with
					// COMPARE_COLORS[4] and adds 4, while its right box uses index 5.
					leftText.setTextColor(getResources().getColor(StaticClass.COMPARE_COLORS[position*2]));
					if(loadWebViewListener != null){
						checkList.add(position*2);
						loadWebViewListener.showView(checkList);
					}
				}else{
					leftText.setTextColor(getResources().getColor(StaticClass.COMPARE_COLORS[position]));
					if(loadWebViewListener != null){
						checkList.add(position);
						loadWebViewListener.showView(checkList);
					}
				}
			}else{
				leftText.setTextColor(getResources().getColor(R.color.grey_color));
				if(loadWebViewListener != null && type == 1){
					// The Integer cast selects List.remove(Object), so the value is removed rather
					// than the element at that index. Only its first occurrence goes.
					checkList.remove((Integer)(position*2));
					loadWebViewListener.showView(checkList);
				}else if(loadWebViewListener != null){
					checkList.remove((Integer)position);
					loadWebViewListener.showView(checkList);
				}
			}
		}else if(checkBox.getId() == R.id.right_check){
			System.out.println("------position------"+position);
			if(checked){
				if(type == 1){
					rightText.setTextColor(getResources().getColor(StaticClass.COMPARE_COLORS[(position*2)+1]));
					if(loadWebViewListener != null){
						checkList.add(position*2+1);
						loadWebViewListener.showView(checkList);
					}
				}else{
					rightText.setTextColor(getResources().getColor(StaticClass.COMPARE_COLORS[position]));
					if(loadWebViewListener != null){
						checkList.add(position);
						loadWebViewListener.showView(checkList);
					}
				}
			}else{
				rightText.setTextColor(getResources().getColor(R.color.grey_color));
				if(loadWebViewListener != null  && type == 1){
					checkList.remove((Integer)(position*2+1));
					loadWebViewListener.showView(checkList);
				}else if(loadWebViewListener != null){
					checkList.remove((Integer)position);
					loadWebViewListener.showView(checkList);
				}
			}
		}
		
	}

}
