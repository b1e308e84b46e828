/*
 * Shows a list of Stock entries, each row with an id, name, availability date, value and a
 * repayment button whose state depends on the stock's status. Rows are built and recycled through
 * a Holder kept in the view tag. getView rebinds every field, the button colour and its click
 * listener on each call. Taps on an enabled button reach the outside only through the
 * RepaymentListener passed to setRepaymentListener, which is read at click time, so it may be set
 * before or after rows are drawn.
 */
package com.solverex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.Stock;
import com.solverex.utils.FontManager;
import com.solverex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StocksAdapter extends BaseAdapter {

    /**
     * Callback given the Stock whose enabled repayment button was tapped.
     */
    public interface RepaymentListener {
        void onClick(Stock stock);
    }

    private Context context;
    private List<Stock> stocks = new ArrayList<>();
    private RepaymentListener repaymentListener;

    public StocksAdapter(Context context, List<Stock> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    public void setRepaymentListener(RepaymentListener repaymentListener) {
        this.repaymentListener = repaymentListener;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            mView = LayoutInflater.from(context).inflate(R.layout.line_list_stock, parent, false);
            mHolder.txtStockId = mView.findViewById(R.id.txt_stock_cod);
            mHolder.txtStockPlan = mView.findViewById(R.id.txt_stock_plan);
            mHolder.txtStockActv = mView.findViewById(R.id.txt_stock_actv);
            mHolder.txtStockValue = mView.findViewById(R.id.txt_stock_value);
            mHolder.btnRepayment = mView.findViewById(R.id.btn_repayment);
            // The button font is applied once per inflated row, since a recycled row keeps it.
            FontManager.Typeface(mHolder.btnRepayment, context);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (Holder) mView.getTag();
        }

        final Stock stock = stocks.get(position);
        // The numeric id is turned into a string first, so setText gets text rather than an int,
        // which TextView would read as a resource id.
        mHolder.txtStockId.setText(String.valueOf(stock.getId()));
        mHolder.txtStockPlan.setText(stock.getBn_nome());
        mHolder.txtStockActv.setText(Utils.formatDate(stock.getDate_disponivel()));
        mHolder.txtStockValue.setText(Utils.moneyFormat(stock.getBn_valor()));

        // Only status 2 enables the button. Any other status gets the disabled colour and has its
        // listener cleared, because a recycled row could otherwise still carry the listener of an
        // earlier status-2 stock.
        if (stock.getStatus() == 2) {
            mHolder.btnRepayment.setBackgroundColor(ContextCompat.getColor(context, R.color.colorButtonPayment));
            mHolder.btnRepayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is checked at click time, so a tap before
                    // setRepaymentListener does nothing.
                    if (repaymentListener != null) repaymentListener.onClick(stock);
                }
            });
        } else {
            mHolder.btnRepayment.setBackgroundColor(ContextCompat.getColor(context, R.color.colorButtonDisabled));
            mHolder.btnRepayment.setOnClickListener(null);
        }

        return mView;
    }

    class Holder {
        TextView txtStockId;
        TextView txtStockPlan;
        TextView txtStockActv;
        TextView txtStockValue;
        Button btnRepayment;
    }
}
