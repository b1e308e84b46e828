/*
 * Feeds a ListView with a list that mixes Header rows and GenericItem rows, choosing the layout
 * for each element by its runtime class. getView dispatches on getItemViewType to getHeaderView or
 * getItemView. Each inflates its layout once and afterwards reuses recycled views through a holder
 * stored in the view tag. Item rows hide the icon and the subtitle when the item has none, so one
 * layout serves items with and without them.
 */
package com.solverex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.BaseData;
import com.solverex.model.GenericItem;
import com.solverex.model.Header;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

    /**
     * Ids must stay within 0 to getViewTypeCount() minus 1 for ListView's per-type recycling;
     * elements of any other BaseData subclass get NONE.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private List<BaseData> items;
    private LayoutInflater layoutInflater;

    public CustomAdapter(Context context, List<BaseData> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseData getItem(int position) {
        // Null on an empty list, otherwise List.get, which still throws for an out-of-range
        // position.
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
            else if (listData instanceof GenericItem) viewType = VIEW_TYPE_ITEM;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Counts NONE, SECTION and ITEM; adding a row type means raising this too.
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

        // A recycled view always comes from the same view type, which keeps the cast of the tag to
        // HeaderViewHolder valid.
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
            mView = layoutInflater.inflate(R.layout.line_list_item, parent, false);
            mHolder = new ItemViewHolder();
            mHolder.imgListIcon = mView.findViewById(R.id.img_list_icon);
            mHolder.txtListTitle = mView.findViewById(R.id.txt_list_title);
            mHolder.txtListSubtitle = mView.findViewById(R.id.txt_list_subtitle);
            mView.setTag(mHolder);
        } else {
            mHolder = (ItemViewHolder) mView.getTag();
        }

        // Reads the list directly; the cast holds because getView sends only GenericItem rows
        // here.
        GenericItem c = (GenericItem) items.get(position);

        // An icon id of 0 means no icon. Android never assigns 0 as a resource id, so the image
        // view is hidden instead of loaded.
        if (c.getIcon() != 0) {
            mHolder.imgListIcon.setVisibility(View.VISIBLE);
            mHolder.imgListIcon.setImageResource(c.getIcon());
        } else {
            mHolder.imgListIcon.setVisibility(View.GONE);
        }

        mHolder.txtListTitle.setText(c.getTitle());
        mHolder.txtListSubtitle.setText(c.getSubtitle());

        // A null subtitle hides the line. Setting visibility in both branches keeps a recycled row
        // from showing or hiding the subtitle according to the previous item.
        if (c.getSubtitle() != null) {
            mHolder.txtListSubtitle.setVisibility(View.VISIBLE);
            mHolder.txtListSubtitle.setText(c.getSubtitle());
        } else {
            mHolder.txtListSubtitle.setVisibility(View.GONE);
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
        ImageView imgListIcon;
        TextView txtListTitle;
        TextView txtListSubtitle;
    }

}
