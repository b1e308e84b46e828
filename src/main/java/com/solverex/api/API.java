/*
 * Wraps each server call of the app in one method, sending requests through a single
 * AsyncHttpClient and handing results back through the caller's response handler or, for the two
 * validation checks, a listener. Every URL goes through getAbsoluteUrl, which appends the session
 * token from DataContext as a query parameter. Calls that need the secondary token add it either
 * as a request parameter or appended to the URL. validateSecondaryToken and validateDayWithDraw
 * reduce a JSON reply to one boolean and forward start and finish events, so callers can show
 * progress around them.
 */
package com.solverex.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solverex.listener.DayValidateListener;
import com.solverex.listener.TokenValidateListener;
import com.solverex.utils.DataContext;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class API {

    /**
     * The log tag is the fully qualified class name.
     */
    private final String TAG = API.class.getName();
    private AsyncHttpClient mClient;
    private DataContext dataContext;

    // The system property api.url points the app at another server, such as the stand-in in stubs/.
    private final String BASE_URL = System.getProperty("api.url", "https://api.sample-wallet.example");

    public API(Context mContext) {
        mClient = new AsyncHttpClient();
        // Allows one retry per request, with 5000 ms passed as the client's timeout value.
        mClient.setMaxRetriesAndTimeout(1, 5000);
        // Tokens are fetched from DataContext each time a request is built, not cached in this
        // class.
        dataContext = new DataContext(mContext);
    }

    /**
     * Credentials go as POST form parameters; getAbsoluteUrl still adds a token query parameter
     * with whatever DataContext returns at this point.
     */
    public void login(String login, String password, AsyncHttpResponseHandler responseHandler) {
        Log.d(TAG, BASE_URL + "/users/login.json");
        RequestParams params = new RequestParams();
        params.put("username", login);
        params.put("password", password);
        mClient.post(getAbsoluteUrl("/users/login.json"), params, responseHandler);
    }

    /**
     * Posts only the password field; the raw reply goes to the caller's handler.
     */
    public void authSecondary(String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("password", password);
        mClient.post(getAbsoluteUrl("/users/authSecondary.json"), params, responseHandler);
    }

    public void getInfo(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/users.json"), responseHandler);
    }

    public void getRents(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/reports/rents.json"), responseHandler);
    }

    public void getNetworks(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/reports/network.json"), responseHandler);
    }

    public void getOrders(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/orders.json"), responseHandler);
    }

    public void getStocks(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/stocks.json"), responseHandler);
    }

    /**
     * The date strings are passed as given, with no format check here, alongside the secondary
     * token as query parameters of the GET.
     */
    public void getExtracts(String dateIni, String dateFinal, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("startDate", dateIni);
        params.put("finalDate", dateFinal);
        params.put("secondaryToken", dataContext.getSecondaryToken());
        mClient.get(getAbsoluteUrl("/extracts.json"), params, responseHandler);
    }

    public void getExtractTime(JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("secondaryToken", dataContext.getSecondaryToken());
        mClient.get(getAbsoluteUrl("/extracts/extractTime.json"), params, responseHandler);
    }

    public void getAdCentral(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/adcentrals.json"), responseHandler);
    }

    public void getWallets(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/wallets.json"), responseHandler);
    }

    public void repurchase(String cod, JsonHttpResponseHandler responseHandler) {
        // The code is placed in the path, so a value of 17 posts to
        // /stocks/repurchase/17.json?token=T.
        mClient.post(getAbsoluteUrl("/stocks/repurchase/" + cod + ".json"), responseHandler);
    }

    public void transfer(String user, Double value, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("user", user);
        params.put("valor", value);
        // getAbsoluteUrl already ends with ?token=T, so the secondary token is joined with &
        // rather than ?, giving /transfers/transfer.json?token=T&secondaryToken=S. The user and
        // value travel in the POST body.
        mClient.post(getAbsoluteUrl("/transfers/transfer.json") + "&secondaryToken=" + dataContext.getSecondaryToken(), params, responseHandler);
    }

    public void payment(String transId, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("transId", transId);
        // Same URL pattern as transfer; only transId goes in the body.
        mClient.post(getAbsoluteUrl("/payments/payment.json") + "&secondaryToken=" + dataContext.getSecondaryToken(), params, responseHandler);
    }

    /**
     * Posts the wallet id and amount in the body, with the secondary token on the URL as in
     * transfer.
     */
    public void withDraw(long walletId, Double value, JsonHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("wallet", walletId);
        params.put("value", value);
        mClient.post(getAbsoluteUrl("/wallets/withdraw.json") + "&secondaryToken=" + dataContext.getSecondaryToken(), params, responseHandler);
    }

    public void validateVersion(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/versions/check.json"), responseHandler);
    }

    public void notifications(JsonHttpResponseHandler responseHandler) {
        mClient.get(getAbsoluteUrl("/notifications.json"), responseHandler);
    }

    /**
     * The listener gets onStart, then resultValidate on a successful JSON object reply, then
     * onFinish; resultValidate is called only from onSuccess.
     */
    public void validateSecondaryToken(final TokenValidateListener listener) {
        RequestParams params = new RequestParams();
        params.put("secondaryToken", dataContext.getSecondaryToken());
        mClient.get(getAbsoluteUrl("/handshake/check.json"), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getBoolean throws when status is missing or not readable as a boolean, and
                    // the catch reports false instead.
                    listener.resultValidate(response.getBoolean("status"));
                } catch (Exception e) {
                    listener.resultValidate(false);
                }
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Same flow as validateSecondaryToken, but reads the result field of the reply.
     */
    public void validateDayWithDraw(final DayValidateListener listener) {
        RequestParams params = new RequestParams();
        params.put("secondaryToken", dataContext.getSecondaryToken());
        mClient.get(getAbsoluteUrl("/wallets/canDoWithDraw.json"), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    listener.resultValidate(response.getBoolean("result"));
                } catch (Exception e) {
                    listener.resultValidate(false);
                }
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        });
    }

    /**
     * Builds BASE_URL + path + ?token=T; for example /orders.json becomes
     * BASE_URL/orders.json?token=T. Callers that add more query text must start it with &.
     */
    private String getAbsoluteUrl(String relativeUrl) {
        String absoluteUrl = BASE_URL + relativeUrl + "?token=" + dataContext.getToken();
        // the session token is kept out of the log
        Log.d(TAG, BASE_URL + relativeUrl);
        return absoluteUrl;
    }
}
