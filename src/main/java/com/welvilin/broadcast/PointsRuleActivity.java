/*
 * Shows three read-only tables of point rules. Each table inflates one row layout per entry of
 * StaticClass.ADD_POINT_INFO, DEL_POINT_INFO or DEGREE_INFO and adds it to its own container.
 * onCreate sets the content view before initView runs, because initView looks up those containers.
 * In every table the first row is styled as a header and the last row gets bottom-corner
 * backgrounds, and the degree table shows only three cells per row. The back button just closes
 * the activity.
 */
package com.welvilin.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;
import com.welvilin.common.StaticClass;

public class PointsRuleActivity extends BaseAcitivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_rule);
		initView();
	}
	
	/**
	 * Builds all three tables in one pass. The three loops differ only in source array, target
	 * container and, for the degree table, the column count. Each row array must hold at least
	 * four strings (three for DEGREE_INFO), or the indexing below throws.
	 */
	private void initView(){
		LinearLayout addPointView = (LinearLayout)findViewById(R.id.add_point_view);
		LinearLayout delPointView = (LinearLayout)findViewById(R.id.del_point_view);
		LinearLayout degreeView = (LinearLayout)findViewById(R.id.degree_view);
		
		for (int i=0;i<StaticClass.ADD_POINT_INFO.length;i++) {
			// Inflated without a parent, so the row root's XML layout attributes are dropped and
			// addView later gives the row the container's default params.
			View view = LayoutInflater.from(this).inflate(R.layout.point_base_view, null);
			TextView point1 = (TextView)view.findViewById(R.id.point1);
			TextView point2 = (TextView)view.findViewById(R.id.point2);
			TextView point3 = (TextView)view.findViewById(R.id.point3);
			TextView point4 = (TextView)view.findViewById(R.id.point4);
			String[] info = StaticClass.ADD_POINT_INFO[i];
			point1.setText(info[0]);
			point2.setText(info[1]);
			point3.setText(info[2]);
			point4.setText(info[3]);
			
			// Row 0 is the header and only gets the title colour. Because the last-row case is an
			// else-if, a one-row array gets header styling but no bottom corners. With 5 rows,
			// index 0 is the header, indexes 1 to 3 stay plain and index 4 gets the corners.
			if (i==0) {
				point1.setTextColor(getResources().getColor(R.color.title_color));
				point2.setTextColor(getResources().getColor(R.color.title_color));
				point3.setTextColor(getResources().getColor(R.color.title_color));
				point4.setTextColor(getResources().getColor(R.color.title_color));
			}else if(i==StaticClass.ADD_POINT_INFO.length-1){
				// The first cell takes the left-bottom drawable and every other cell the
				// right-bottom one, so only the outer corners of the last row are shaped.
				point1.setBackgroundResource(R.drawable.v_tab_left_bottom);
				point2.setBackgroundResource(R.drawable.v_tab_right_bottom);
				point3.setBackgroundResource(R.drawable.v_tab_right_bottom);
				point4.setBackgroundResource(R.drawable.v_tab_right_bottom);
			}
			addPointView.addView(view);
		}
		
		for (int i=0;i<StaticClass.DEL_POINT_INFO.length;i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.point_base_view, null);
			TextView point1 = (TextView)view.findViewById(R.id.point1);
			TextView point2 = (TextView)view.findViewById(R.id.point2);
			TextView point3 = (TextView)view.findViewById(R.id.point3);
			TextView point4 = (TextView)view.findViewById(R.id.point4);
			String[] info = StaticClass.DEL_POINT_INFO[i];
			point1.setText(info[0]);
			point2.setText(info[1]);
			point3.setText(info[2]);
			point4.setText(info[3]);
			
			if (i==0) {
				point1.setTextColor(getResources().getColor(R.color.title_color));
				point2.setTextColor(getResources().getColor(R.color.title_color));
				point3.setTextColor(getResources().getColor(R.color.title_color));
				point4.setTextColor(getResources().getColor(R.color.title_color));
			}else if(i==StaticClass.DEL_POINT_INFO.length-1){
				point1.setBackgroundResource(R.drawable.v_tab_left_bottom);
				point2.setBackgroundResource(R.drawable.v_tab_right_bottom);
				point3.setBackgroundResource(R.drawable.v_tab_right_bottom);
				point4.setBackgroundResource(R.drawable.v_tab_right_bottom);
			}
			delPointView.addView(view);
		}
		
		for (int i=0;i<StaticClass.DEGREE_INFO.length;i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.point_base_view, null);
			TextView point1 = (TextView)view.findViewById(R.id.point1);
			TextView point2 = (TextView)view.findViewById(R.id.point2);
			TextView point3 = (TextView)view.findViewById(R.id.point3);
			// Degree rows have three columns: point3's XML params are replaced by full-width
			// params with weight 0.9, and point4 is set to GONE so it takes no space instead of
			// leaving an empty cell.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight=0.9f;
			point3.setLayoutParams(params);
			view.findViewById(R.id.point4).setVisibility(View.GONE);
			String[] info = StaticClass.DEGREE_INFO[i];
			point1.setText(info[0]);
			point2.setText(info[1]);
			point3.setText(info[2]);
			
			if (i==0) {
				point1.setTextColor(getResources().getColor(R.color.title_color));
				point2.setTextColor(getResources().getColor(R.color.title_color));
				point3.setTextColor(getResources().getColor(R.color.title_color));
			}else if(i==StaticClass.DEGREE_INFO.length-1){
				point1.setBackgroundResource(R.drawable.v_tab_left_bottom);
				point2.setBackgroundResource(R.drawable.v_tab_right_bottom);
				point3.setBackgroundResource(R.drawable.v_tab_right_bottom);
			}
			degreeView.addView(view);
		}
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
