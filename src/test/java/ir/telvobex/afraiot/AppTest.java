package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import okhttp3.Dispatcher;

/**
 * Base of the app's tests: each test runs against the API stand-in, freshly seeded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startApi() {
        CloudApiServer.failStatus = 0;
        CloudApiServer.start();
        CloudApiServer.reset();
    }

    protected static AfraIOTApplication app() {
        return (AfraIOTApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Waits until no request is running and the main thread has handled every answer.
     */
    protected static void await() {
        Dispatcher dispatcher = app().getNetworkClient().getClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        do {
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end)
                Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    /**
     * Starts the activity that the given one asked for, and checks that it is of the given type.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        await();
        return activity;
    }

    /**
     * Logs in through the launcher and the login form, as a user does, and returns the launcher
     * that then shows the device list.
     */
    protected static MainActivity signIn(String username, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        AuthenticationActivity auth = next(main, AuthenticationActivity.class);
        ((EditText) auth.findViewById(R.id.username)).setText(username);
        ((EditText) auth.findViewById(R.id.password)).setText(password);
        auth.findViewById(R.id.submit).performClick();
        await();
        return next(auth, MainActivity.class);
    }

    /**
     * The texts of the visible text views, in layout order.
     */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextInputLayout)
            return ((TextInputLayout) view).getHint() + "|";
        if (view instanceof TextView)
            return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
