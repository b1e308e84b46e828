/*
 * Shows the user's stocks from the API in a list and lets them confirm a repurchase for one row.
 * onCreateView binds the adapter to the shared stocks list, creates the loading and message
 * helpers, and then requests the stocks with OnStockResult, which empties and refills that list. A
 * row's repayment action opens a confirm dialog. Confirming sends a repurchase through
 * OnRepurchaseResult, whose onFinish runs the same stock request again, so the list is rebuilt
 * after each attempt.
 */
package com.solverex.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.adapter.StocksAdapter;
import com.solverex.api.API;
import com.solverex.model.Stock;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksFragment extends Fragment {


   private StocksAdapter stockAdapter;
   private ListView lvStock;
   private ViewHelper mViewHelper;
   private LoadingHelper mLoading;
   private API api;
   /**
    * Created at declaration so init can hand this instance to the adapter before any response
    * arrives.
    */
   private List<Stock> stocks = new ArrayList<Stock>();
   /**
    * Set in onAttach and used where the handlers need the host. The 401 branch casts it to
    * MainActivity, so the fragment must be hosted by that activity.
    */
   private Context mContext;
   /**
    * Shown in OnRepurchaseResult.onStart and dismissed in its onFinish.
    */
   private ProgressDialog mDialog;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_stocks, container, false);

      // Must run before the request because OnStockResult.onStart calls notifyDataSetChanged on
      // stockAdapter.
      init(view);

      mViewHelper = new ViewHelper(view);
      mLoading = new LoadingHelper(view);
      api = new API(getContext());

      // Issued only after mLoading and mViewHelper exist, because the handler's onStart uses both.
      api.getStocks(OnStockResult);

      return view;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      mContext = context;
   }

   private void init(View v) {
      stockAdapter = new StocksAdapter(getContext(), stocks);
      stockAdapter.setRepaymentListener(OnPaymentEvent);
      lvStock = v.findViewById(R.id.lv_stocks);
      lvStock.setAdapter(stockAdapter);
   }

   /**
    * The adapter calls this with the Stock of the row whose repayment action was tapped.
    */
   private StocksAdapter.RepaymentListener OnPaymentEvent = new StocksAdapter.RepaymentListener() {
      @Override
      public void onClick(Stock stock) {
         createConfirmDialog(stock);
      }
   };

   private void createConfirmDialog(final Stock stock) {

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage("Deseja efetuar a recompra?");

      builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The API takes the stock id as a string, so the numeric id is converted here.
            String id = String.valueOf(stock.getId());
            api.repurchase(id, OnRepurchaseResult);
         }
      });

      // A null listener makes the cancel button only close the dialog.
      builder.setNegativeButton("Cancelar", null);
      builder.show();
   }


   /**
    * Reused for every load, both the first one and each reload after a repurchase.
    */
   private JsonHttpResponseHandler OnStockResult = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
         mLoading.show();
         mViewHelper.hide();
         // The adapter holds this same list instance, so it is cleared in place rather than
         // replaced and then told of it. This keeps the adapter bound, and a reload after a
         // repurchase does not duplicate rows.
         stocks.clear();
         stockAdapter.notifyDataSetChanged();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
         super.onSuccess(statusCode, headers, response);

         try {

            // An empty array shows a message through mViewHelper instead of rows.
            if (response.length() > 0) {

               for (int i = 0; i < response.length(); i++) {

                  // Each array element must wrap its record under "Stock". A missing key throws
                  // and leaves the loop early; the adapter is then told of the stocks added.
                  JSONObject jsonStock = response.getJSONObject(i).getJSONObject("Stock");

                  // A new Gson instance maps the element's fields onto Stock by field name.
                  Stock stock = new Gson().fromJson(jsonStock.toString(), Stock.class);
                  stocks.add(stock);
               }

            } else {
               mViewHelper.show("Não existem recompras.");
            }

         } catch (JSONException e) {
            mViewHelper.showError("Ocorreu um erro ao carregar as recompras. Favor entrar em contato com o suporte.");
         }

         // Also runs for an empty array and after a bad element, so the list shows what was read.
         stockAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
         super.onFailure(statusCode, headers, throwable, errorResponse);

         // A ConnectException is reported as a connectivity problem, and every other throwable
         // gets the generic support message.
         if (throwable instanceof ConnectException) {
            mViewHelper.showNetworkError("Verifique sua conexão de internet.");
         } else {
            mViewHelper.showError("Ocorreu um erro ao carregar as recompras. Favor entrar em contato com o suporte.");
         }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
         super.onFailure(statusCode, headers, responseString, throwable);

         // Failures that come with a text body and status 401 end the session through
         // MainActivity.exit.
         if (statusCode == 401) {
            ((MainActivity) mContext).exit();
         }
      }

      @Override
      public void onFinish() {
         // Runs after success and after failure, so the loading indicator is hidden either way.
         mLoading.hide();
      }
   };

   private JsonHttpResponseHandler OnRepurchaseResult = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
         mDialog = ProgressDialog.show(mContext, "", "Efetuando recompra...");
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
         try {
            // The server's "msg" is shown as a toast. A missing key, or any other exception, shows
            // the error text in mViewHelper instead.
            showToast(response.getString("msg"));
         } catch (Exception e) {
            mViewHelper.show("Ocorreu um erro durante a recompra. Entre em contato com o suporte.");
         }
      }

      @Override
      public void onFinish() {
         mDialog.dismiss();
         // Reloads after every repurchase attempt, whether it succeeded or not, so the list
         // matches the server's current state.
         api.getStocks(OnStockResult);
      }
   };

   private void showToast(final String message) {

      // Posts the toast to the main thread through the activity.
      getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
         }
      });

   }

}
