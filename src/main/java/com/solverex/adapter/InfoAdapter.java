/*
 * Shows a list of Info entries, each as an icon, title and description, in a single row layout.
 * getView inflates the layout only when no view is recycled, and otherwise reuses the holder
 * stored in the view tag. It then binds all three fields from the entry at that position.
 */
package com.solverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.Info;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends BaseAdapter {

    /**
     * The constructor's list replaces this empty one, and the adapter reads that list directly.
     * The caller therefore owns it, and changes to it show once the adapter is notified.
     */
    private List<Info> infos = new ArrayList<>();
    private Context context;

    public InfoAdapter(Context context, List<Info> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        Holder mHolder;

        if (convertView == null) {
            mHolder = new Holder();
            mView = LayoutInflater.from(context).inflate(R.layout.line_info, parent, false);

            mHolder.imgIcon = mView.findViewById(R.id.img_icon);
            mHolder.txtTitle = mView.findViewById(R.id.txt_title);
            mHolder.txtDescription = mView.findViewById(R.id.txt_description);

            mView.setTag(mHolder);
        } else {
            mHolder = (Holder) mView.getTag();
        }

        Info info = infos.get(position);

        // All three fields are set on every bind, so a recycled row keeps nothing from the entry
        // it showed before.
        mHolder.imgIcon.setImageResource(info.getIcon());
        mHolder.txtTitle.setText(info.getTitle());
        mHolder.txtDescription.setText(info.getDescription());


        return mView;
    }

    class Holder {
        ImageView imgIcon;
        TextView txtTitle;
        TextView txtDescription;
    }

}
