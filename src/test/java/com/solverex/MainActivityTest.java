/*
 * Drives MainActivity after a full sign-in: each menu id opens its fragment, the last item ends
 * the session, a maintenance setting brings up the maintenance screen, and a token the server does
 * not know sends the user back to login. Tests that need another starting state change stub.data
 * before calling signIn, so the answers the activity gets already carry the change.
 */
package com.solverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.solverex.fragments.AdCentralFragment;
import com.solverex.fragments.ExtractsFragment;
import com.solverex.fragments.InfoFragment;
import com.solverex.fragments.MaintenceFragment;
import com.solverex.fragments.OrdersFragment;
import com.solverex.fragments.PaymentFragment;
import com.solverex.fragments.ReportNetworkFragment;
import com.solverex.fragments.ReportPersonalFragment;
import com.solverex.fragments.SecuritySecondaryFragment;
import com.solverex.fragments.StocksFragment;
import com.solverex.fragments.TransferFragment;
import com.solverex.fragments.WithDrawFragment;
import com.solverex.utils.DataContext;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends WithStub {

    @Test
    public void showsTheSessionAndEachMenuItemOpensItsScreen() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        assertEquals("maria\nMaria Souza", ((TextView) main.findViewById(R.id.txt_login)).getText().toString());
        assertEquals("maria@example.com", ((TextView) main.findViewById(R.id.txt_email)).getText().toString());
        assertTrue(shown(main) instanceof InfoFragment);

        Class<?>[] screens = {InfoFragment.class, ExtractsFragment.class, ReportPersonalFragment.class,
                ReportNetworkFragment.class, OrdersFragment.class, StocksFragment.class, TransferFragment.class,
                PaymentFragment.class, WithDrawFragment.class, AdCentralFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // RoboMenuItem(i) has id i, matching the ids onCreateOptionsMenu assigns; flushing the
            // pending transaction lets shown see the new fragment at once.
            main.onOptionsItemSelected(new RoboMenuItem(i));
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(screens[i], shown(main).getClass());
            // the screens behind the secondary password hand over to it once the stand-in answers
            if (i == 1 || i >= 6 && i <= 8) waitFor(() -> shown(main) instanceof SecuritySecondaryFragment);
            else settle();
        }
    }

    @Test
    public void sairDropsTheSessionAndReturnsToLogin() throws Exception {
        MainActivity main = signIn("maria", "maria123");
        // Item 10 is Sair, one past the ten screens.
        open(main, 10);

        // exit calls finish and clears the token, which is what these two checks read.
        assertTrue(main.isFinishing());
        assertNull(new DataContext(main).getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maintenanceShowsTheMaintenanceScreen() throws Exception {
        // The flag is set before sign-in so the version check made in onCreate already sees it.
        stub.data.getAsJsonObject("settings").addProperty("maintenance", true);
        final MainActivity main = signIn("maria", "maria123");
        waitFor(() -> shown(main) instanceof MaintenceFragment);

        assertEquals("Em manutenção", ((TextView) shown(main).getView().findViewById(R.id.txt_helper)).getText().toString());
    }

    @Test
    public void anUnknownTokenEndsTheSession() throws Exception {
        final MainActivity main = signIn("maria", "maria123");
        // The token is swapped after sign-in, so the stocks screen opened next sends one the
        // server rejects, and the test expects that rejection to end the session.
        new DataContext(main).setToken("desconhecido");
        open(main, 5);
        // The session ends from a callback that arrives later, so the test waits for finishing
        // instead of asserting at once.
        waitFor(main::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
