/*
 * Builds a drop-down popup of filter options and remembers which option is checked in each option
 * group. Each constructor shows or hides sections of the inflated layout. It then calls
 * addConditionView once per group of ConditionEntity options, with a group code from 1 to 11, and
 * shows itself under an anchor view. Checked positions live in two static maps keyed by group
 * code: selectmap when investType is 1 and selectmap1 otherwise. Because the maps are static, a
 * new popup re-checks the earlier choice. Taps on options and the submit button are reported
 * through the DismissBg callback, and one variant also lets the user pick start and end dates in a
 * date-picker dialog.
 */
package com.welvilin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.BankProductActivity;
import com.welvilin.broadcast.ConditionAdapter;
import com.welvilin.entity.ConditionEntity;
import com.welvilin.util.Utils;
import com.loopj.android.http.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

public class InvestConditionView extends PopupWindow implements OnClickListener {
    private ArrayList<RadioButton> sortKeyBtnList;
    private ArrayList<RadioButton> sortOrderBtnList;
    private ArrayList<RadioButton> rateBtnList;
    private ArrayList<RadioButton> incomeTypeBtnList;
    private ArrayList<RadioButton> timeBtnList;
    private ArrayList<RadioButton> amountBtnList;
    private ArrayList<RadioButton> bankBtnList;
    private ArrayList<RadioButton> fundTypeBtnList;
    private ArrayList<RadioButton> fundMoneyBtnList;
    private ArrayList<RadioButton> fundNoMoneyBtnList;
    private ArrayList<RadioButton> fundOrderBtnList;
    private LinearLayout bankConditionView;
    private LinearLayout sortKeyView;
    private LinearLayout sortOrderView;
    private LinearLayout fundTypesView;
    private LinearLayout fundKeysView;
    private LinearLayout fundnoMoneyKeysView;
    private LinearLayout fundOrdersView;
    private LinearLayout timeConditionView;
    private LinearLayout amountConditionView;
    private LinearLayout rateConditionView;
    private LinearLayout incomeTypeView;
    private View vDialogBg;
    private Dialog mDialog;
    private int mYear;
    private int mMonth;

    private boolean isBank = false;

    private ArrayList<ConditionEntity> bankConditions;
    private ArrayList<ConditionEntity> sortKeyConditions;
    private ArrayList<ConditionEntity> sortOrderConditions;
    private ArrayList<ConditionEntity> fundTypes;
    private ArrayList<ConditionEntity> fundOrders;
    private ArrayList<ConditionEntity> moneyKeys;
    private ArrayList<ConditionEntity> noMoneyKeys;
    private ArrayList<ConditionEntity> timeConditions;
    private ArrayList<ConditionEntity> amountConditions;
    private ArrayList<ConditionEntity> rateConditions;
    private ArrayList<ConditionEntity> incomeTypeConditions;
    private int type;
    private Context context;
    private ConditionAdapter adapter;
    private String url = "http://203.0.113.1:8088/index.php?m=wapapi&c=org&a=search&org_type002";
    private String keyword;
    private long lastTime;
    private int mPage = 1;
    RequestHandle broadcastHandle;
    private DismissBg dissmissBg;
    private int dateType;
    private TextView startDateView;
    private TextView endDateView;
    /**
     * Static, so the dates submitted in one popup prefill the date fields of the next popup built
     * with the bank-and-date constructor.
     */
    private static String startDate;
    private static String endDate;
    private int currentShowingWheel;
    private boolean isFund;
    /**
     * Maps each group code to the index of its checked option for popups whose investType is 1.
     * The static block seeds codes 1 to 11 with 0, so the first option of every group starts
     * checked.
     */
    public static Map<Integer, Integer> selectmap = new HashMap<Integer, Integer>();
    /**
     * Same role as selectmap, for popups whose investType is not 1 (the bank-and-date variant).
     * Only codes 1 to 3 are seeded here, and initMap resets codes 1 to 5.
     */
    public static Map<Integer, Integer> selectmap1 = new HashMap<Integer, Integer>();
    static {
        selectmap.put(1, 0);
        selectmap.put(2, 0);
        selectmap.put(3, 0);
        selectmap.put(4, 0);
        selectmap.put(5, 0);
        selectmap.put(6, 0);
        selectmap.put(7, 0);
        selectmap.put(8, 0);
        selectmap.put(9, 0);
        selectmap.put(10, 0);
        selectmap.put(11, 0);

        selectmap1.put(1, 0);
        selectmap1.put(2, 0);
        selectmap1.put(3, 0);
    }

