/*
 * Inflates a container and stacks one AssetTypeView per KindEntity in kindList, each at full width
 * with a bottom margin. The list is read once, in the constructor, so later changes to it are not
 * shown.
 */
package com.welvilin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvilin.R;
import com.welvilin.entity.KindEntity;

import java.util.ArrayList;

public class AssertView extends LinearLayout{
	private ArrayList<KindEntity> kindList;
	private Context context;
	
	
	public AssertView(Context context, ArrayList<KindEntity> kindList) {
		this(context,null,kindList);
	}
	
	public AssertView(Context context, AttributeSet attrs,ArrayList<KindEntity> kindList) {
		super(context, attrs);
		this.kindList = kindList;
		this.context = context;
		initView();
	}

	
	private void initView(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.assert_view, this);
		LinearLayout topView = (LinearLayout) view.findViewById(R.id.assert_all_view);
		// An empty list leaves the container empty, and a null list throws here.
		int sectionsNumber = kindList.size();
		for(int i = 0;i < sectionsNumber; i++){
			kindList.get(i).getSectionEntity();
			kindList.get(i).getList();
			AssetTypeView typeView = new AssetTypeView(context,kindList.get(i));
			LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// getDimension returns pixels, truncated to int for the margin.
			params.bottomMargin = (int) getResources().getDimension(R.dimen.dimens_Margins_normal_big);
			topView.addView(typeView, params);
		}
		
	}

}
