/*
 * Lists the wallets returned by API.getWallets and, when the screen closes, hands the one chosen
 * in WalletAdapter back to the caller as a result. The wallets list is shared by reference with
 * the adapter: the response handler appends parsed Wallet objects to it and then notifies the
 * adapter. For this to work, the adapter must be built in onCreate before the request is sent.
 */
package com.solverex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.adapter.WalletAdapter;
import com.solverex.api.API;
import com.solverex.model.Wallet;
import com.solverex.utils.Constants;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    private WalletAdapter walletAdapter;
    /**
     * Same list object the adapter shows; replacing it instead of adding to it would leave the
     * adapter on the old list.
     */
    private List<Wallet> wallets = new ArrayList<>();
    private ListView lvWallet;
    private ProgressDialog mDialog;

    private API api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        api = new API(this);

        walletAdapter = new WalletAdapter(this, wallets);

        lvWallet = findViewById(R.id.lv_wallets);
        lvWallet.setAdapter(walletAdapter);

        api.getWallets(OnWalletsResponse);

    }

    /**
     * Goes through the overridden finish, so leaving by this handler still reports the selection.
     */
    public void onVoltar(View v) {
        finish();
    }

    /**
     * Returns the selected wallet, if any, to the caller before closing.
     * Constants.RESULT_OK carries a wallet, Constants.RESULT_NONE means none was selected.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        Wallet wallet = walletAdapter.getWallet();
        if (wallet != null) {
            data.putExtra("wallet", wallet);
            // Constants.RESULT_OK is 0, not Activity.RESULT_OK (-1), so the caller must compare
            // against Constants.
            setResult(Constants.RESULT_OK, data);
        } else {
            setResult(Constants.RESULT_NONE, data);
        }
        super.finish();
    }

    /**
     * onStart sets mDialog and onFinish dismisses it, so onFinish depends on onStart having run
     * first.
     */
    private JsonHttpResponseHandler OnWalletsResponse = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mDialog = ProgressDialog.show(WalletActivity.this, "", getString(R.string.carregando_carteiras));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            try {
                for (int i = 0; i < response.length(); i++) {
                    // Each array element must be an object that wraps the wallet under the key
                    // Wallet, as in [{"Wallet":{...}}]. Gson then maps the inner object onto
                    // Wallet by field name.
                    JSONObject json = response.getJSONObject(i).getJSONObject("Wallet");
                    Gson gson = new Gson();
                    Wallet wallet = gson.fromJson(json.toString(), Wallet.class);
                    wallets.add(wallet);
                }
            } catch (JSONException e) {
                // The first bad element ends the loop, so elements after it are never parsed.
                Toast.makeText(WalletActivity.this, R.string.erro_carteiras, Toast.LENGTH_LONG).show();
            }
            // Wallets added before a bad element stay in the list, so the list is told of them too.
            walletAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            // A ConnectException gets the connection message. Any other failure, including an HTTP
            // error status, gets the generic wallet error.
            if (throwable instanceof ConnectException) {
                Toast.makeText(WalletActivity.this, R.string.erro_conexao, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(WalletActivity.this, R.string.erro_carteiras, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            mDialog.dismiss();
        }
    };

}
