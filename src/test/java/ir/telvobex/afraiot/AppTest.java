package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import okhttp3.Dispatcher;

import java.util.function.Predicate;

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
            awaitPosted(end);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    /**
     * Waits until no request is running, leaving their answers posted but not handled.
     */
    protected static void awaitPosted() {
        awaitPosted(System.currentTimeMillis() + 10_000);
    }

    private static void awaitPosted(long end) {
        Dispatcher dispatcher = app().getNetworkClient().getClient().dispatcher();
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end)
            Thread.yield();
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
     * Taps the named device in the launcher's list, then the item with that title in its sheet.
     */
    protected static void openFromList(MainActivity main, String device, String item) {
        View subtitle = find(layOut(main.findViewById(R.id.list)),
                v -> v.getId() == R.id.subtitle && device.equals(((TextView) v).getText().toString()));
        ((View) subtitle.getParent().getParent()).performClick();
        View title = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && item.equals(((TextView) v).getText().toString()));
        ((View) title.getParent()).performClick();
    }

    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The first view, depth first, that matches.
     */
    protected static View find(View root, Predicate<View> match) {
        View found = search(root, match);
        assertNotNull("no such view", found);
        return found;
    }

    private static View search(View view, Predicate<View> match) {
        if (match.test(view))
            return view;
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = search(((ViewGroup) view).getChildAt(i), match);
        return found;
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The text field of the shown dialog.
     */
    protected static EditText dialogEditText() {
        return (EditText) find(dialog().getWindow().getDecorView(), v -> v instanceof EditText);
    }

    /**
     * The shown dialog's message.
     */
    protected static String dialogMessage() {
        assertTrue(dialog().isShowing());
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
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
