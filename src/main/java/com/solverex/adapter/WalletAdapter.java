/*
 * Lists Wallet entries as rows with a name and a radio button, and lets the user pick one wallet
 * at a time, which callers read through getWallet. The selection lives in the adapter as the
 * chosen Wallet plus the RadioButton currently showing it. getView re-derives each row's checked
 * state from that choice. Each button's click handler unchecks the previous button before checking
 * its own.
 */
package com.solverex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solverex.R;
import com.solverex.model.Wallet;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends BaseAdapter {

    private Context context;
    private List<Wallet> wallets = new ArrayList<>();
    /**
     * mWallet is the wallet last tapped, and mSelected the radio button that shows it.
     */
    private RadioButton mSelected;
    private Wallet mWallet;

    public WalletAdapter(Context context, List<Wallet> wallets) {
        this.context = context;
        this.wallets = wallets;
    }

    public Wallet getWallet() {
        // Returns null until a radio button has been tapped.
        return mWallet;
    }

    @Override
    public int getCount() {
        return wallets.size();
    }

    @Override
    public Object getItem(int position) {
        return wallets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        final Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            mView = LayoutInflater.from(context).inflate(R.layout.line_list_wallet, parent, false);
            mHolder.txtWallet = mView.findViewById(R.id.txt_wallet);
            mHolder.rdWallet = mView.findViewById(R.id.rd_wallet);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (Holder) mView.getTag();
        }

        final Wallet wallet = wallets.get(position);
        mHolder.txtWallet.setText(wallet.getCarteira());
        // A recycled row shows whether its own wallet is the one picked.
        mHolder.rdWallet.setChecked(wallet == mWallet);
        // The comparison is by reference, so the chosen wallet must be the same object held in the
        // list. This also repoints mSelected when the chosen wallet's row is redrawn in a recycled
        // view.
        if (wallet == mWallet) mSelected = mHolder.rdWallet;

        // A new listener is set on each bind, so the handler captures this row's holder and
        // current wallet, not those of the wallet the recycled view showed before.
        mHolder.rdWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking the old button first keeps a single checked row. For example, tapping
                // wallet B after A clears A's button, then checks B's button and stores B.
                if (mSelected != null) {
                    mSelected.setChecked(false);
                }

                mHolder.rdWallet.setChecked(true);
                mSelected = mHolder.rdWallet;
                mWallet = wallet;
            }
        });

        return mView;
    }

    class Holder {
        TextView txtWallet;
        RadioButton rdWallet;
    }
}
