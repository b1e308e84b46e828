/*
 * Shows the account statement as one list. It starts with a fixed "Filtros" header and a "Mês
 * anterior" filter row, followed by month headers and Extract rows from the server. The first load
 * calls getExtracts with no dates. Tapping the filter row opens a dialog of months fetched through
 * getExtractTime. Picking a month calls getExtracts again with that month's range, and
 * onExtractResponse.onStart rebuilds the list from the two fixed rows each time. The month strings
 * stay cached between dialog openings.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.adapter.ExtractsAdapter;
import com.solverex.api.API;
import com.solverex.model.BaseData;
import com.solverex.model.Extract;
import com.solverex.model.ExtractFilter;
import com.solverex.model.Header;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.ViewHelper;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtractsFragment extends Fragment {

    private String TAG = ExtractsFragment.class.getName();

    private API api;

    private ViewHelper mViewHelper;
    private LoadingHelper mLoading;

    //Extratos

    private ListView lvExtract;
    private ListView lvExtractTime;
    private BaseAdapter extractAdapter;

    /**
     * This list is shared by the adapter and onExtractResponse. Index 0 is always the filter
     * header and index 1 the filter row, and server rows follow.
     */
    private List<BaseData> extracts = new ArrayList<>();

    private AlertDialog alertExtractsTime;
    /**
     * Month labels are filled once, because createMonthsDialog fetches only while this list is
     * empty. Later dialogs reuse them without another request.
     */
    private List<String> extractsTime = new ArrayList<>();
    private ArrayAdapter<String> adapterExtractTime;
    private ProgressDialog mDialogFilterMonths;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extracts, container, false);

        init(view);

        api = new API(getContext());

        // The first load passes null for both dates, so no month range is sent.
        api.getExtracts(null, null, onExtractResponse);

        return view;
    }

    private void init(View v) {
        mViewHelper = new ViewHelper(v);
        mLoading = new LoadingHelper(v);

        extractAdapter = new ExtractsAdapter(getContext(), extracts);

        lvExtract = v.findViewById(R.id.lv_extracts);
        lvExtract.setOnItemClickListener(onExtractClick);
        lvExtract.setAdapter(extractAdapter);
    }

    /**
     * Only the ExtractFilter row reacts to a tap. Header and Extract rows are ignored.
     */
    AdapterView.OnItemClickListener onExtractClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            BaseData listData = (BaseData) lvExtract.getItemAtPosition(position);

            if (listData instanceof ExtractFilter) {
                createMonthsDialog();
            }
        }
    };

    AdapterView.OnItemClickListener onExtractTimeClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String monthString = (String) lvExtractTime.getItemAtPosition(position);

            // Labels are read as "YYYY/MM", which becomes "YYYY-MM-01" to "YYYY-MM-31". The end
            // day is 31 whatever the month. A label without "/" makes time[1] throw.
            String[] time = monthString.split("/");

            String year = time[0];
            String month = time[1];

            String startDate = year + "-" + month + "-01";
            String finalDate = year + "-" + month + "-31";

            // The dialog closes before the request, so the list's loading state is visible while
            // it runs.
            alertExtractsTime.dismiss();

            api.getExtracts(startDate, finalDate, onExtractResponse);


        }
    };

    private JsonHttpResponseHandler onExtractResponse = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {

            // Every request, the first or a filtered one, restarts from the two fixed rows. The
            // filter row therefore stays at index 1 and can be tapped again.
            if (extracts.size() > 0) extracts.clear();

            extracts.add(new Header("Filtros"));
            extracts.add(new ExtractFilter("Mês anterior"));
            extractAdapter.notifyDataSetChanged();

            mLoading.show();
            mViewHelper.hide();
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {

            try {
                // The expected shape is month key, then an object of day keys, then an array of
                // {"Extract":{...}}. Only months get a Header row. Days add no rows of their own,
                // and their extracts follow each other under the month.
                Iterator<String> iterMonth = response.keys();

                while (iterMonth.hasNext()) {
                    String keyMonth = iterMonth.next();

                    JSONObject daysOf = response.getJSONObject(keyMonth);

                    extracts.add(new Header(keyMonth));

                    Iterator<String> iterDay = daysOf.keys();

                    while (iterDay.hasNext()) {
                        String keyDay = iterDay.next();

                        JSONArray extractOf = daysOf.getJSONArray(keyDay);

                        for (int i = 0; i < extractOf.length(); i++) {

                            JSONObject e = extractOf.getJSONObject(i);

                            Extract extract = new Gson().fromJson(e.getJSONObject("Extract").toString(), Extract.class);

                            extracts.add(extract);
                        }
                    }
                }

            } catch (Exception e) {
                // Rows parsed before the failure stay, and the notify below still shows them
                // beside the error.
                mViewHelper.showError("Ocorreu um erro ao carregar o extrato. Favor entrar em contato com o suporte.");
            }

            extractAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

            if (throwable instanceof ConnectException) {
                mViewHelper.showNetworkError("Verifique sua conexão de internet.");
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o extrato. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);

            // A 401 ends the session and a 402 swaps in SecuritySecondaryFragment, which is passed
            // this fragment. No other code changes the view here. The catch swallows a failed cast
            // or a missing activity.
            try {
                if (statusCode == 401) {
                    ((MainActivity) getActivity()).exit();
                } else if (statusCode == 402) {
                    ((MainActivity) getActivity()).replaceFragment(SecuritySecondaryFragment.newInstance(ExtractsFragment.this));
                }
            } catch (Exception e) {}
        }

        @Override
        public void onFinish() {
            mLoading.hide();
        }
    };

    /**
     * Loads the month labels for the filter dialog. A ProgressDialog is shown on start and closed
     * on finish, whatever the outcome.
     */
    JsonHttpResponseHandler onExtractsTimeResponse = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mDialogFilterMonths = ProgressDialog.show(getContext(), "", "Aguarde...");
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
            // Each entry is read as a string. An entry that cannot be read is logged and skipped,
            // and the rest are still added.
            for (int i = 0; i < response.length(); i++) {
                try {

                    String month = response.getString(i);

                    extractsTime.add(month);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // adapterExtractTime is always set here, because createMonthsDialog creates it before
            // it sends this request.
            adapterExtractTime.notifyDataSetChanged();
        }

        @Override
        public void onFinish() {
            mDialogFilterMonths.dismiss();
        }
    };

    /**
     * Each call builds a new dialog and adapter over the same extractsTime list. A cached list
     * therefore appears at once.
     */
    private void createMonthsDialog() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_months, null);

        adapterExtractTime = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, extractsTime);

        lvExtractTime = view.findViewById(R.id.lv_extracts_time);
        lvExtractTime.setAdapter(adapterExtractTime);
        lvExtractTime.setOnItemClickListener(onExtractTimeClick);

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setTitle("Mês de referência");
        alert.setView(view);
        alert.setNeutralButton("Fechar", null);

        alertExtractsTime = alert.create();
        alertExtractsTime.show();

        // The months are requested only when none are cached. Otherwise the dialog shows the
        // stored labels.
        if (extractsTime.size() == 0) api.getExtractTime(onExtractsTimeResponse);
    }
}
