/*
 * Runs a balance transfer to another user's login behind a secondary-token check. The form stays
 * hidden until validateSecondaryToken reports a result. A valid token loads the user's name and
 * balance and reveals the form. An invalid token replaces this screen with
 * SecuritySecondaryFragment, which is given this fragment. The transfer button is enabled only
 * after the user data parses. A click checks the login and amount before calling api.transfer, and
 * a true result opens ExtractsFragment.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.solverex.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferFragment extends Fragment {

   private ProgressDialog mSecurityDialog, mTransferDialog;
   private LinearLayout linearLayout;
   private TextView txtName, txtDispBalance;
   private EditText edValueTransfer, edUserLogin;
   private Button btnTransfer;
   private TextWatcher twOrder;
   private Context mContext;
   private API api;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View view = inflater.inflate(R.layout.fragment_transfer, container, false);

      linearLayout = view.findViewById(R.id.linearLayout);
      // Hidden until the token check succeeds.
      linearLayout.setVisibility(View.GONE);

      api = new API(getActivity());

      txtName = view.findViewById(R.id.txt_name);
      txtDispBalance = view.findViewById(R.id.txt_disp_balance);
      edValueTransfer = view.findViewById(R.id.ed_value_transfer);
      edUserLogin = view.findViewById(R.id.ed_user_login);
      btnTransfer = view.findViewById(R.id.btn_transfer);
      btnTransfer.setOnClickListener(onTransfer);

      FontManager.Typeface(edValueTransfer, getContext());
      FontManager.Typeface(edUserLogin, getContext());
      FontManager.Typeface(btnTransfer, getContext());

      // Runs on every view creation, so returning to this screen validates again.
      api.validateSecondaryToken(new TokenValidateListener() {

         @Override
         public void onStart() {
            mSecurityDialog = ProgressDialog.show(getContext(), "Aguarde", "Validando acesso...");
         }

         @Override
         public void resultValidate(boolean valid) {

            // Valid: fetch the user info and reveal the form. Otherwise, hand over to the
            // secondary security screen.
            if (valid) {
               api.getInfo(OnUserResponse);
               linearLayout.setVisibility(View.VISIBLE);
            } else {
               ((MainActivity) getActivity()).replaceFragment(SecuritySecondaryFragment.newInstance(TransferFragment.this));
            }

         }

         @Override
         public void onFinish() {
            // Called for both outcomes, so the validation dialog always closes.
            mSecurityDialog.dismiss();
         }
      });

      return view;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      mContext = context;
   }

   private JsonHttpResponseHandler OnUserResponse = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
         // Keeps transfers from being sent before the balance is shown. If "User" fails to parse,
         // the button stays disabled.
         btnTransfer.setEnabled(false);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

         try {

            JSONObject user = response.getJSONObject("User");

            txtName.setText(user.getString("usu_nome"));
            // The credit value is read as a string and formatted by Utils.moneyFormat.
            txtDispBalance.setText(Utils.moneyFormat(user.getString("d_credito")));

            btnTransfer.setEnabled(true);

         } catch (JSONException e) {

            Toast.makeText(getContext(), "Ops, ocorreu um erro ao carregar seus dados.", Toast.LENGTH_LONG).show();

         }
      }
   };

   private JsonHttpResponseHandler OnTransferResponse = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
         mTransferDialog = ProgressDialog.show(mContext, "", "Aguarde...");
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

         try {

            // The "msg" is shown before "result" is checked. Both keys are required, and either
            // one missing falls through to the generic error toast.
            Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_LONG).show();

            // Only a true result leaves the form for the extracts screen. With false, the user
            // stays here and can correct the input.
            if (response.getBoolean("result")) {
               ((MainActivity) getActivity()).replaceFragment(new ExtractsFragment());
            }

         } catch (JSONException e) {
            Toast.makeText(mContext, "Ocorreu um problema ao efetuar a transferência.", Toast.LENGTH_LONG).show();
         }
      }

      @Override
      public void onFinish() {
         // Closes the transfer dialog after success and after failure.
         mTransferDialog.dismiss();
      }
   };

   private View.OnClickListener onTransfer = new View.OnClickListener() {

      @Override
      public void onClick(View v) {

         try {

            String user = edUserLogin.getText().toString();
            // Empty or non-numeric text such as "abc" throws NumberFormatException and shows the
            // invalid-value toast.
            Double value = Double.parseDouble(edValueTransfer.getText().toString());

            // Both checks must pass: a login of "x" with 299.99 is rejected, and the same login
            // with 300 is sent.
            if (user.length() > 0 && value >= 300) {
               api.transfer(user, value, OnTransferResponse);
            } else {
               Toast.makeText(mContext, "Preencha os dados corretamente.", Toast.LENGTH_LONG).show();
            }

         } catch (NumberFormatException e) {
            Toast.makeText(mContext, "Valor inválido.", Toast.LENGTH_LONG).show();
         }

      }
   };

}
