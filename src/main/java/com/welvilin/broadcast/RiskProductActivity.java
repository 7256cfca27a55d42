/*
 * Shows the product categories recommended for a risk result as image-and-label tiles, two per
 * row. initView reads the financing type, a display name and a comma-separated list of category
 * keys from the launching intent. It colours and styles the header by type, then gathers each
 * key's images and labels, in order, into two parallel lists. addView splits those lists into rows
 * of two, and addItemView inflates one row layout per pair and appends it to the container. The
 * category keys and the type are both 1-based indexes into five-entry tables declared as fields.
 */
package com.welvilin.broadcast;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.base.BaseAcitivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RiskProductActivity extends BaseAcitivity {

    private String level;
    private String financingType;
    private LinearLayout oneView;
    private String riskTypeValue;
    private String name;

    private String surveyId;
    private TextView levelText;
    private TextView levelSuffix;
    /**
     * Image group for the first category; each image array lines up element by element with the
     * text array of the same category below, so their lengths must stay equal (3, 2, 2, 1, 3).
     */
    private int[] keepRes = {
            R.drawable.keep_nework_product,
            R.drawable.keep_bank_product,
            R.drawable.keep_fund_product,
    };
    private int[] firmKeepRes = {
            R.drawable.firm_keep_bank_product,
            R.drawable.firm_keep_fund_product
    };
    private int[] firmRes = {
            R.drawable.firm_mix_fund,
            R.drawable.firm_fund_product
    };

    private int[] firmRadicRes = {
            R.drawable.firm_radic_stock
    };
    private int[] radicRes = {
            R.drawable.radic_stock,
            R.drawable.radic_level,
            R.drawable.firm_radic_stock
    };
    private String[] keepTextRes = {
            "互联网宝宝",
            "银行理财(保本)",
            "货币基金"
    };
    private String[] firmKeepTextRes = {
            "债券型基金",
            "银行理财(非保本)"
    };
    private String[] firmTextRes = {
            "混合型基金",
            "创新性(保守)基金"
    };
    private String[] firmRadicTextRes = {
            "股票基金"
    };
    private String[] radicTextRes = {
            "分级杠杆",
            "创新性(非保守)基金",
            "股票"
    };
    /**
     * Indexed by category key minus one: key 1 picks keepRes with keepTextRes and key 5 picks
     * radicRes with radicTextRes. Both tables must keep the same order and sizes, or labels would
     * shift against their images.
     */
    private int[][] Res = {keepRes, firmKeepRes, firmRes, firmRadicRes, radicRes};
    private String[][] textRes = {keepTextRes, firmKeepTextRes, firmTextRes, firmRadicTextRes, radicTextRes};
    /**
     * Indexed by financing type minus one, as bgs is, so the type must be 1 to 5.
     */
    private int[] textColors = {
            R.color.risk_keep_color,
            R.color.risk_firm_keep_color,
            R.color.risk_firm_color,
            R.color.risk_firm_radic_color,
            R.color.risk_radic_color
    };
    private int[] bgs = {
            R.drawable.keep_title_bg,
            R.drawable.firm_keep_title_bg,
            R.drawable.firm_title_bg,
            R.drawable.firm_radic_title_bg,
            R.drawable.radic_title_bg
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_recommend_activity);
        this.initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        oneView = (LinearLayout) this.findViewById(R.id.one);
        TextView backText = (TextView) this.findViewById(R.id.note_back_btn);

        LinearLayout leftTopView = (LinearLayout) this.findViewById(R.id.level_top_view);
        levelText = (TextView) this.findViewById(R.id.risk_level_text);
        levelSuffix = (TextView) this.findViewById(R.id.risk_level_suffix);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        Intent intent = this.getIntent();
        // Stays 1 only when there is no intent; otherwise it comes from financing_type parsed as a
        // 1-based index.
        int type = 1;
        if (intent != null) {
            surveyId = intent.getStringExtra("survey_id");
            financingType = intent.getStringExtra("financing_type");
            type = Integer.parseInt(financingType);
            name = intent.getStringExtra("financing_name");
            level = intent.getStringExtra("level");
        }
        levelSuffix.setTextColor(getResources().getColor(textColors[type - 1]));

        levelText.setText(name);
        leftTopView.setBackgroundResource(bgs[type - 1]);
        // level lists category keys, e.g. "1,3" appends the three keep items and then the two firm
        // items, giving five images and five labels in matching order.
        String[] riskTypes = level.split(",");
        ArrayList<Integer> imageRes = new ArrayList<Integer>();
        ArrayList<String> texts = new ArrayList<String>();
        for (int i = 0; i < riskTypes.length; i++) {
            String tempId = riskTypes[i];
            int key = Integer.parseInt(tempId);
            for (int j = 0; j < Res[key - 1].length; j++) {
                imageRes.add(Res[key - 1][j]);

            }
            List<String> tempStrings = Arrays.asList(textRes[key - 1]);
            texts.addAll(tempStrings);
        }
        // Both lists reach addView in the same order, so index i of one always labels index i of
        // the other.
        addView(imageRes, texts);
    }


    @SuppressLint("NewApi")
    private void addView(ArrayList<Integer> resImage, ArrayList<String> resText) {
        // Two items per row, rounding up: 5 items give 3 rows and 4 items give 2.
        int lines = 0;
        if (resImage.size() % 2 > 0) {
            lines = resImage.size() / 2 + 1;
        } else {
            lines = resImage.size() / 2;
        }
        System.out.println("---resImage" + resImage.size());

        for (int i = 0; i < lines; i++) {

            ArrayList<Integer> tempRes = new ArrayList<Integer>();
            ArrayList<String> temptexts = new ArrayList<String>();
            // True only for the last row when the count is odd: with 5 items, row 2 would need
            // index 5 and size 5 < 6, so it gets just item 4.
            if (resImage.size() < (i * 2 + 2)) {
                tempRes.add(resImage.get(i * 2));
                temptexts.add(resText.get(i * 2));
            } else {
                tempRes.add(resImage.get(i * 2));
                temptexts.add(resText.get(i * 2));

                tempRes.add(resImage.get(i * 2 + 1));
                temptexts.add(resText.get(i * 2 + 1));
            }
            addItemView(tempRes, temptexts, oneView);
        }
    }

    private void addItemView(ArrayList<Integer> resImage, ArrayList<String> resText, LinearLayout root) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin is in pixels, not dp.
        params.bottomMargin = 15;
        params.gravity = Gravity.CENTER;
        View itemView = null;

        itemView = LayoutInflater.from(this).inflate(R.layout.risk_recommend_item_view, null);
        RelativeLayout secondView = (RelativeLayout) itemView.findViewById(R.id.sendcond_rela);
        ImageView markView = (ImageView) itemView.findViewById(R.id.mark_view);
        TextView markText = (TextView) itemView.findViewById(R.id.mark_text);
        ImageView markView1 = (ImageView) itemView.findViewById(R.id.mark_view1);
        TextView markText1 = (TextView) itemView.findViewById(R.id.mark_text1);
        // A single-item row hides the second slot with INVISIBLE rather than GONE, so the slot
        // still takes up its space in the row.
        if (resImage.size() == 1) {
            markView.setBackgroundResource(resImage.get(0));
            markText.setText(resText.get(0));
            secondView.setVisibility(View.INVISIBLE);

        } else if (resImage.size() == 2) {
            markView.setBackgroundResource(resImage.get(0));
            markText.setText(resText.get(0));
            markView1.setBackgroundResource(resImage.get(1));
            markText1.setText(resText.get(1));
        }
        root.addView(itemView, params);
    }
}
