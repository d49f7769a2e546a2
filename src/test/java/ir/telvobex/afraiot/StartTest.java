/*
 * Checks that opening the main screen with nobody signed in starts the login screen, which has the
 * username field, and prints that screen's texts.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void nobodySignedInShowsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        // await first lets the main screen finish its start-up before its next started activity is
        // read.
        AuthenticationActivity login = next(main, AuthenticationActivity.class);

        assertNull(app().getSignedInUser());
        assertNotNull(login.findViewById(R.id.username_layout));
        System.out.println("First screen: " + texts(login.getWindow().getDecorView()));
    }
}
