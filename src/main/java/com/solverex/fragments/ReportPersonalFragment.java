/*
 * Loads a personal report of user details and income totals, and lists them under two headers as
 * label/value items. init binds a CustomAdapter to the shared reports list and fires the rents
 * request. onCreateView builds the error and loading helpers that the handler drives. The handler
 * clears the list on start, rebuilds it from the "Reports" array and notifies the adapter. A 401
 * with a non-JSON body ends the session through MainActivity.exit().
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
import com.solverex.adapter.CustomAdapter;
import com.solverex.api.API;
import com.solverex.model.BaseData;
import com.solverex.model.GenericItem;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.Utils;
import com.solverex.utils.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPersonalFragment extends Fragment {

    private Context mContext;
    private ListView lvReport;
    private BaseAdapter reportAdapter;
    private API api;
    /**
     * Shared with the adapter created in init; the handler clears and refills this same instance.
     */
    private List<BaseData> reports = new ArrayList<>();
    private ViewHelper mViewHelper;
    private LoadingHelper mLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rep_personal, container, false);

        init(view);

        mViewHelper = new ViewHelper(view);
        mLoading = new LoadingHelper(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    private void init(View v) {
        // mContext is assigned in onAttach, which the fragment lifecycle runs before onCreateView,
        // so it is set by the time init uses it.
        reportAdapter = new CustomAdapter(mContext, reports);

        lvReport = v.findViewById(R.id.lv_rep_personal);

        lvReport.setAdapter(reportAdapter);

        api = new API(mContext);
        // The request starts as part of view setup, so every view recreation reloads the report.
        api.getRents(onResultRents);
    }

    private JsonHttpResponseHandler onResultRents = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mLoading.show();
            mViewHelper.hide();
            reports.clear();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                // Position matters: Reports[0] must hold "Rent" and Reports[1] must hold "User".
                // Any missing entry or key lands in the catch and shows the error view.
                JSONArray report = response.getJSONArray("Reports");
                JSONObject rent = report.getJSONObject(0).getJSONObject("Rent");
                JSONObject user = report.getJSONObject(1).getJSONObject("User");

                reports.add(new com.solverex.model.Header("Dados do Divulgador"));
                reports.add(new GenericItem("Nome do Divulgador", user.getString("usu_nome")));
                // The raw usu_data string passes through Utils.formatDate before display.
                reports.add(new GenericItem("Data de entrada", Utils.formatDate(user.getString("usu_data"))));
                reports.add(new GenericItem("Condição", user.getString("bn_nome")));
                reports.add(new GenericItem("Adcentral Adicional", user.getString("bn_quantidade_adicionais")));

                // Status id 2 is always labelled "Pago". Any other id shows the server's
                // status_nome, for example fk_status 1 displays whatever status_nome holds.
                reports.add(new GenericItem("Status Pagamento", user.getInt("fk_status") == 2 ? "Pago" : user.getString("status_nome")));

                reports.add(new com.solverex.model.Header("Dados de Renda"));
                // Income values arrive as strings and are formatted as money.
                reports.add(new GenericItem("Binário/Trinário", Utils.moneyFormat(rent.getString("RendaBinarioTrinario"))));
                reports.add(new GenericItem("Referências diretas", Utils.moneyFormat(rent.getString("RendaReferenciasDiretas"))));
                reports.add(new GenericItem("Divulgação", Utils.moneyFormat(rent.getString("RendaDivulgacao"))));
                reports.add(new GenericItem("Residuais", Utils.moneyFormat(rent.getString("RendaResiduais"))));
                reports.add(new GenericItem("Team Builder", Utils.moneyFormat(rent.getString("RendaTB"))));

                // With the report complete, the list holds thirteen entries: a header, five user
                // items, a header and five income items.
                reportAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                mViewHelper.showError("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            // An unreachable server (ConnectException) gets the network-error view; other JSON
            // failures get the generic report error.
            if (throwable instanceof ConnectException) {
                mViewHelper.showNetworkError("Verifique sua conexão de internet.");
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // Only 401 is handled in this overload. Other non-JSON failures show no message, and
            // onFinish still hides the loading indicator.
            if(statusCode == 401) {
                ((MainActivity)mContext).exit();
            }
        }

        @Override
        public void onFinish() {
            mLoading.hide();
        }
    };
}
