/*
 * Binds a list of Order objects to list rows, one inflated row per order, showing its ids, dates,
 * name, formatted total and status as text. getView builds a Holder with six TextViews on first
 * inflation and keeps it in the view tag. On every call it rebinds all six fields from the order
 * at that position, so a recycled row never keeps an earlier order's text.
 */
package com.solverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.Order;
import com.solverex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by whatever the constructor receives.
     */
    private List<Order> orders = new ArrayList<>();

    public OrdersAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        Holder mHolder;
        // Inflation and findViewById run only for new rows; reused rows get their holder back from
        // the tag.
        if (convertView == null) {
            mHolder = new Holder();
            mView = LayoutInflater.from(context).inflate(R.layout.line_list_order, parent, false);
            mHolder.txtOrderTitle = mView.findViewById(R.id.txt_order_title);
            mHolder.txtOrderData = mView.findViewById(R.id.txt_order_data);
            mHolder.txtOrderDesc = mView.findViewById(R.id.txt_order_desc);
            mHolder.txtOrderValue = mView.findViewById(R.id.txt_order_value);
            mHolder.txtOrderActv = mView.findViewById(R.id.txt_order_actv);
            mHolder.txtOrderStatus = mView.findViewById(R.id.txt_order_status);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (Holder) mView.getTag();
        }

        // Each bind overwrites every field, since a recycled row still shows the text of whichever
        // order it held before.
        Order order = orders.get(position);
        mHolder.txtOrderTitle.setText(order.getPed_transid());
        // Both dates pass through Utils.formatDateTime, and the total is turned into a string
        // before Utils.moneyFormat, so ped_total must be non-null here.
        mHolder.txtOrderData.setText(Utils.formatDateTime(order.getPed_date()));
        mHolder.txtOrderDesc.setText(order.getPro_nome());
        mHolder.txtOrderValue.setText(Utils.moneyFormat(order.getPed_total().toString()));
        mHolder.txtOrderActv.setText(Utils.formatDateTime(order.getPed_data_pag()));
        mHolder.txtOrderStatus.setText(order.getStatus_nome());

        return mView;
    }

    class Holder {
        TextView txtOrderTitle;
        TextView txtOrderData;
        TextView txtOrderDesc;
        TextView txtOrderValue;
        TextView txtOrderActv;
        TextView txtOrderStatus;
    }
}
