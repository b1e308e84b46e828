/*
 * Runs a withdrawal behind two server checks made in sequence. validateDayWithDraw runs first, and
 * a valid day leads to validateSecondaryToken. A valid token loads the user info and reveals the
 * form. A failed day check opens InfoFragment, and a failed token check opens
 * SecuritySecondaryFragment. The destination wallet is picked in WalletActivity and comes back
 * through onActivityResult into mWallet. A withdrawal is sent only with an amount of at least 300
 * and a selected wallet.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.WalletActivity;
import com.solverex.api.API;
import com.solverex.listener.DayValidateListener;
import com.solverex.listener.TokenValidateListener;
import com.solverex.model.Wallet;
import com.solverex.utils.Constants;
import com.solverex.utils.FontManager;
import com.solverex.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawFragment extends Fragment {


    private API api;
    private TextView txtName, txtBalance;
    private EditText edWallet, edValue;
    private Button btnWithDraw, btnWallet;
    private LinearLayout linearLayout;
    private ProgressDialog mSecurityDialog, mWithDrawDialog;
    /**
     * Stays null until a wallet comes back from WalletActivity. The withdraw click refuses to send
     * while it is null.
     */
    private Wallet mWallet;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        linearLayout = view.findViewById(R.id.linearLayout);
        // Hidden until both the day check and the token check succeed.
        linearLayout.setVisibility(View.GONE);
        api = new API(getContext());

        txtName = view.findViewById(R.id.txt_name);
        txtBalance = view.findViewById(R.id.txt_disp_balance);
        edValue = view.findViewById(R.id.ed_value_withdraw);
        edWallet = view.findViewById(R.id.ed_value_wallet);
        btnWallet = view.findViewById(R.id.btn_wallet);
        btnWallet.setOnClickListener(onWalletClick);

        btnWithDraw = view.findViewById(R.id.btn_withdraw);
        btnWithDraw.setOnClickListener(onWithDrawClick);


        // Starts the chain: day check first, then the token check from its listener.
        api.validateDayWithDraw(dayValidateListener);

        FontManager.Typeface(edWallet, getContext());
        FontManager.Typeface(edValue, getContext());
        FontManager.Typeface(btnWallet, getContext());
        FontManager.Typeface(btnWithDraw, getContext());

        return view;
    }

    private DayValidateListener dayValidateListener = new DayValidateListener() {

        @Override
        public void onStart() {
            // mSecurityDialog is shared by the day and token listeners, and each onStart stores
            // its own dialog in this field.
            mSecurityDialog = ProgressDialog.show(getContext(), getString(R.string.aguarde), getString(R.string.validando_acesso));
        }

        @Override
        public void resultValidate(boolean valid) {

            // The token check starts only on a valid day. Otherwise a toast explains why and the
            // screen is replaced by InfoFragment.
            if (valid) {
                api.validateSecondaryToken(tokenValidateListener);
            }
            else {
                Toast.makeText(getContext(), "Não estamos em um dia de solicitação de saque.", Toast.LENGTH_LONG).show();
                ((MainActivity)getActivity()).replaceFragment(new InfoFragment());
            }

        }

        @Override
        public void onFinish() {
            mSecurityDialog.dismiss();
        }
    };

    private TokenValidateListener tokenValidateListener = new TokenValidateListener() {

        @Override
        public void onStart() {
            mSecurityDialog = ProgressDialog.show(getContext(), getString(R.string.aguarde), getString(R.string.validando_acesso));
        }

        @Override
        public void resultValidate(boolean valid) {

            // Valid: load the user info and reveal the form. Otherwise, hand over to the secondary
            // security screen.
            if (valid) {
                api.getInfo(OnUserResponse);
                linearLayout.setVisibility(View.VISIBLE);
            }
            else
                ((MainActivity)getActivity()).replaceFragment(SecuritySecondaryFragment.newInstance(WithDrawFragment.this));


        }

        @Override
        public void onFinish() {
            mSecurityDialog.dismiss();
        }
    };

    private JsonHttpResponseHandler OnUserResponse = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
            // Disabled while the user info loads. It is re-enabled only when "User" parses, so a
            // parse error leaves it disabled.
            btnWithDraw.setEnabled(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {

                JSONObject user = response.getJSONObject("User");

                txtName.setText(user.getString("usu_nome"));
                // The credit value is read as a string and formatted by Utils.moneyFormat.
                txtBalance.setText(Utils.moneyFormat(user.getString("d_credito")));

                btnWithDraw.setEnabled(true);

            } catch (JSONException e) {

                Toast.makeText(getContext(), R.string.erro_carrega_dados, Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onFinish() { }
    };

    private View.OnClickListener onWalletClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Opens the wallet picker under Constants.REQUEST_WALLET.
            Intent wallet = new Intent(getContext(), WalletActivity.class);
            // The result arrives in onActivityResult.
            startActivityForResult(wallet, Constants.REQUEST_WALLET);

        }
    };

    private JsonHttpResponseHandler OnWithDrawResult = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
            mWithDrawDialog = ProgressDialog.show(getContext(), "", getString(R.string.efetuando_saque));
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {

                // The "msg" is shown first. Only a true "result" moves on to ExtractsFragment, and
                // a missing key shows the generic withdraw error.
                Toast.makeText(getContext(), response.getString("msg"), Toast.LENGTH_LONG).show();

                if (response.getBoolean("result")) {
                    ((MainActivity)getActivity()).replaceFragment(new ExtractsFragment());
                }

            } catch (JSONException e) {
                Toast.makeText(getContext(), R.string.erro_saque, Toast.LENGTH_LONG).show();
            }
        }

        // Both failure overloads show the same withdraw error toast.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(getContext(), R.string.erro_saque, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Toast.makeText(getContext(), R.string.erro_saque, Toast.LENGTH_LONG).show();
        }

        // Runs after success and after failures, so the progress dialog is always closed.
        @Override
        public void onFinish() {
            mWithDrawDialog.dismiss();
        }
    };

    private View.OnClickListener onWithDrawClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            try {

                // Empty or non-numeric input throws NumberFormatException and shows the
                // invalid-value message.
                Double value = Double.parseDouble(edValue.getText().toString());

                // Checks run in order. An amount of 299 shows the minimum-amount message. An
                // amount of 300 with no wallet asks the user to select one. An amount of 300 with
                // a wallet sends mWallet's id and the amount.
                if (value < 300) {
                    Toast.makeText(getContext(), R.string.valor_interior_300, Toast.LENGTH_LONG).show();
                } else if (mWallet != null) {
                    api.withDraw(mWallet.getId(), value, OnWithDrawResult);
                } else {
                    Toast.makeText(getContext(), R.string.msg_seleciona_carteira, Toast.LENGTH_LONG).show();
                }

            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), R.string.valor_invalido, Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked. The selection is taken only when the result code is
        // Constants.RESULT_OK and an Intent is returned.
        if (resultCode == Constants.RESULT_OK && data != null) {

            // A result that lacks the "wallet" extra sets mWallet back to null. That drops an
            // earlier choice while the text field keeps its old value.
            mWallet = (Wallet) data.getSerializableExtra("wallet");

            // The field shows the wallet's getCarteira value only when a wallet was returned.
            if (mWallet != null)
                edWallet.setText(mWallet.getCarteira());
        }
    }

}
