/*
 * Binds a list of product history records to rows that show balance, changed amount, type and
 * time. Row views are reused through an ItemView holder kept in each view's tag. The changed
 * amount is painted green when the type equals either of the two listed strings, and red
 * otherwise. getView also works as a paging hook: when the last row is drawn and the list has at
 * least PAGE_SIZE entries, it calls the LastOneRefreshListener once for that last position so the
 * owner can load more.
 */
package com.welvilin.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvilin.R;

import java.util.ArrayList;

public class ProductHistroyAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ProductHistroy> productList;

    /**
     * With PAGE_SIZE 10 the trigger needs a last index of at least 9, so ten or more records; a
     * shorter first page never asks for more.
     */
    private final int PAGE_SIZE = 10;

    /**
     * Last index that fired the listener. A list of 10 fires at index 9, and later redraws of row
     * 9 stay silent until the list grows, for example to 20 with last index 19.
     */
    private int mLastRefreshPos = 0;

    private LastOneRefreshListener mLastOneRefreshListener;

    public interface LastOneRefreshListener {
        void onLastOneTrigger();
    }

    public ProductHistroyAdapter(Context context, int resource, int textViewResourceId,
            ArrayList<ProductHistroy> productList) {
        super();
        this.productList = productList;
        this.context = context;
    }

    public ProductHistroyAdapter(Context context, ArrayList<ProductHistroy> productList) {
        this(context, 0, 0, productList);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the ListView never asks getView for a
        // position and the unguarded get below is not reached.
        return (productList != null && productList.size() > 0) ? productList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (productList != null && productList.size() > 0) ? productList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (productList != null && mLastOneRefreshListener != null) {
            int value = productList.size() - 1;
            if (position == value && mLastRefreshPos != value && value >= PAGE_SIZE - 1) {
                mLastRefreshPos = position;
                mLastOneRefreshListener.onLastOneTrigger();
            }
        }
        ItemView itemView;
        // Inflated only when the ListView hands over no recycled view; otherwise the holder in the
        // tag saves repeated findViewById calls.
        if (v == null) {
            itemView = new ItemView();
            v = LayoutInflater.from(context).inflate(
                    R.layout.product_history_list_item, null);
            itemView.amount = (TextView) v
                    .findViewById(R.id.product_histroy_list_item_yue);
            itemView.chg_mount = (TextView) v
                    .findViewById(R.id.product_histroy_list_item_money);
            itemView.type = (TextView) v
                    .findViewById(R.id.product_histroy_list_item_type);
            itemView.add_time = (TextView) v
                    .findViewById(R.id.product_histroy_list_item_time);
            v.setTag(itemView);
        } else {
            itemView = (ItemView) v.getTag();
        }

        ProductHistroy info = productList.get(position);
        if (info.getType().equals("转出")
                || info.getType().equals("亏损")) {
            itemView.chg_mount.setTextColor(context.getResources().getColor(
                    R.color.green_color));
        } else {
            itemView.chg_mount.setTextColor(context.getResources().getColor(
                    R.color.red_color));
        }
        itemView.amount.setText(info.getAmount());
        itemView.chg_mount.setText(info.getChg_mount());
        itemView.type.setText(info.getType());
        itemView.add_time.setText(info.getAdd_time());
        return v;
    }

    class ItemView {
        private TextView amount;

        private TextView chg_mount;

        private TextView type;

        private TextView add_time;

    }

    /**
     * Lets the owner reset the stored position, for example to 0 after reloading, so the same last
     * index can trigger again.
     */
    public void setmLastRefreshPos(int mLastRefreshPos) {
        this.mLastRefreshPos = mLastRefreshPos;
    }

    /**
     * Without a listener, getView skips the paging check entirely.
     */
    public void setAutoRefreshListener(LastOneRefreshListener mLastOneRefreshListener) {
        this.mLastOneRefreshListener = mLastOneRefreshListener;
    }

}
