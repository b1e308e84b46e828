/*
 * Shows an account summary as five Info rows built from the server's "User" object, plus an ads
 * notification banner. onCreateView sets up the adapter and view helpers, then requests getInfo,
 * handled by onResultInfo, and notifications, handled inline. onResultInfo shows the loading state
 * on start, adds the rows on success, shows errors on failure and hides the loading state on
 * finish. The context stored in onAttach is used to call MainActivity.exit on a 401.
 */
package com.solverex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.adapter.InfoAdapter;
import com.solverex.api.API;
import com.solverex.model.Info;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.Utils;
import com.solverex.utils.ViewHelper;
import com.solverex.utils.ViewNotification;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {

    private API api;

    private ViewNotification mNotification;
    private LoadingHelper mLoading;
    private ViewHelper mViewHelper;
    private BaseAdapter infoAdapter;
    private ListView lvInfo;

    private Context mContext;

    /**
     * This list is shared by the adapter and onResultInfo, which appends to it in place.
     */
    private List<Info> infos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info, container, false);

        init(view);

        mNotification = new ViewNotification(view);
        mLoading = new LoadingHelper(view);
        mViewHelper = new ViewHelper(view);

        // The adapter and all three helpers exist before the request is sent, because the
        // handler's onStart and onSuccess use them.
        api = new API(getContext());

        api.getInfo(onResultInfo);

        // If the "ads" object or its "msg" or "result" key is missing, the JSONException is
        // swallowed and no banner is shown.
        api.notifications(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject ads = response.getJSONObject("ads");
                    mNotification.showAdsNotification(ads.getString("msg"), ads.getBoolean("result"));
                } catch (JSONException e) {}

            }
        });

        return view;
    }

    private JsonHttpResponseHandler onResultInfo = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mLoading.show();
            mViewHelper.hide();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                // Rows are added in a fixed order: status, team name with its active date,
                // balance, qualification and quote. A missing key throws partway through. Rows
                // already added stay, but the notify is skipped.
                JSONObject user = response.getJSONObject("User");

                infos.add(new Info(R.drawable.ic_status, "Status", user.getString("status_nome")));
                infos.add(new Info(R.drawable.ic_team, user.getString("bn_nome"), Utils.formatDateTime(user.getString("usu_data_ativo"))));
                infos.add(new Info(R.drawable.ic_money, "Saldo", Utils.moneyFormat(user.getString("d_credito"))));

                // A usu_qualif of 0 gives "Inativa". Any other value gives "Ativa - " plus the
                // formatted usu_data_qualif, and only in that case is the date read.
                String s = user.getInt("usu_qualif") == 0 ? "Inativa" : "Ativa - " + Utils.formatDate(user.getString("usu_data_qualif"));
                infos.add(new Info(R.drawable.ic_network, "Qualificação", s));

                infos.add(new Info(R.drawable.ic_dollar, "Cotações U$ 1.00", user.getString("cotacao")));

                infoAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                mViewHelper.showError("Ocorreu um erro ao carregar as informações. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            if (throwable instanceof ConnectException) {
                mViewHelper.showNetworkError("Verifique sua conexão de internet.");
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar as informações. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // Only a 401 is handled on this non-JSON path, by ending the session through the host
            // activity. Other codes leave the view as it is.
            if (statusCode == 401) {
                ((MainActivity) mContext).exit();
            }
        }

        @Override
        public void onFinish() {
            mLoading.hide();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This context is kept only for the MainActivity cast on a 401.
        mContext = context;
    }

    private void init(View v) {
        infoAdapter = new InfoAdapter(getContext(), infos);

        lvInfo = v.findViewById(R.id.lv_info);
        lvInfo.setAdapter(infoAdapter);
    }
}
