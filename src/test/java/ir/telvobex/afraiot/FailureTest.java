/*
 * Covers failure paths: a server error at startup, the server being down during an action, and an
 * answer arriving after its screen's view is gone. The tests control CloudApiServer through its
 * static failStatus, its stop method and a lock on its class.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.components.signal.Signal;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FailureTest extends AppTest {

    @Test
    public void startWithServerErrorOffersRetry() {
        CloudApiServer.failStatus = 500;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        // With failStatus 500 the startup request fails, and MainActivity shows the retry button
        // instead of moving on.
        assertEquals(View.VISIBLE, main.findViewById(R.id.retry).getVisibility());

        CloudApiServer.failStatus = 0;
        main.findViewById(R.id.retry).performClick();
        await();
        // A retry with the error cleared reaches the login screen, since nobody has logged in.
        next(main, AuthenticationActivity.class);
    }

    @Test
    public void actionWithServerDownShowsConnectionDialog() {
        MainActivity main = signIn("alice01", "password1");
        CloudApiServer.stop();
        openFromList(main, "relay-1", "Change Name");
        shadowOf(Looper.getMainLooper()).idle();
        dialogEditText().setText("Den");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
        assertEquals("Internet connection error, Please try again.", dialogMessage());
    }

    @Test
    public void closedScreenIgnoresItsAnswer() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        RecyclerView.Adapter<?> adapter = ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
        // Emptying relay-2's users would shorten any reloaded list, so a count still at three
        // shows the late answer was not applied.
        CloudApiServer.device("relay-2").put("users", new org.json.JSONArray());
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);

        // the stand-in answers only once it gets its lock back, after the view is gone
        synchronized (CloudApiServer.class) {
            app().getSignalManager().sendSignal(new Signal(32));
            main.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        }
        await();
        assertEquals(3, adapter.getItemCount());
        // The fragment's view is gone, confirming that the answer arrived after the view was
        // destroyed.
        assertTrue(list.getView() == null);
    }
}
