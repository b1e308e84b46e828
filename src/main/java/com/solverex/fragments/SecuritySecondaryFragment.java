/*
 * Asks for the secondary password, sends it to the API, and on success stores the returned
 * secondary token and returns to the screen that asked for it. newInstance records that screen in
 * a static field, which holds whichever caller was recorded most recently; when none is set,
 * InfoFragment is shown instead. A false "status" from the server toasts its "msg" and keeps the
 * user here.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.api.API;
import com.solverex.utils.DataContext;
import com.solverex.utils.FontManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SecuritySecondaryFragment extends Fragment {

    private String TAG = SecuritySecondaryFragment.class.getName();
    /**
     * Static, so it outlives any single instance of this fragment. It is written only by
     * newInstance.
     */
    private static Fragment lastFragment;

    private API api;
    private Button btnAuth;
    private EditText edtPassword;
    private DataContext dataContext;

    private ProgressDialog mDialog;

    public static SecuritySecondaryFragment newInstance(Fragment fragment){
        lastFragment = fragment;

        return new SecuritySecondaryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_secondary, container, false);

        api = new API(getContext());
        dataContext = new DataContext(getContext());

        btnAuth = view.findViewById(R.id.btn_auth);
        btnAuth.setOnClickListener(onAuth);

        edtPassword = view.findViewById(R.id.edt_password);

        FontManager.Typeface(edtPassword, getContext());
        FontManager.Typeface(btnAuth, getContext());

        return view;
    }

    private View.OnClickListener onAuth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String password = edtPassword.getText().toString();

            // An empty password is ignored without any message or request.
            if(password.length() > 0){
                api.authSecondary(password, OnAuthResponse);
            }
        }
    };

    private JsonHttpResponseHandler OnAuthResponse = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            // Dismissed in onFinish, which runs after success or failure alike.
            mDialog = ProgressDialog.show(getActivity(), "", "Autenticando...");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if(response.getBoolean("status")) {
                    // The token is saved before navigating. PaymentFragment, for one, calls
                    // validateSecondaryToken again when its view is recreated.
                    dataContext.setSecondaryToken(response.getString("secondaryToken"));

                    if(lastFragment == null) {
                        ((MainActivity)getActivity()).replaceFragment(new InfoFragment());
                    }else {
                        ((MainActivity)getActivity()).replaceFragment(lastFragment);
                    }
                }else {
                    Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception, including a missing "secondaryToken" or "msg" key, is only
                // printed, and the user stays on this screen.
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            mDialog.dismiss();
        }
    };
}
