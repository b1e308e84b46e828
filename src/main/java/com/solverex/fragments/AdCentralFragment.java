/*
 * Shows the ad list, grouped under header rows, and an ads notification banner. onCreateView
 * builds the view helpers and the adapter, then sends two requests: getAdCentral, handled by
 * OnAdsResult, and notifications, handled inline. OnAdsResult shows the loading state on start,
 * turns the response into Header and AdCentral rows on success, sends failures to ViewHelper and
 * hides the loading state on finish. The context stored in onAttach lets a 401 reach
 * MainActivity.exit.
 */
package com.solverex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.adapter.AdCentralAdapter;
import com.solverex.api.API;
import com.solverex.model.AdCentral;
import com.solverex.model.BaseData;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.ViewHelper;
import com.solverex.utils.ViewNotification;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCentralFragment extends Fragment {

    private String TAG = AdCentralFragment.class.getName();

    private API api;

    private ViewNotification mNotification;
    private LoadingHelper mLoading;
    private ViewHelper mViewHelper;
    private AdCentralAdapter adCentralAdapter;

    private ListView lvAdCentral;


    /**
     * This list is shared by the adapter and OnAdsResult. The handler appends to it in place, so
     * the adapter only sees new rows after notifyDataSetChanged.
     */
    private List<BaseData> adcentral = new ArrayList<>();
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adcentral, container, false);

        api = new API(getActivity());
        mViewHelper = new ViewHelper(view);
        mLoading = new LoadingHelper(view);
        mNotification = new ViewNotification(view);

        // A view made again for this same fragment loads the ads anew into an empty list.
        adcentral.clear();
        adCentralAdapter = new AdCentralAdapter(getContext(), adcentral);

        lvAdCentral = view.findViewById(R.id.lv_adcentral);
        lvAdCentral.setAdapter(adCentralAdapter);

        // OnAdsResult is a field initializer, so it exists once the fragment is constructed. The
        // adapter is attached before this request so that the response fills the list being shown.
        api.getAdCentral(OnAdsResult);

        // The notifications response must hold an "ads" object with "msg" and "result". If either
        // key is missing, the JSONException is swallowed and no banner is shown.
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

    private JsonHttpResponseHandler OnAdsResult = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            mLoading.show();
            mViewHelper.hide();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {

                // Each top-level key becomes a Header row, followed by one AdCentral per array
                // element. For example, {"A":[x,y],"B":[z]} gives Header A, x, y, Header B, z, in
                // the order the JSONObject yields its keys.
                Iterator<String> adsHeaders = response.keys();

                while (adsHeaders.hasNext()) {
                    String header = adsHeaders.next();

                    adcentral.add(new com.solverex.model.Header(header));

                    JSONArray adcentrals = response.getJSONArray(header);

                    for (int i = 0; i < adcentrals.length(); i++) {

                        JSONObject ad = adcentrals.getJSONObject(i);

                        // Each element wraps the ad under "AdCentral". Only that inner object is
                        // mapped to the model with Gson.
                        AdCentral adCentral = new Gson().fromJson(ad.getJSONObject("AdCentral").toString(), AdCentral.class);

                        adcentral.add(adCentral);
                    }

                }

            } catch (Exception e) {
                // Rows added before the failing element stay in the list. They still show next to
                // the error, because the notify below runs either way.
                mViewHelper.showError("Ocorreu um erro ao carregar o AdCentral. Favor entrar em contato com o suporte.");
            }

            adCentralAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A ConnectException means the server could not be reached, so the network error is
            // shown. Any other JSON failure gets the generic error.
            if (throwable instanceof ConnectException) {
                mViewHelper.showNetworkError("Verifique sua conexão de internet.");
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o AdCentral. Favor entrar em contato com o suporte.");
            }
        }

        // Only this overload checks the status code; a 401 ends the session through the host,
        // which must be a MainActivity. Any other non-JSON failure gets the generic error.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (statusCode == 401) {
                ((MainActivity) mContext).exit();
            } else {
                mViewHelper.showError("Ocorreu um erro ao carregar o AdCentral. Favor entrar em contato com o suporte.");
            }
        }

        @Override
        public void onFinish() {
            // This runs after success and after failure alike, so the spinner never stays up.
            mLoading.hide();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This context is kept only for the MainActivity cast in the 401 handler.
        mContext = context;
    }
}
