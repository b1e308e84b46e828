/*
 * Loads network totals from the API and shows them as a list of section headers and per-plan
 * left/right counts. onCreateView binds a NetworkAdapter to the shared reports list, builds the
 * loading and error helpers, and then requests the data. The handler clears the list on start,
 * fills it from the first element of "Reports" and then notifies the adapter. LoadingHelper spans
 * the request, ViewHelper shows errors, and a 401 with a non-JSON body ends the session through
 * MainActivity.exit().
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
import com.solverex.adapter.NetworkAdapter;
import com.solverex.api.API;
import com.solverex.model.BaseData;
import com.solverex.model.Network;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportNetworkFragment extends Fragment {

    private Context mContext;
    private ListView lvNetwork;
    private BaseAdapter networkAdapter;
    private API api;
    /**
     * The same list instance is handed to the adapter in init, so the handler mutates it in place.
     * Reassigning it would leave the adapter showing a stale list.
     */
    private List<BaseData> reports = new ArrayList<>();
    private LoadingHelper mLoading;
    private ViewHelper mViewHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_network, container, false);

        // The adapter must be bound before the request, because onSuccess ends with
        // networkAdapter.notifyDataSetChanged().
        init(view);

        mViewHelper = new ViewHelper(view);
        mLoading = new LoadingHelper(view);
        api = new API(getActivity());

        // Both helpers already exist at this point, which the handler's onStart needs, since it
        // calls mLoading.show() and mViewHelper.hide().
        api.getNetworks(onResultNetwork);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept only for the cast to MainActivity in the 401 branch.
        mContext = context;
    }

    private void init(View v) {
        networkAdapter = new NetworkAdapter(getActivity(), reports);
        lvNetwork = v.findViewById(R.id.lv_rep_network);

        lvNetwork.setAdapter(networkAdapter);
    }

    private JsonHttpResponseHandler onResultNetwork = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mLoading.show();
            mViewHelper.hide();
            // Old rows are dropped at the start of every request, so a reload never appends
            // duplicates.
            reports.clear();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {
                // Expected shape: Reports[0] holds TotalRedeHoje and TotalRede. Each of those
                // holds partner, adcentral and adcentralad objects, and each of these carries
                // "esquerda" and "direita" strings. Any missing key throws JSONException and
                // switches to the error view.
                JSONArray report = response.getJSONArray("Reports");
                JSONObject totalHoje = report.getJSONObject(0).getJSONObject("TotalRedeHoje");
                JSONObject totalRede = report.getJSONObject(0).getJSONObject("TotalRede");

                // On success the list ends with eight entries: a "today" header, three today rows,
                // a "total" header and three total rows, always in the order Partner, AdCentral,
                // AdCentral Ad.
                reports.add(new com.solverex.model.Header("Sua Rede Hoje"));

                JSONObject partner = totalHoje.getJSONObject("partner");
                Network partnerHoje = new Network();
                partnerHoje.setPlan("Partner");
                partnerHoje.setLeft(partner.getString("esquerda"));
                partnerHoje.setRight(partner.getString("direita"));
                reports.add(partnerHoje);

                JSONObject adcentral = totalHoje.getJSONObject("adcentral");
                Network adcentralHoje = new Network();
                adcentralHoje.setPlan("AdCentral");
                adcentralHoje.setLeft(adcentral.getString("esquerda"));
                adcentralHoje.setRight(adcentral.getString("direita"));
                reports.add(adcentralHoje);

                JSONObject adAdcentral = totalHoje.getJSONObject("adcentralad");
                Network adcentralHojeAd = new Network();
                adcentralHojeAd.setPlan("AdCentral Ad");
                adcentralHojeAd.setLeft(adAdcentral.getString("esquerda"));
                adcentralHojeAd.setRight(adAdcentral.getString("direita"));
                reports.add(adcentralHojeAd);

                reports.add(new com.solverex.model.Header("Total da Rede"));

                // The local variables from the today section are reused here, now reading from
                // TotalRede.
                partner = totalRede.getJSONObject("partner");
                Network partnerTotal = new Network();
                partnerTotal.setPlan("Partner");
                partnerTotal.setLeft(partner.getString("esquerda"));
                partnerTotal.setRight(partner.getString("direita"));
                reports.add(partnerTotal);

                adcentral = totalRede.getJSONObject("adcentral");
                Network adcentralTotal = new Network();
                adcentralTotal.setPlan("AdCentral");
                adcentralTotal.setLeft(adcentral.getString("esquerda"));
                adcentralTotal.setRight(adcentral.getString("direita"));
                reports.add(adcentralTotal);

                adAdcentral = totalRede.getJSONObject("adcentralad");
                Network adcentralAdTotal = new Network();
                adcentralAdTotal.setPlan("AdCentral Ad");
                adcentralAdTotal.setLeft(adAdcentral.getString("esquerda"));
                adcentralAdTotal.setRight(adAdcentral.getString("direita"));
                reports.add(adcentralAdTotal);

                networkAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                mViewHelper.showError("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            // A ConnectException, meaning the server could not be reached, gets the network-error
            // view. Every other JSON failure gets the generic report error.
            if (throwable instanceof ConnectException) {
                mViewHelper.showNetworkError("Verifique sua conexão de internet.");
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // This overload receives non-JSON bodies. A 401 here ends the session through
            // MainActivity.exit(), which requires the host activity to be MainActivity; any other
            // status gets the generic error.
            if(statusCode == 401) {
                ((MainActivity)mContext).exit();
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o relatório. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFinish() {
            // Runs after success or failure alike, so the loading indicator never stays up.
            mLoading.hide();
        }
    };
}
