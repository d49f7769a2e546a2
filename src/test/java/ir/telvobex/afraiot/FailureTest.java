package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.AuthenticationActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.components.signal.Signal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FailureTest extends AppTest {

    @Test
    public void startWithServerErrorOffersRetry() {
        CloudApiServer.failStatus = 500;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await();
        assertEquals(View.VISIBLE, main.findViewById(R.id.retry).getVisibility());

        CloudApiServer.failStatus = 0;
        main.findViewById(R.id.retry).performClick();
        await();
        next(main, AuthenticationActivity.class);
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() {
        MainActivity main = signIn("alice01", "password1");
        CloudApiServer.stop();
        app().getSignalManager().sendSignal(new Signal(32));
        await();
        View retry = main.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.list).getVisibility());

        CloudApiServer.start();
        retry.performClick();
        await();
        assertEquals(View.VISIBLE, main.findViewById(R.id.list).getVisibility());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void refusedOrFailedActionShowsItsDialog() {
        MainActivity main = signIn("alice01", "password1");
        CloudApiServer.failStatus = 500;
        rename(main, "Den");
        assertEquals("Server error", dialogMessage());

        CloudApiServer.stop();
        rename(main, "Den");
        assertEquals("Internet connection error, Please try again.", dialogMessage());
        CloudApiServer.start();
    }

    private static void rename(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.title).getParent().getParent();
        for (int i = 0; i < sheet.getChildCount(); i++)
            if ("Change Name".contentEquals(((TextView) sheet.getChildAt(i).findViewById(R.id.title)).getText()))
                sheet.getChildAt(i).performClick();
        shadowOf(main.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void closedScreenIgnoresItsAnswer() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        RecyclerView.Adapter<?> adapter = ((RecyclerView) main.findViewById(R.id.list)).getAdapter();
        CloudApiServer.device("relay-2").put("users", new org.json.JSONArray());
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);

        // the stand-in answers only once it gets its lock back, after the view is gone
        synchronized (CloudApiServer.class) {
            app().getSignalManager().sendSignal(new Signal(32));
            main.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        }
        await();
        assertEquals(3, adapter.getItemCount());
        assertTrue(list.getView() == null);
    }
}
