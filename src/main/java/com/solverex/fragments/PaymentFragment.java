/*
 * Shows a payment form that submits an order code, but only after the secondary token passes
 * validation. When the view is created, the form is hidden, the order field gets a mask, and the
 * API is asked to validate the secondary token. A valid token fires the user-info request and
 * reveals the form; an invalid one swaps in SecuritySecondaryFragment, handing it this fragment as
 * the one to return to. Tapping the button sends the field's text to the API, and a true result
 * moves to ExtractsFragment.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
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
import com.solverex.api.API;
import com.solverex.listener.TokenValidateListener;
import com.solverex.utils.FontManager;
import com.solverex.utils.Mask;
import com.solverex.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment {

    /**
     * Container of the form, kept GONE until resultValidate reports a valid token.
     */
    private LinearLayout linearLayout;
    private TextView txtName, txtBalance;
    private EditText edOrderCode;
    private Button btnPayment;
    /**
     * mSecurityDialog spans the token check and mPaymentDialog spans the payment request; each is
     * created in an onStart and dismissed in the matching onFinish.
     */
    private ProgressDialog mSecurityDialog, mPaymentDialog;
    private TextWatcher twOrder;
    private API api;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        linearLayout = view.findViewById(R.id.linearLayout);
        linearLayout.setVisibility(View.GONE);

        api = new API(getActivity());

        txtName = view.findViewById(R.id.txt_name);
        txtBalance = view.findViewById(R.id.txt_balance);

        edOrderCode = view.findViewById(R.id.ed_order_code);
        // The watcher comes from Mask.insert with a pattern of five four-character groups.
        // Whatever text the field holds after this watcher runs is what OnPayment submits.
        twOrder = Mask.insert("####-####-####-####-####", edOrderCode);
        edOrderCode.addTextChangedListener(twOrder);

        btnPayment = view.findViewById(R.id.btn_payment);
        btnPayment.setOnClickListener(OnPayment);

        FontManager.Typeface(edOrderCode, getContext());
        FontManager.Typeface(btnPayment, getContext());

        // This check runs on every view creation. Coming back from SecuritySecondaryFragment
        // therefore validates the token again rather than trusting the earlier result.
        api.validateSecondaryToken(new TokenValidateListener() {
            @Override
            public void onStart() {
                mSecurityDialog = ProgressDialog.show(getContext(), "Aguarde", "Validando acesso...");
            }

            @Override
            public void resultValidate(boolean result) {
                // The form is shown as soon as the info request is fired. The button is still held
                // disabled by OnUserResponse.onStart until the user JSON has been parsed.
                if (result) {
                    api.getInfo(OnUserResponse);

                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    ((MainActivity) getActivity()).replaceFragment(SecuritySecondaryFragment.newInstance(PaymentFragment.this));
                }
            }

            @Override
            public void onFinish() {
                mSecurityDialog.dismiss();
            }
        });


        return view;
    }

    /**
     * Expects a response of the form {"User": {"usu_nome": ..., "d_credito": ...}}. The credit
     * value passes through Utils.moneyFormat before display.
     */
    private JsonHttpResponseHandler OnUserResponse = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            btnPayment.setEnabled(false);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                JSONObject user = response.getJSONObject("User");

                txtName.setText(user.getString("usu_nome"));
                txtBalance.setText(Utils.moneyFormat(user.getString("d_credito")));

                // The only place the button is enabled. A JSON error, or any response that never
                // reaches onSuccess, leaves payment disabled.
                btnPayment.setEnabled(true);
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Ops, ocorreu um erro ao carregar seus dados.", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The server's "msg" is toasted before "result" is read, so the message appears whether the
     * payment succeeded or not. If "msg" is absent, the JSONException skips the result check and
     * the generic error toast shows instead.
     */
    private JsonHttpResponseHandler OnPaymentResponse = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {

            mPaymentDialog = ProgressDialog.show(getContext(), "", "Aguarde...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                Toast.makeText(getContext(), response.getString("msg"), Toast.LENGTH_LONG).show();

                // Only a true "result" leaves this screen, for ExtractsFragment; otherwise the
                // user stays on the form with the code still filled in.
                if (response.getBoolean("result")) {
                    ((MainActivity) getActivity()).replaceFragment(new ExtractsFragment());
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), "Ocorreu um problema ao efetuar o pagamento.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            mPaymentDialog.dismiss();
        }
    };

    private View.OnClickListener OnPayment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String transId = edOrderCode.getText().toString();

            // Only an empty field is rejected. A partial code such as "1234-5" is sent exactly as
            // typed.
            if (transId.length() > 0) {
                api.payment(transId, OnPaymentResponse);
            } else {
                Toast.makeText(getContext(), "Preencha os dados corretamente.", Toast.LENGTH_LONG).show();
            }
        }
    };
}
