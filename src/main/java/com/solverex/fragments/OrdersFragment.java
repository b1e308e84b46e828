/*
 * Lists the user's orders: onCreateView inflates the layout, binds OrdersAdapter to the orders
 * list, builds the helper views and asks API for the orders through OnOrdersResult. The handler's
 * callbacks then drive the screen: onStart shows the loader and empties the list, onSuccess fills
 * it from the JSON array and refreshes the adapter, the two failure callbacks show a message or
 * end the session, and onFinish hides the loader. The adapter and the handler share the one orders
 * list, so it is changed in place and never reassigned.
 */
package com.solverex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.MainActivity;
import com.solverex.R;
import com.solverex.adapter.OrdersAdapter;
import com.solverex.api.API;
import com.solverex.model.Order;
import com.solverex.utils.LoadingHelper;
import com.solverex.utils.ViewHelper;

import cz.msebera.android.httpclient.Header;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders, one row each.
 */
public class OrdersFragment extends Fragment {

   private OrdersAdapter ordersAdapter;
   private ViewHelper mViewHelper;
   private LoadingHelper mLoading;
   /**
    * Handed to the adapter at creation and afterwards only cleared and added to.
    */
   private List<Order> orders = new ArrayList<Order>();
   private Context mContext;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.fragment_orders, container, false);

      ordersAdapter = new OrdersAdapter(getContext(), orders);
      ((ListView) view.findViewById(R.id.lv_orders)).setAdapter(ordersAdapter);

      // The helpers must exist before getOrders, because the handler's onStart calls them.
      mViewHelper = new ViewHelper(view);
      mLoading = new LoadingHelper(view);

      new API(getContext()).getOrders(OnOrdersResult);

      return view;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Kept for the 401 path, which casts it to MainActivity; the fragment must be hosted there.
      mContext = context;
   }

   /**
    * A field initializer, so the handler exists before onCreateView and touches mLoading and
    * mViewHelper only when its callbacks fire.
    */
   private JsonHttpResponseHandler OnOrdersResult = new JsonHttpResponseHandler() {

      @Override
      public void onStart() {
         mLoading.show();
         mViewHelper.hide();
         // Emptying at the start drops rows from an earlier load, so a repeated request does not
         // duplicate them.
         orders.clear();
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
         try {
            // Each array element wraps its record under "Order".
            for (int i = 0; i < response.length(); i++) {
               // A missing "Order" key or a non-object element throws JSONException; orders parsed
               // before it stay in the list and the error helper is shown.
               JSONObject jsonOrder = response.getJSONObject(i).getJSONObject("Order");
               orders.add(new Gson().fromJson(jsonOrder.toString(), Order.class));
            }

            // Only a valid but empty array shows the no-orders helper; with rows the helper stays
            // hidden from onStart.
            if (orders.isEmpty()) mViewHelper.show("Não existem pedidos.");

         } catch (JSONException e) {
            mViewHelper.showError("Ocorreu um erro ao carregar os pedidos. Favor entrar em contato com o suporte.");
         }

         // Runs after both success and a parse error, so partly parsed rows still appear.
         ordersAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
         // A refused connection shows the network helper; any other failure with a JSON body shows
         // the generic error.
         if (throwable instanceof ConnectException) {
            mViewHelper.showNetworkError("Verifique sua conexão de internet.");
         } else {
            mViewHelper.showError("Ocorreu um erro ao carregar os pedidos. Favor entrar em contato com o suporte.");
         }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
         // Only a 401 with a non-JSON body ends the session; any other status here leaves the
         // screen showing nothing but the hidden loader.
         if (statusCode == 401) {
            ((MainActivity) mContext).exit();
         }
      }

      @Override
      public void onFinish() {
         mLoading.hide();
      }
   };
}
