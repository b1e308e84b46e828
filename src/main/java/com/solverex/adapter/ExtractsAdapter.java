/*
 * Feeds a ListView with Extract rows, each carrying a credit or debit amount, mixed with Header
 * rows and ExtractFilter rows, and gives each kind its own layout by the runtime class of the
 * element. getView dispatches through getItemViewType to getHeaderView, getItemView or
 * getFilterView. Each of these inflates its layout once and then reuses recycled views through a
 * holder kept in the view tag. Extract rows show day and description plus an amount formatted by
 * Utils.moneyFormat, with an icon and color that tell credit from debit.
 */
package com.solverex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.BaseData;
import com.solverex.model.Extract;
import com.solverex.model.ExtractFilter;
import com.solverex.model.Header;
import com.solverex.utils.Utils;

import java.util.List;

public class ExtractsAdapter extends BaseAdapter {

    /**
     * Ids run from 0 to 3 to match a getViewTypeCount() of 4, with one recycle pool per id. NONE
     * covers any other BaseData subclass.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_FILTER = 3;

    private List<BaseData> items;
    private LayoutInflater layoutInflater;

    public ExtractsAdapter(Context context, List<BaseData> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields no rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseData getItem(int position) {
        // Null only when the list is empty; an out-of-range position still throws.
        return items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_NONE;
        if (getCount() > 0) {
            BaseData listData = getItem(position);
            // Checks run Header, then Extract, then ExtractFilter, and the first match wins.
            if (listData instanceof Header) viewType = VIEW_TYPE_SECTION;
            else if (listData instanceof Extract) viewType = VIEW_TYPE_ITEM;
            else if (listData instanceof ExtractFilter) viewType = VIEW_TYPE_FILTER;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must grow with every new VIEW_TYPE id; four covers NONE, SECTION, ITEM and FILTER.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) ==
                VIEW_TYPE_SECTION ? getHeaderView(position, convertView, parent) :
                getItemViewType(position) == VIEW_TYPE_ITEM ?
                        getItemView(position, convertView, parent) :
                        getItemViewType(position) == VIEW_TYPE_FILTER ?
                                getFilterView(position, convertView, parent) : null;
    }

    @NonNull
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        HeaderViewHolder mHolder;

        // A non-null convertView here is always a recycled header view, so its tag is a
        // HeaderViewHolder.
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_list_header, parent, false);
            mHolder = new HeaderViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (HeaderViewHolder) mView.getTag();
        }

        String strHeader = ((Header) getItem(position)).getTitle();
        mHolder.setTextHeader(strHeader);

        return mView;
    }

    /**
     * Renders an ExtractFilter as its title alone, in a one-line layout with a single text field.
     */
    @NonNull
    public View getFilterView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        FilterViewHolder mHolder;

        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_simple_item, parent, false);
            mHolder = new FilterViewHolder();
            mHolder.txtValue = mView.findViewById(R.id.txt_value);
            mView.setTag(mHolder);
        } else {
            // The FILTER type keeps its own recycle pool, so this tag is always a
            // FilterViewHolder.
            mHolder = (FilterViewHolder) mView.getTag();
        }

        String strHeader = ((ExtractFilter) getItem(position)).getTitle();
        mHolder.txtValue.setText(strHeader);
        return mView;
    }

    @NonNull
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ItemViewHolder mHolder;

        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_list_extract, parent, false);
            mHolder = new ItemViewHolder();
            mHolder.imgType = mView.findViewById(R.id.img_extract_type);
            mHolder.txtDay = mView.findViewById(R.id.txt_extract_day);
            mHolder.txtDesc = mView.findViewById(R.id.txt_extract_desc);
            mHolder.txtValue = mView.findViewById(R.id.txt_extract_value);
            mView.setTag(mHolder);
        } else {
            mHolder = (ItemViewHolder) mView.getTag();
        }

        // Reads the list directly; the cast holds because getView sends only Extract rows here.
        Extract e = (Extract) items.get(position);
        // Day and description are set on every bind, so recycled rows never show stale text in
        // those fields.
        mHolder.txtDay.setText(e.getDay());
        mHolder.txtDesc.setText(e.getTmv_descricao());

        // When both are set, credit wins. When neither is set, icon and value are cleared, so a
        // recycled view shows nothing of the previous row there.
        if (e.getCredito() != null) {
            mHolder.imgType.setImageResource(R.drawable.ic_credit);
            mHolder.txtValue.setTextColor(ContextCompat.getColor(mView.getContext(), R.color.colorCredit));
            mHolder.txtValue.setText(Utils.moneyFormat(e.getCredito()));
        } else if (e.getDebito() != null) {
            // Color is set in each branch that shows an amount, since a recycled row may still
            // hold the other kind's color.
            mHolder.txtValue.setTextColor(Color.RED);
            mHolder.imgType.setImageResource(R.drawable.ic_debit);
            mHolder.txtValue.setText(Utils.moneyFormat(e.getDebito()));
        } else {
            mHolder.imgType.setImageDrawable(null);
            mHolder.txtValue.setText("");
        }

        return mView;
    }

    class HeaderViewHolder {
        TextView txtListHeader;

        public HeaderViewHolder(View view) {
            this.txtListHeader = view.findViewById(R.id.txt_list_header);
        }

        public void setTextHeader(String textHeader) {
            this.txtListHeader.setText(textHeader);
        }
    }

    class FilterViewHolder {
        TextView txtValue;
    }

    class ItemViewHolder {
        ImageView imgType;
        TextView txtDay;
        TextView txtDesc;
        TextView txtValue;
    }

}
