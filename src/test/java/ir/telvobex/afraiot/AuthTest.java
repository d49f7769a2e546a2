/*
 * Drives the login, registration and logout screens under Robolectric against CloudApiServer. The
 * tests check field errors, which fragment fills the container and which activity starts next.
 * Most tests reach the login form by building MainActivity with no prior login, which the tests
 * expect to start AuthenticationActivity. They then type through fill, press submit and call await
 * so the answer is handled before asserting. The private helpers keep no state of their own. The
 * one test that raises CloudApiServer.failStatus puts it back to 0 before its next request.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.afraiot.fragment.DeviceListFragment;
import ir.telvobex.afraiot.fragment.LoginFragment;
import ir.telvobex.afraiot.fragment.RegisterFragment;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.network.NetworkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AuthTest extends AppTest {

    /**
     * Logs in with a NetworkManager built outside any screen so that a token exists before
     * MainActivity starts.
     */
    @Test
    public void startWithValidTokenStoresUserAndShowsDevices() {
        User user = new User();
        user.setUsername("alice01");
        user.setPassword("password1");
        // The callback expects a null error, and await lets the login finish before MainActivity
        // is built.
        manager().login(user, error -> assertNull(error));
        await();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        // A null next intent means MainActivity stayed and did not send the user to
        // AuthenticationActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("alice01", app().getSignedInUser().getUsername());
        assertDeviceList(main);
    }

    @Test
    public void loginValidationShowsBothErrorsAndSendsNothing() {
        AuthenticationActivity auth = openLogin();
        // With both fields empty, one submit sets a message on each TextInputLayout, not only on
        // the first failing field.
        submit(auth, "", "");
        assertEquals(auth.getString(R.string.username_should_not_be_empty), error(auth, R.id.username_layout));
        assertEquals(auth.getString(R.string.password_should_not_be_empty), error(auth, R.id.password_layout));

        // had it been sent, the server's refusal would show on the username field
        submit(auth, "alice01", "");
        // Filling the username clears its earlier error, so errors are recomputed on every submit
        // rather than left over.
        assertNull(error(auth, R.id.username_layout));
        assertEquals(auth.getString(R.string.password_should_not_be_empty), error(auth, R.id.password_layout));
        // No started activity confirms that the incomplete forms never signed anyone in.
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void loginRefusedShowsServerMessageThenGoodCredentialsOpenDevices() {
        AuthenticationActivity auth = openLogin();
        // A wrong password shows the server's own message, placed on the username field rather
        // than the password field.
        submit(auth, "alice01", "wrong-password");
        assertEquals("Invalid username or password", error(auth, R.id.username_layout));
        // an error without a message
        CloudApiServer.failStatus = 500;
        submit(auth, "alice01", "password1");
        // The 500 answer carries no message, so the form falls back to the wrong_creditions string
        // resource even though the credentials are correct.
        assertEquals(auth.getString(R.string.wrong_creditions), error(auth, R.id.username_layout));
        // This must be reset before the next submit, or the same correct credentials would be
        // refused again.
        CloudApiServer.failStatus = 0;
        assertNull(shadowOf(auth).getNextStartedActivity());

        submit(auth, "alice01", "password1");
        // user_info answers only a request that carries the token
        MainActivity main = next(auth, MainActivity.class);
        // The stored user and the device list match the ones from the valid-token start.
        assertEquals("alice01", app().getSignedInUser().getUsername());
        assertDeviceList(main);
    }

    @Test
    public void registerValidationShowsAllErrorsAtOnce() {
        AuthenticationActivity auth = openRegister();
        // a taken username: had a form been sent, the server's message would show on its field
        register(auth, "alice", "passwor", "password", "");
        // One submit fails all four checks: alice has five characters, passwor has seven, the
        // retype differs and the email is empty.
        assertEquals(auth.getString(R.string.username_length), error(auth, R.id.username_layout));
        assertEquals(auth.getString(R.string.password_length), error(auth, R.id.password_layout));
        assertEquals(auth.getString(R.string.password_mismatch), error(auth, R.id.passwordRetype_layout));
        assertEquals(auth.getString(R.string.email_must_not_be_empty), error(auth, R.id.email_layout));

        String password33 = "p".repeat(33);
        // A 17-character username and a 33-character password are also refused, so both lengths
        // have an upper bound; the matching retype and filled email clear those two errors.
        register(auth, "a".repeat(17), password33, password33, "x@example.com");
        assertEquals(auth.getString(R.string.username_length), error(auth, R.id.username_layout));
        assertEquals(auth.getString(R.string.password_length), error(auth, R.id.password_layout));
        assertNull(error(auth, R.id.passwordRetype_layout));
        assertNull(error(auth, R.id.email_layout));

        String password32 = "p".repeat(32);
        // Thirty-two characters passes where 33 failed, so only the empty email is left.
        register(auth, "alice01", password32, password32, "");
        assertNull(error(auth, R.id.username_layout));
        assertNull(error(auth, R.id.password_layout));
        assertEquals(auth.getString(R.string.email_must_not_be_empty), error(auth, R.id.email_layout));
        // Any failed validation keeps RegisterFragment in the container.
        assertTrue(fragment(auth) instanceof RegisterFragment);
    }

    @Test
    public void registerRefusedThenAcceptedGoesBackToLogin() {
        AuthenticationActivity auth = openRegister();
        register(auth, "alice01", "password9", "password9", "new@example.com");
        // alice01 already exists, so the refusal comes from the server and lands on the username
        // field.
        assertEquals("Username is already taken", error(auth, R.id.username_layout));
        assertTrue(fragment(auth) instanceof RegisterFragment);

        register(auth, "dave0001", "password4", "password4", "dave@example.com");
        // A successful registration swaps the same activity back to LoginFragment, and the new
        // account can log in at once.
        assertTrue(fragment(auth) instanceof LoginFragment);
        submit(auth, "dave0001", "password4");
        next(auth, MainActivity.class);
        assertEquals("dave0001", app().getSignedInUser().getUsername());
    }

    @Test
    public void formClosedBeforeItsAnswerIgnoresIt() {
        // There are two separate activities, one left on login and one switched to register, so
        // both kinds of answer are pending together.
        ActivityController<AuthenticationActivity> login = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        ActivityController<AuthenticationActivity> register = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        register.get().findViewById(R.id.register).performClick();
        await();
        // A null retype makes fill write only username and password, matching the login form.
        fill(login.get(), "alice01", "password1", null, null);
        fill(register.get(), "dave0001", "password4", "password4", "dave@example.com");
        login.get().findViewById(R.id.submit).performClick();
        register.get().findViewById(R.id.submit).performClick();
        // both answers are posted before their screens close, and handled after
        awaitPosted();
        // Both screens are destroyed while their answers still wait on the main looper, and idle
        // then delivers those answers to closed screens.
        login.pause().stop().destroy();
        register.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // A null intent shows the late login answer did not open MainActivity from the destroyed
        // screen.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
    }

    @Test
    public void registerLinksBackToLogin() {
        AuthenticationActivity auth = openRegister();
        // The login link on the register form puts LoginFragment back in the container.
        auth.findViewById(R.id.login).performClick();
        await();
        assertTrue(fragment(auth) instanceof LoginFragment);
    }

    @Test
    public void logoutDropsTokenAndUserAndShowsLogin() {
        MainActivity main = signIn("alice01", "password1");
        List<Integer> signals = new ArrayList<>();
        // The receiver records every signal's type; && false still calls add but makes the lambda
        // return false.
        app().getSignalManager().addReceiver(signal -> signals.add(signal.getType()) && false);

        assertTrue(shadowOf(main).clickMenuItem(R.id.logout));
        // Exactly one signal, of type 4, arrives during logout.
        assertEquals(List.of(4), signals);
        assertNull(app().getSignedInUser());
        // After logout MainActivity starts AuthenticationActivity, which shows the login form.
        assertTrue(fragment(next(main, AuthenticationActivity.class)) instanceof LoginFragment);

        // the token is gone: the stand-in no longer knows who asks
        User[] user = {new User()};
        // The callback overwrites a non-null placeholder, so a null afterwards proves it ran and
        // got no user back.
        manager().getUser(u -> user[0] = u);
        await();
        assertNull(user[0]);
    }

    /**
     * Builds a NetworkManager tagged AuthTest on the app, for requests made outside any activity.
     */
    private static NetworkManager manager() {
        return new NetworkManager.NetworkManagerBuilder().from(app()).tag("AuthTest").build();
    }

    /**
     * Starts MainActivity with nobody signed in and returns the AuthenticationActivity it is
     * expected to launch.
     */
    private static AuthenticationActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        return next(main, AuthenticationActivity.class);
    }

    /**
     * Opens login, taps the register link, and confirms the container switched before returning.
     */
    private static AuthenticationActivity openRegister() {
        AuthenticationActivity auth = openLogin();
        auth.findViewById(R.id.register).performClick();
        await();
        assertTrue(fragment(auth) instanceof RegisterFragment);
        return auth;
    }

    /**
     * Returns whatever fragment currently fills R.id.container.
     */
    private static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Converts the layout's error to a String, keeping null when no error is set so that
     * assertNull works.
     */
    private static String error(AuthenticationActivity auth, int layoutId) {
        CharSequence error = ((TextInputLayout) auth.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Passing null for retype and email makes fill skip the register-only fields, so the login
     * form can reuse register.
     */
    private static void submit(AuthenticationActivity auth, String username, String password) {
        register(auth, username, password, null, null);
    }

    /** Fills the form's fields (null: a field the form lacks), presses submit and waits. */
    private static void register(AuthenticationActivity auth, String username, String password,
                                 String retype, String email) {
        fill(auth, username, password, retype, email);
        auth.findViewById(R.id.submit).performClick();
        await();
    }

    /**
     * Username and password are always set, but retype and email only when retype is non-null; a
     * null retype with a non-null email leaves the email untouched.
     */
    private static void fill(AuthenticationActivity auth, String username, String password,
                             String retype, String email) {
        ((EditText) auth.findViewById(R.id.username)).setText(username);
        ((EditText) auth.findViewById(R.id.password)).setText(password);
        if (retype != null) {
            ((EditText) auth.findViewById(R.id.passwordRetype)).setText(retype);
            ((EditText) auth.findViewById(R.id.email)).setText(email);
        }
    }

    private static void assertDeviceList(MainActivity main) {
        assertTrue(fragment(main) instanceof DeviceListFragment);
        RecyclerView list = main.findViewById(R.id.list);
        // Three devices with three texts each: where relay-1 shows Lights, thermo-1 and relay-2
        // repeat their name in the first slot.
        assertEquals("Lights|relay-1|Relay|thermo-1|thermo-1|Temperature|relay-2|relay-2|Relay|", texts(list));
    }
}
