/*
 * Base class for Robolectric tests that run the app against a local HTTP server. Before each test
 * it starts ApiStub on a port the system picks, publishes the address in the api.url system
 * property, and stops the server after the test. Network replies finish on other threads, so the
 * helpers idle the main looper between short sleeps: waitFor polls a condition and fails when time
 * runs out, while settle only drains for a fixed time. signIn, secondaryPassword and open drive
 * the screens in the order a user would, and shown reads the fragment in R.id.container.
 */
package com.solverex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.fragments.SecuritySecondaryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.ApiStub;

/**
 * Starts the API stand-in with the shipped data on a free port, points the app at it, and waits
 * on the main looper for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithStub {

    /**
     * A new instance is made before every test, and the data file is parsed again each time, so
     * changes one test makes in memory never reach the next.
     */
    protected ApiStub stub;

    @Before
    public void startStub() throws Exception {
        // Port 0 lets the JDK bind any free port. The data path is relative, so tests must run
        // with the project root as working directory.
        stub = new ApiStub(0, "stubs/data.json");
        System.setProperty("api.url", "http://127.0.0.1:" + stub.port());
    }

    @After
    public void stopStub() {
        // stop(0) closes at once without waiting for open exchanges, so a test that ends
        // mid-request does not hold up the next one.
        stub.stop();
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of at least 20 ms give about twenty seconds. The condition is checked right
        // after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper until no answer has arrived for a short while. */
    public static void settle() throws Exception {
        // Always 15 rounds of about 20 ms each, roughly 300 ms, with no condition; a reply slower
        // than that is missed silently, not reported.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Points the app at a server that answers every call with status 500 and an HTML page. */
    public static HttpServer errorPage() throws IOException {
        // The caller owns this server and must stop it, because stopStub only stops stub.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>Erro interno</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // Replaces the address startStub set for the rest of the test.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    public static String text(View root, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list with the given id on the screen that MainActivity shows. */
    public static ListView list(MainActivity main, int id) {
        // Throws NullPointerException while the container is empty or the fragment's view is not
        // yet created.
        return (ListView) shown(main).getView().findViewById(id);
    }

    /** Renders one row of a list through its adapter. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row rather than reuse one.
        return list.getAdapter().getView(position, null, list);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Signs in through LoginActivity and opens MainActivity as the login does. */
    public static MainActivity signIn(String login, String password) throws Exception {
        return signIn(Robolectric.setupActivity(LoginActivity.class), login, password);
    }

    public static MainActivity signIn(final LoginActivity loginActivity, String login, String password) throws Exception {
        type(loginActivity.getWindow().getDecorView(), R.id.edt_login, login);
        type(loginActivity.getWindow().getDecorView(), R.id.edt_password, password);
        loginActivity.findViewById(R.id.btn_login).performClick();
        // A failed login leaves LoginActivity open, so this wait ends in the twenty-second
        // timeout.
        waitFor(() -> loginActivity.isFinishing());
        // Robolectric does not start the next activity itself, so MainActivity is built here;
        // settle then lets its first requests come back.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    public static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a newer toast hides an earlier one with the wanted
        // text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the secondary password screen and waits until the screen that asked is back. */
    public static void secondaryPassword(final MainActivity main, String password) throws Exception {
        // Waiting for the screen to appear first matters, because otherwise the closing wait could
        // pass before it ever showed.
        waitFor(() -> shown(main) instanceof SecuritySecondaryFragment);
        type(shown(main).getView(), R.id.edt_password, password);
        shown(main).getView().findViewById(R.id.btn_auth).performClick();
        waitFor(() -> !(shown(main) instanceof SecuritySecondaryFragment));
    }

    /** Picks the options menu item at the given position and returns the screen it shows. */
    public static Fragment open(MainActivity main, int item) throws Exception {
        // The number passed becomes the RoboMenuItem's id, which is what onOptionsItemSelected
        // receives.
        main.onOptionsItemSelected(new RoboMenuItem(item));
        settle();
        return shown(main);
    }

    public static Fragment shown(MainActivity main) {
        // Null when nothing has been placed in R.id.container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
