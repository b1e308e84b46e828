/*
 * Checks the sign-in screen three ways: the manifest's launcher entry opens LoginActivity and an
 * empty login is refused on the spot, a wrong password shows the server's message and leaves no
 * token, and a right password stores the token, login and email and starts MainActivity. The tests
 * extend WithStub for its type, settle, waitFor and signIn helpers, and read session state through
 * a new DataContext, which opens the same preferences file as the activity.
 */
package com.solverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solverex.utils.DataContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends WithStub {

    @Test
    public void launcherShowsTheFormAndAnEmptyLoginSendsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.edt_login));
        assertNotNull(login.findViewById(R.id.btn_login));
        // Only the password is typed, leaving the login empty, so the local check should stop the
        // form.
        type(login.getWindow().getDecorView(), R.id.edt_password, "maria123");
        login.findViewById(R.id.btn_login).performClick();
        settle();

        assertEquals("Informe o login e a senha", ShadowToast.getTextOfLatestToast());
        // A null latest dialog and a null token together show the empty form went no further than
        // the toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(new DataContext(login).getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        type(root, R.id.edt_login, "maria");
        type(root, R.id.edt_password, "errada");
        login.findViewById(R.id.btn_login).performClick();
        // The toast comes only once the answer arrives, so the test waits for it instead of
        // settling once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Login ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new DataContext(login).getToken());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        signIn(login, "maria", "maria123");

        DataContext dataContext = new DataContext(login);
        assertNotNull(dataContext.getToken());
        // The stored login holds two lines, the login and a display name; MainActivityTest finds
        // the same text in txt_login.
        assertEquals("maria\nMaria Souza", dataContext.getLogin());
        assertEquals("maria@example.com", dataContext.getEmail());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
