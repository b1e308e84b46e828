/*
 * Feeds a ListView with a flat list that mixes Header rows and AdCentral rows, choosing each row's
 * layout by the runtime class of its element. getView asks getItemViewType for the type and passes
 * the row to getHeaderView or getItemView. Each of these inflates a layout on first use and later
 * reuses the recycled view through the holder kept in its tag. AdCentral rows show day, date and
 * status, and the status text also picks the text color and whether the status icon shows.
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
import com.solverex.model.AdCentral;
import com.solverex.model.BaseData;
import com.solverex.model.Header;

import java.util.List;

public class AdCentralAdapter extends BaseAdapter {

    /**
     * Type ids must run from 0 to getViewTypeCount() minus 1, because ListView keeps a recycle
     * pool per id. NONE marks elements that are neither Header nor AdCentral.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<BaseData> items;
    private LayoutInflater layoutInflater;

    public AdCentralAdapter(Context context, List<BaseData> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseData getItem(int position) {
        // Returns null only for an empty list; a position past the end still throws from List.get.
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
            if (listData instanceof Header) viewType = VIEW_TYPE_SECTION;
            else if (listData instanceof AdCentral) viewType = VIEW_TYPE_ITEM;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Three covers NONE, SECTION and ITEM; a new row type needs both a new id and a higher
        // count.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) ==
                VIEW_TYPE_SECTION ? getHeaderView(position, convertView, parent) :
                getItemViewType(position) == VIEW_TYPE_ITEM ?
                        getItemView(position, convertView, parent) : null;
    }

    @NonNull
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        HeaderViewHolder mHolder;

        // ListView only passes back a view of the same type, so a non-null convertView here
        // carries a HeaderViewHolder in its tag.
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

    @NonNull
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ItemViewHolder mHolder;

        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_list_adcentral, parent, false);
            mHolder = new ItemViewHolder();
            mHolder.imgStatus = mView.findViewById(R.id.img_status);
            mHolder.txtDay = mView.findViewById(R.id.txt_day);
            mHolder.txtDate = mView.findViewById(R.id.txt_date);
            mHolder.txtStatus = mView.findViewById(R.id.txt_status);
            mView.setTag(mHolder);
        } else {
            mHolder = (ItemViewHolder) mView.getTag();
        }

        // Reads the list directly rather than through getItem; the cast holds because getView only
        // routes AdCentral rows here.
        AdCentral c = (AdCentral) items.get(position);
        mHolder.txtDay.setText(c.getDay());
        mHolder.txtDate.setText(c.getData());
        mHolder.txtStatus.setText(c.getFk_status());

        // Only this exact status text gets the credit color and shows the icon; any other text,
        // even one differing only in case, gets dark gray and hides the icon. Both branches set
        // color and visibility, so a recycled view never keeps the previous row's look.
        if (c.getFk_status().equals("Verificado e validado.")) {
            mHolder.txtStatus.setTextColor(ContextCompat.getColor(mView.getContext(), R.color.colorCredit));
            mHolder.imgStatus.setVisibility(View.VISIBLE);
        } else {
            mHolder.txtStatus.setTextColor(Color.DKGRAY);
            mHolder.imgStatus.setVisibility(View.GONE);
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

    class ItemViewHolder {
        ImageView imgStatus;
        TextView txtDay;
        TextView txtDate;
        TextView txtStatus;
    }

}
