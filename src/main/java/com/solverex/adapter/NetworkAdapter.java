/*
 * Feeds a ListView with a mixed list of Header and Network entries, drawing each Header as a
 * section title row and each Network as a row of three text fields. getView asks getItemViewType
 * for the row kind and hands off to getHeaderView or getItemView. Each of those inflates its
 * layout once and then reuses the recycled row through a holder stored in the view's tag. The type
 * numbering is tied to getViewTypeCount, so the list only hands back a recycled row of the same
 * kind.
 */
package com.solverex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.BaseData;
import com.solverex.model.Header;
import com.solverex.model.Network;

import java.util.List;

public class NetworkAdapter extends BaseAdapter {

    /**
     * Type ids must stay below getViewTypeCount (3); an entry that is neither a Header nor a
     * Network falls to VIEW_TYPE_NONE.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    private LayoutInflater layoutInflater;
    private List<BaseData> items;

    public NetworkAdapter(Context context, List<BaseData> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public BaseData getItem(int position) {
        return items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Classifies by the runtime class of the entry: a Header gives 1, a Network gives 2,
        // anything else gives 0. For example the list [Header, Network, Network] yields types 1,
        // 2, 2.
        int result = VIEW_TYPE_NONE;
        if (getCount() > 0) {
            BaseData listData = getItem(position);
            if (listData instanceof Header) {
                result = VIEW_TYPE_SECTION;
            } else if (listData instanceof Network) {
                result = VIEW_TYPE_ITEM;
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Three types cover NONE, SECTION and ITEM, so every value getItemViewType returns lies in
        // 0..2, as the list requires.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Picks the row builder from the view type; an entry of type NONE gets no row built for
        // it.
        return getItemViewType(position) == VIEW_TYPE_SECTION ? getHeaderView(position, convertView, parent) :
                getItemViewType(position) == VIEW_TYPE_ITEM ? getItemView(position, convertView, parent) : null;
    }

    @NonNull
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        HeaderViewHolder mHolder;
        // Only a fresh row is inflated and given a holder; a recycled row of the same view type
        // already carries a HeaderViewHolder in its tag, which the cast below relies on.
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_list_header, parent, false);
            mHolder = new HeaderViewHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (HeaderViewHolder) mView.getTag();
        }
        // The cast holds because getView only routes here when the entry is a Header.
        String title = ((Header) getItem(position)).getTitle();
        mHolder.setTextHeader(title);
        return mView;
    }

    @NonNull
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ItemViewHolder mHolder;
        // Inflation and the three findViewById lookups run once per new row; a reused row gets its
        // ItemViewHolder back from the tag.
        if (convertView == null) {
            mView = layoutInflater.inflate(R.layout.line_list_network, parent, false);
            mHolder = new ItemViewHolder();
            mHolder.txtPlan = mView.findViewById(R.id.txt_plan);
            mHolder.txtLeft = mView.findViewById(R.id.txt_left);
            mHolder.txtRight = mView.findViewById(R.id.txt_right);
            mView.setTag(mHolder);
        } else {
            mHolder = (ItemViewHolder) mView.getTag();
        }
        // Reads the list directly instead of going through getItem; the cast is backed by
        // getItemViewType having classed this entry as a Network.
        Network item = (Network) items.get(position);
        mHolder.txtPlan.setText(item.getPlan());
        mHolder.txtLeft.setText(item.getLeft());
        mHolder.txtRight.setText(item.getRight());
        return mView;
    }

    class HeaderViewHolder {
        TextView txtListHeader;

        /**
         * Looks up the header TextView once per inflated row, so rebinding only sets text.
         */
        public HeaderViewHolder(View view) {
            txtListHeader = view.findViewById(R.id.txt_list_header);
        }

        public void setTextHeader(String textHeader) {
            this.txtListHeader.setText(textHeader);
        }
    }

    class ItemViewHolder {
        TextView txtPlan;
        TextView txtLeft;
        TextView txtRight;
    }
}
