/*
 * Builds the signed-in shell: onCreate reads login and email from DataContext, commits
 * InfoFragment, then asks API to validate the version and swaps in MaintenceFragment when the
 * answer's "result" is false. MENU and onOptionsItemSelected are two parallel arrays joined by
 * index: the id given to each menu item selects the fragment at that index, and the one id past
 * the fragments ends the session. Every screen change goes through replaceFragment, so
 * R.id.container holds one fragment at a time.
 */
package com.solverex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.solverex.api.API;
import com.solverex.fragments.AdCentralFragment;
import com.solverex.fragments.ExtractsFragment;
import com.solverex.fragments.InfoFragment;
import com.solverex.fragments.MaintenceFragment;
import com.solverex.fragments.OrdersFragment;
import com.solverex.fragments.PaymentFragment;
import com.solverex.fragments.ReportNetworkFragment;
import com.solverex.fragments.ReportPersonalFragment;
import com.solverex.fragments.StocksFragment;
import com.solverex.fragments.TransferFragment;
import com.solverex.fragments.WithDrawFragment;
import com.solverex.utils.DataContext;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts every screen in its container, below the signed-in login and email. The options menu
 * opens each screen; the item ids are the positions in MENU.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Order matters: an entry's index becomes its item id and must match the fragment at the same
     * index in onOptionsItemSelected, with Sair last at index 10, one past the ten screens.
     */
    private static final String[] MENU = {"Informações", "Extrato", "Relatório pessoal",
            "Relatório de rede", "Pedidos", "Recompras", "Transferência", "Pagamento", "Saque",
            "AdCentral", "Sair"};

    private DataContext dataContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dataContext = new DataContext(this);
        ((TextView) findViewById(R.id.txt_login)).setText(dataContext.getLogin());
        ((TextView) findViewById(R.id.txt_email)).setText(dataContext.getEmail());

        replaceFragment(new InfoFragment());

        // The check starts after InfoFragment is committed, and its callback arrives later, so a
        // false result replaces the info screen already shown.
        new API(this).validateVersion(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing or non-boolean "result" throws JSONException, which is swallowed,
                    // so the info screen stays.
                    if (!response.getBoolean("result")) replaceFragment(new MaintenceFragment());
                } catch (JSONException e) {}
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both the item id and the order are i, so getItemId later returns the MENU index.
        for (int i = 0; i < MENU.length; i++) menu.add(Menu.NONE, i, i, MENU[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fresh instances are built on every selection, so a screen picked again starts over and
        // reloads its data.
        Fragment[] screens = {new InfoFragment(), new ExtractsFragment(), new ReportPersonalFragment(),
                new ReportNetworkFragment(), new OrdersFragment(), new StocksFragment(),
                new TransferFragment(), new PaymentFragment(), new WithDrawFragment(), new AdCentralFragment()};
        int id = item.getItemId();
        // Example: id 4 picks OrdersFragment, id 10 equals screens.length and signs out, and any
        // other id goes to the superclass.
        if (id < screens.length) {
            replaceFragment(screens[id]);
        } else if (id == screens.length) {
            exit();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void replaceFragment(Fragment fragment) {
        // commit() is not immediate; the tests call executePendingTransactions before reading
        // which fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Drops the session and returns to the sign-in screen.
     */
    public void exit() {
        // Both tokens are cleared before LoginActivity starts, so the next screen begins with no
        // session; login and email stay stored.
        dataContext.setToken(null);
        dataContext.setSecondaryToken(null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