    /**
     * Plain PopupWindow setup that every other constructor chains to. Used alone, it builds no
     * option rows, sets no listeners and does not show the popup.
     */
    public InvestConditionView(View conditionView, int width, int height) {
        super(conditionView, width, height);
    }

    /**
     * The callback is only read inside click handlers and dismiss, so setting it after a
     * constructor has already shown the popup still takes effect. Without it, tapping an option
     * only moves the check: nothing is saved to the maps, no event is sent, and submit just closes
     * the popup.
     */
    public void setDissmissBg(DismissBg dissmissBg) {
        this.dissmissBg = dissmissBg;
    }

    /**
     * Selects which static map stores and restores selections: 1 uses selectmap, any other value
     * uses selectmap1. Each constructor that builds option rows sets it before calling
     * addConditionView, because that method reads it.
     */
    private int investType;

    /**
     * 投资条件（银行产品）
     * 
     * @param conditionView
     * @param width
     * @param height
     */
    public InvestConditionView(View conditionView, int width, int height, Context context,
            ArrayList<ConditionEntity> banks, ArrayList<ConditionEntity> bankamount,
            ArrayList<ConditionEntity> timecondition, ArrayList<ConditionEntity> rateCondition,
            ArrayList<ConditionEntity> typeCondition, View v) {
        // Bank-product variant, using group codes 1 to 5 for bank, purchase time, purchase amount,
        // rate and income type. The container views must be looked up before the addConditionView
        // calls, because those calls add rows to them.
        this(conditionView, width, height);
        this.type = type;
        investType = 1;
        bankConditionView = (LinearLayout) conditionView.findViewById(R.id.bank_group);
        timeConditionView = (LinearLayout) conditionView.findViewById(R.id.purchase_time);
        amountConditionView = (LinearLayout) conditionView.findViewById(R.id.purchase_amount);
        rateConditionView = (LinearLayout) conditionView.findViewById(R.id.rate_view);
        incomeTypeView = (LinearLayout) conditionView.findViewById(R.id.income_type_view);
        conditionView.findViewById(R.id.add_condition).setVisibility(View.GONE);
        // Submit asks the callback to reload data with the current parameters, then closes the
        // popup. Closing also triggers hideBg through the overridden dismiss.
        conditionView.findViewById(R.id.submit_condition_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dissmissBg != null) {
                            dissmissBg.refreshData();
                        }
                        InvestConditionView.this.dismiss();
                    }
                });
        // The group code chooses the container each list goes into and the field that keeps its
        // buttons. The click listener later relies on the same codes to find the matching list.
        addConditionView(context, banks, 1, false);
        addConditionView(context, timecondition, 2, false);
        addConditionView(context, bankamount, 3, false);
        addConditionView(context, rateCondition, 4, false);
        addConditionView(context, typeCondition, 5, false);

        // The lists are stored only after their rows are built. The click listener reads them by
        // group code to get the label of the tapped option.
        bankConditions = banks;
        timeConditions = timecondition;
        amountConditions = bankamount;
        rateConditions = rateCondition;
        incomeTypeConditions = typeCondition;

        // An empty background, together with outside-touchable and focusable, lets taps outside
        // the popup and the back key close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        // Shows the popup under the anchor, offset 15 pixels left and 2 down, so it is already
        // visible when the constructor returns.
        showAsDropDown(v, -15, 2);
    }

    /**
     * 投资条件（基金）
     * 
     * @param conditionView
     * @param width
     * @param height
     */
    public InvestConditionView(View conditionView, int width, int height, Context context,
            ArrayList<ConditionEntity> fundTypes, ArrayList<ConditionEntity> moneyKeys,
            ArrayList<ConditionEntity> noMoneyKeys, ArrayList<ConditionEntity> fundOrders, View v) {
        // Fund variant, using group codes 8 to 11 for fund type, keys without amount, keys with
        // amount, and order.
        this(conditionView, width, height);
        this.type = type;
        investType = 1;
        this.context = context;
        bankConditionView = (LinearLayout) conditionView.findViewById(R.id.sort_key);

        conditionView.findViewById(R.id.rank_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.bank_common_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.add_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.baobao_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.fund_condition).setVisibility(View.VISIBLE);

        // These containers must be found before group 8 is built, because building group 8 toggles
        // the visibility of fundKeysView and fundnoMoneyKeysView.
        fundKeysView = (LinearLayout) conditionView.findViewById(R.id.fund_key);
        fundTypesView = (LinearLayout) conditionView.findViewById(R.id.fund_type);
        fundOrdersView = (LinearLayout) conditionView.findViewById(R.id.fund_order);
        fundnoMoneyKeysView = (LinearLayout) conditionView.findViewById(R.id.fund_no_key);

        conditionView.findViewById(R.id.submit_condition_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dissmissBg != null) {
                            dissmissBg.refreshData();
                        }

                        InvestConditionView.this.dismiss();
                    }
                });

        // Fund types come first so the saved fund-type choice decides which key section is
        // visible. With 0 saved for code 8, fundKeysView (group 10) shows; any other index shows
        // fundnoMoneyKeysView (group 9). Group 10 passes true, which hides the fourth-column view
        // in each of its rows.
        addConditionView(context, fundTypes, 8, false);
        addConditionView(context, noMoneyKeys, 9, false);
        addConditionView(context, moneyKeys, 10, true);
        addConditionView(context, fundOrders, 11, false);

        this.fundTypes = fundTypes;
        this.fundOrders = fundOrders;
        this.moneyKeys = moneyKeys;
        this.noMoneyKeys = noMoneyKeys;

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        showAsDropDown(v, -15, 2);

    }

    /**
     * 投资条件（银行及起止日期）
     * 
     * @param conditionView
     * @param width
     * @param height
     */
    public InvestConditionView(View conditionView, int width, int height, Context context,
            ArrayList<ConditionEntity> banks, View v) {
        // Bank-and-date variant. It builds only the bank group (code 1), sets investType to 2 so
        // selections go to selectmap1, and wires both date text views to this class's onClick.
        this(conditionView, width, height);
        this.type = type;
        investType = 2;
        this.context = context;
        bankConditionView = (LinearLayout) conditionView.findViewById(R.id.bank_group);

        conditionView.findViewById(R.id.rank_condition).setVisibility(View.GONE);

        startDateView = (TextView) conditionView.findViewById(R.id.start_data);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) conditionView.findViewById(R.id.end_data);
        endDateView.setOnClickListener(this);
        // Prefills a field only when Utils.isExistValue accepts the stored text and that text is
        // not the placeholder label, so the layout's own placeholder stays otherwise.
        if (Utils.isExistValue(startDate) && !startDate.equals("起始日期")) {
            startDateView.setText(startDate);
        }

        if (Utils.isExistValue(endDate) && !endDate.equals("结束日期")) {
            endDateView.setText(endDate);
        }

        conditionView.findViewById(R.id.submit_condition_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dates are copied only when a callback is set. The text is passed to
                        // the BankProductActivity singleton and to the static fields before
                        // refreshData, so the refresh already sees the new range. Placeholder text
                        // is copied as well, and the prefill check above filters it out next time.
                        if (dissmissBg != null) {
                            BankProductActivity.getInstance().setStartDate(
                                    startDateView.getText().toString());
                            BankProductActivity.getInstance().setEndDate(
                                    endDateView.getText().toString());
                            startDate = startDateView.getText().toString();
                            endDate = endDateView.getText().toString();
                            dissmissBg.refreshData();
                        }
                        InvestConditionView.this.dismiss();
                    }
                });

        addConditionView(context, banks, 1, false);
        bankConditions = banks;

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        showAsDropDown(v, -15, 2);
    }

    /**
     * 排序条件
     * 
     * @param conditionView
     * @param width
     * @param height
     */
    public InvestConditionView(View conditionView, int width, int height, Context context,
            ArrayList<ConditionEntity> sortList, ArrayList<ConditionEntity> orderList, View v) {
        // Sort variant: group 6 holds sort keys and group 7 holds sort order. Both pass true,
        // which hides the fourth-column view in each row.
        this(conditionView, width, height);
        this.type = type;
        investType = 1;
        this.context = context;
        bankConditionView = (LinearLayout) conditionView.findViewById(R.id.sort_key);

        conditionView.findViewById(R.id.rank_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.bank_common_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.add_condition).setVisibility(View.GONE);
        conditionView.findViewById(R.id.baobao_condition).setVisibility(View.VISIBLE);

        sortKeyView = (LinearLayout) conditionView.findViewById(R.id.sort_key);
        sortOrderView = (LinearLayout) conditionView.findViewById(R.id.sort_order);

        conditionView.findViewById(R.id.submit_condition_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dissmissBg != null) {
                            dissmissBg.refreshData();
                        }
                        InvestConditionView.this.dismiss();
                    }
                });

        addConditionView(context, sortList, 6, true);
        addConditionView(context, orderList, 7, true);

        sortKeyConditions = sortList;
        sortOrderConditions = orderList;

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        showAsDropDown(v, -15, 2);
    }

    /**
     * Turns a list of options into rows of up to four radio buttons, attaches the rows to the
     * container chosen by the group code, and restores the saved check. Buttons are added to
     * tempBtnList in the same order as their entries, so a button's index always equals its
     * entry's index. The click listener depends on this when it indexes the condition list.
     */
    private void addConditionView(final Context context, ArrayList<ConditionEntity> banks,
            int type, boolean isShow) {

        ArrayList<RadioButton> tempBtnList = new ArrayList<RadioButton>();
        // The instance field ends up holding the code of the group built last.
        this.type = type;
        // A null list builds nothing and leaves that group's button list unset. A non-null list
        // must not be empty, and the saved index must be below its size, or the get call that
        // restores the check throws.
        if (banks != null) {
            int size = 0;
            // each row holds up to four options
            if (banks.size() % 4 == 0) {
                // Row count is the ceiling of size/4. For example, 10 entries give 10/4 + 1 = 3
                // rows and 8 entries give exactly 2.
                size = banks.size() / 4;
            } else {
                size = banks.size() / 4 + 1;
            }
            for (int i = 0; i < size; i++) {
                View conditionItemView = LayoutInflater.from(context).inflate(
                        R.layout.bank_condition_item, null);
                RadioButton oneButton = (RadioButton) conditionItemView
                        .findViewById(R.id.one_radio);
                RadioButton twoButton = (RadioButton) conditionItemView
                        .findViewById(R.id.two_radio);
                RadioButton threeButton = (RadioButton) conditionItemView
                        .findViewById(R.id.three_radio);
                if (isShow) {
                    conditionItemView.findViewById(R.id.four_radio_view).setVisibility(View.GONE);
                }
                RadioButton fourButton = (RadioButton) conditionItemView
                        .findViewById(R.id.four_radio);

                // Only the final partial row matches this test. With 10 entries, row 2 equals 10/4
                // and has 10 - 8 = 2 leftover entries, so only the first two buttons are filled.
                // With 8 entries the loop stops at row 1, so the test never matches and every row
                // is full.
                if (i == banks.size() / 4) {
                    if (banks.size() - i * 4 == 3) {
                        oneButton.setText(banks.get(i * 4).getVal());
                        twoButton.setText(banks.get(i * 4 + 1).getVal());
                        threeButton.setText(banks.get(i * 4 + 2).getVal());
                        tempBtnList.add(oneButton);
                        tempBtnList.add(twoButton);
                        tempBtnList.add(threeButton);
                        fourButton.setVisibility(View.GONE);
                    } else if (banks.size() - i * 4 == 2) {
                        oneButton.setText(banks.get(i * 4).getVal());
                        twoButton.setText(banks.get(i * 4 + 1).getVal());
                        tempBtnList.add(oneButton);
                        tempBtnList.add(twoButton);
                        threeButton.setVisibility(View.GONE);
                        fourButton.setVisibility(View.GONE);
                    } else if (banks.size() - i * 4 == 1) {
                        oneButton.setText(banks.get(i * 4).getVal());
                        tempBtnList.add(oneButton);
                        threeButton.setVisibility(View.GONE);
                        fourButton.setVisibility(View.GONE);
                        twoButton.setVisibility(View.GONE);

                    }

                } else {
                    oneButton.setText(banks.get(i * 4).getVal());
                    twoButton.setText(banks.get(i * 4 + 1).getVal());
                    threeButton.setText(banks.get(i * 4 + 2).getVal());
                    fourButton.setText(banks.get(i * 4 + 3).getVal());
                    tempBtnList.add(oneButton);
                    tempBtnList.add(twoButton);
                    tempBtnList.add(threeButton);
                    tempBtnList.add(fourButton);

                }

                // A code outside 1 to 11 still inflates rows but attaches them to no container.
                if (type == 1) {
                    bankConditionView.addView(conditionItemView);
                } else if (type == 2) {
                    timeConditionView.addView(conditionItemView);
                } else if (type == 3) {
                    amountConditionView.addView(conditionItemView);
                } else if (type == 4) {
                    rateConditionView.addView(conditionItemView);
                } else if (type == 5) {

                    // For income type, if the fourth button (the last one in the first row) has a
                    // label longer than four characters, its text is shrunk to 12sp. The check
                    // runs on every pass, but it always looks at that same button.
                    if (tempBtnList.size() > 3 && tempBtnList.get(3).getText().length() > 4) {
                        tempBtnList.get(3).setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    }
                    incomeTypeView.addView(conditionItemView);
                } else if (type == 6) {
                    sortKeyView.addView(conditionItemView);

                } else if (type == 7) {
                    sortOrderView.addView(conditionItemView);

                } else if (type == 8) {
                    fundTypesView.addView(conditionItemView);
                    // Sets which fund key section starts visible from the saved fund-type choice.
                    // This matches the rule the click listener applies when a fund type is tapped.
                    if (selectmap.get(type) == 0) {
                        fundKeysView.setVisibility(View.VISIBLE);
                        fundnoMoneyKeysView.setVisibility(View.GONE);
                    } else {
                        fundKeysView.setVisibility(View.GONE);
                        fundnoMoneyKeysView.setVisibility(View.VISIBLE);
                    }

                } else if (type == 9) {
                    fundnoMoneyKeysView.addView(conditionItemView);

                } else if (type == 10) {
                    fundKeysView.addView(conditionItemView);
                } else if (type == 11) {
                    fundOrdersView.addView(conditionItemView);
                }

            }
            // Re-checks the option saved for this group in the map that investType selects.
            if (investType == 1) {
                tempBtnList.get(selectmap.get(type)).setChecked(true);
            } else {
                tempBtnList.get(selectmap1.get(type)).setChecked(true);
            }
            // The plain tag holds the option index, and the tag keyed by a resource id holds the
            // group code. Android requires keyed tags to use a resource id, and here a layout id
            // serves that role. The single shared listener reads both tags to know what was
            // tapped.
            for (int k = 0; k < tempBtnList.size(); k++) {
                tempBtnList.get(k).setTag(k);
                tempBtnList.get(k).setTag(R.layout.bank_conditions_view, type);
                tempBtnList.get(k).setOnClickListener(onItemClickLisnter);
            }

            // Keeps the buttons per group so the shared listener can clear every button in the
            // tapped group.
            if (type == 1) {
                bankBtnList = tempBtnList;
            } else if (type == 2) {
                timeBtnList = tempBtnList;
            } else if (type == 3) {
                amountBtnList = tempBtnList;
            } else if (type == 4) {
                rateBtnList = tempBtnList;
            } else if (type == 5) {
                incomeTypeBtnList = tempBtnList;
            } else if (type == 6) {
                sortKeyBtnList = tempBtnList;
            } else if (type == 7) {
                sortOrderBtnList = tempBtnList;
            } else if (type == 8) {
                fundTypeBtnList = tempBtnList;
            } else if (type == 9) {
                fundNoMoneyBtnList = tempBtnList;
            } else if (type == 10) {
                fundMoneyBtnList = tempBtnList;
            } else if (type == 11) {
                fundOrderBtnList = tempBtnList;
            }

        }

    }

    /**
     * One listener serves every group. Each group's buttons sit in separate inflated rows, so the
     * listener unchecks all of them itself before checking the tapped one, keeping exactly one
     * checked per group.
     */
    OnClickListener onItemClickLisnter = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v instanceof RadioButton) {
                // Reset on every tap, so only a tap in group 8 counts as a fund-type tap.
                isFund = false;
                int position = (Integer) v.getTag();
                ArrayList<RadioButton> tempBtnList = null;
                ArrayList<ConditionEntity> tempConditions = null;
                int type = (Integer) v.getTag(R.layout.bank_conditions_view);
                if (type == 1) {
                    tempBtnList = bankBtnList;
                    tempConditions = bankConditions;
                } else if (type == 2) {
                    tempBtnList = timeBtnList;
                    tempConditions = timeConditions;
                } else if (type == 3) {
                    tempBtnList = amountBtnList;
                    tempConditions = amountConditions;
                } else if (type == 4) {
                    tempBtnList = rateBtnList;
                    tempConditions = rateConditions;
                } else if (type == 5) {
                    tempBtnList = incomeTypeBtnList;
                    tempConditions = incomeTypeConditions;
                } else if (type == 6) {
                    tempBtnList = sortKeyBtnList;
                    tempConditions = sortKeyConditions;
                } else if (type == 7) {
                    tempBtnList = sortOrderBtnList;
                    tempConditions = sortOrderConditions;
                } else if (type == 8) {
                    tempBtnList = fundTypeBtnList;
                    tempConditions = fundTypes;
                    isFund = true;
                } else if (type == 9) {
                    tempBtnList = fundNoMoneyBtnList;
                    tempConditions = noMoneyKeys;
                } else if (type == 10) {
                    tempBtnList = fundMoneyBtnList;
                    tempConditions = moneyKeys;
                } else if (type == 11) {
                    tempBtnList = fundOrderBtnList;
                    tempConditions = fundOrders;
                }
                for (int i = 0; i < tempBtnList.size(); i++) {
                    tempBtnList.get(i).setChecked(false);
                }
                // Tapping fund type index 0 shows the keys-with-amount section. Any other index
                // shows the keys-without-amount section, the same rule used when the popup is
                // built.
                if (isFund) {
                    if (position == 0) {
                        fundnoMoneyKeysView.setVisibility(View.GONE);
                        fundKeysView.setVisibility(View.VISIBLE);
                    } else {
                        fundKeysView.setVisibility(View.GONE);
                        fundnoMoneyKeysView.setVisibility(View.VISIBLE);
                    }
                }
                tempBtnList.get(position).setChecked(true);
                // With a callback set, the tap is forwarded as position and group code, stored in
                // the map chosen by investType, and sent to MobclickAgent as a "bankproduct"
                // event. That event carries the option label and the group code. The label lookup
                // relies on button index matching entry index.
                if (dissmissBg != null) {
                    dissmissBg.updateParamByCondition(position, type);
                    if (investType == 1) {
                        selectmap.put(type, position);
                    } else {
                        selectmap1.put(type, position);
                    }

                    Map<String, String> map_value = new HashMap<String, String>();
                    map_value.put("value", tempConditions.get(position).getVal());
                    map_value.put("type", type + "");
                    MobclickAgent.onEventValue(v.getContext(), "bankproduct", map_value, 100);

                }

            }

        }
    };

    /**
     * Callback from the popup to its host. hideBg runs on every dismiss, refreshData runs when
     * submit is pressed (in every variant with a submit listener), and updateParamByCondition
     * receives the tapped option's index and group code.
     */
    public interface DismissBg {
        public void hideBg();

        public void refreshData();

        public void updateParamByCondition(int position, int type);
    }

    /**
     * 重置银行条件的选中位置
     */
    public static void initMap() {

        selectmap1.put(1, 0);
        selectmap1.put(2, 0);
        selectmap1.put(3, 0);
        selectmap1.put(4, 0);
        selectmap1.put(5, 0);
    }

    /**
     * Variant that shows the bank_view section and hides the condition list. It seeds
     * bankConditions with one catch-all entry that has an empty key, and shows the popup without
     * building any option rows or a submit listener.
     */
    public InvestConditionView(int type, View conditionView, int width, int height, Context context,
            View v) {
        this(conditionView, width, height);
        this.type = type;
        this.context = context;
        conditionView.findViewById(R.id.bank_view).setVisibility(View.VISIBLE);
        conditionView.findViewById(R.id.condition_list).setVisibility(View.GONE);
       LayoutInflater.from(context).inflate(R.layout.refreshable_list_footer, null);
        bankConditions = new ArrayList<ConditionEntity>();
        ConditionEntity firstAmount = new ConditionEntity();
        firstAmount.setKey("");
        firstAmount.setVal("不限银行");
        bankConditions.add(firstAmount);

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);

        showAsDropDown(v, -15, 2);
    }

    /**
     * Every way of closing the popup (submit, outside tap, back key) comes through here, so the
     * host's hideBg runs before the window goes away.
     */
    @Override
    public void dismiss() {
        if (dissmissBg != null) {
            dissmissBg.hideBg();
        }
        super.dismiss();
    }

    /**
     * Handles the two date fields. dateType records which field was tapped: 1 for start, 2 for
     * end. While a field still shows its placeholder label, the picker opens with an empty initial
     * value; otherwise it opens with the field's current date.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_data) {
            dateType = 1;
            String date = startDateView.getText().toString();
            if (date.contains("起始日期")) {
                showWheelDialog(v, "");
            } else {
                showWheelDialog(v, date);
            }

        } else if (v.getId() == R.id.end_data) {
            dateType = 2;
            String date = endDateView.getText().toString();
            if (date.contains("结束日期")) {
                showWheelDialog(v, "");
            } else {
                showWheelDialog(v, date);
            }
        } else if (v.getId() == R.id.date_ok_btn) {
            mDialog.cancel();
        } else if (v.getId() == R.id.date_cancel_btn) {
            mDialog.dismiss();
        }
    }

    /**
     * Records which field opened the picker, because both listeners below switch on that id to
     * know which text view to update. The picker leaves its result in the static
     * DatePickDialog.date.
     */
    private void showWheelDialog(View v, String ininStr) {
        currentShowingWheel = v.getId();
        DatePickDialog datePickDialog = new DatePickDialog(v.getContext(), "日期选择", "确定", "取消",
                ininStr);
        datePickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss, an empty DatePickDialog.date leaves the field text as it was;
                // otherwise the picked date replaces it. For example, with "" the start field
                // keeps its current text.
                switch (currentShowingWheel) {
                case R.id.start_data:
                    if ("".equals(DatePickDialog.date)) {
                        String date = startDateView.getText().toString();
                        startDateView.setText(date);
                    } else {
                        startDateView.setText(DatePickDialog.date);
                    }

                    break;
                case R.id.end_data:
                    if ("".equals(DatePickDialog.date)) {
                        String date = endDateView.getText().toString();
                        endDateView.setText(date);
                    } else {
                        endDateView.setText(DatePickDialog.date);
                    }
                    break;
                }
            }
        });
        datePickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling writes each field's own text back, so the shown dates stay as they
                // were.
                switch (currentShowingWheel) {
                case R.id.start_data:
                    String date = startDateView.getText().toString();
                    startDateView.setText(date);
                    break;
                case R.id.end_data:
                    String date1 = endDateView.getText().toString();
                    endDateView.setText(date1);
                    break;
                }
            }
        });
        datePickDialog.show();
    }

}
