/*
 * Robolectric tests of the monitor screen for device thermo-1, run against the in-memory
 * CloudApiServer after the inherited signIn. Each test opens the screen from the device list and
 * uses await to let the server's answers arrive. It then compares shown(), which joins the two
 * gauges' content descriptions and the two set point labels with "|". Several tests edit
 * thermo1(), the server's live device record, to prove what the screen fetched afterwards. waitFor
 * covers the polling, which runs on real time and is expected only while the activity is resumed.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.afraiot.activity.MonitorActivity;

public class MonitorTest extends AppTest {

    /**
     * Set by open or directly by a test; it stays null when a test fails before the screen is
     * built, hence the check in closeMonitor.
     */
    private ActivityController<MonitorActivity> monitor;

    @After
    public void closeMonitor() {
        if (monitor != null) // stops the polling Timer
            monitor.pause().stop().destroy();
    }

    @Test
    public void climateThenSetPointsLoad() {
        open(signIn("alice01", "password1"));
        assertEquals(View.GONE, view(R.id.retry).getVisibility());
        assertEquals("41.23%|23.45°C|25°C|50%|", shown());
    }

    @Test
    public void recreatedMonitorLoadsAgain() {
        open(signIn("alice01", "password1"));
        // Recreation builds a new activity instance, which must issue its own requests; await lets
        // their answers arrive before checking.
        monitor.recreate();
        await();
        assertEquals("41.23%|23.45°C|25°C|50%|", shown());
    }

    @Test
    public void failedLoadShowsRetry() {
        MainActivity main = signIn("alice01", "password1");
        // The server is down before the screen opens, so its first load fails; start() later
        // rebinds the same port with the same data, so the retry click can succeed.
        CloudApiServer.stop();
        open(main);
        assertEquals(View.VISIBLE, view(R.id.retry).getVisibility());
        assertEquals(View.GONE, view(R.id.content).getVisibility());

        CloudApiServer.start();
        view(R.id.retry).performClick();
        await();
        assertEquals(View.VISIBLE, view(R.id.content).getVisibility());
        assertEquals("41.23%|23.45°C|25°C|50%|", shown());
    }

    @Test
    public void pollsWhileResumed() throws Exception {
        open(signIn("alice01", "password1"));
        // thermo1() is the server's own record, so these values are what the next climate poll
        // returns; "30.019" must appear as 30.01°C, cut to two decimals rather than rounded to
        // 30.02.
        thermo1().put("tempresure", "30.019").put("humidity", "55.5");
        assertTrue(waitFor("55.5%|30.01°C|25°C|50%|", 5_000));

        monitor.pause();
        // Pending answers are handled before the reading changes, so only a poll made while paused
        // could bring 12.5 to the screen.
        await();
        thermo1().put("tempresure", "12.5");
        // waitFor returns early only on a match, so this check spends the whole 2.5 s watching for
        // a poll.
        assertFalse("polled while paused", waitFor("55.5%|12.5°C|25°C|50%|", 2_500));
        monitor.resume();
        assertTrue(waitFor("55.5%|12.5°C|25°C|50%|", 5_000));
    }

    @Test
    public void pausedBeforeSetPointLoadsPollsOnlyAfterResume() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        openFromList(main, "thermo-1", "Monitor");
        // paused before any answer, so the set point arrives while paused
        monitor = Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity())
                .create().start().resume().pause();
        await();
        assertEquals("41.23%|23.45°C|25°C|50%|", shown());
        thermo1().put("tempresure", "12.5");
        assertFalse("polled while paused", waitFor("41.23%|12.5°C|25°C|50%|", 2_500));
        monitor.resume();
        assertTrue(waitFor("41.23%|12.5°C|25°C|50%|", 5_000));
    }

    @Test
    public void setPointIsSavedOnlyWhenAccepted() throws Exception {
        open(signIn("alice01", "password1"));
        NumberPicker picker = picker(R.id.tspButton);
        // Temperature set point starts at 25 with range 0 to 60; humidity below starts at 50 with
        // range 0 to 100.
        assertEquals("25 0-60", picker.getValue() + " " + picker.getMinValue() + "-" + picker.getMaxValue());
        picker.setValue(31);
        ControlPanelTest.save();
        await();
        // The server stores each set point as the string form of the JSON value it received, so 31
        // comes back as "31.0".
        assertEquals("31.0 50.0", thermo1().getString("tempresure_setpoint") + " " + thermo1().getString("humidity_setpoint"));
        assertEquals("41.23%|23.45°C|31°C|50%|", shown());

        picker = picker(R.id.shspButton);
        assertEquals("50 0-100", picker.getValue() + " " + picker.getMinValue() + "-" + picker.getMaxValue());
        picker.setValue(64);
        // With no users on the device, the server refuses the next set point save with 403 "No
        // access to this device".
        thermo1().put("users", new JSONArray());
        ControlPanelTest.save();
        await();
        assertEquals("41.23%|23.45°C|31°C|50%|", shown());
        assertEquals("No access to this device", dialogMessage());
        assertEquals(50, picker(R.id.shspButton).getValue()); // the refused value was not kept
    }

    /** Taps thermo-1 in the device list, then "Monitor", and starts it, keeping its controller. */
    private void open(MainActivity main) {
        openFromList(main, "thermo-1", "Monitor");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only an intent aimed at MonitorActivity may be used to build the controller.
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first requests are
        // sent here and answered by await.
        monitor = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        await();
    }

    private View view(int id) {
        return monitor.get().findViewById(id);
    }

    /** The gauges' values (their content descriptions), then the set point labels. */
    private String shown() {
        return view(R.id.humidityGauge).getContentDescription() + "|" + view(R.id.thermometer).getContentDescription()
                + "|" + ((TextView) view(R.id.tsp)).getText() + "|" + ((TextView) view(R.id.hsp)).getText() + "|";
    }

    /** Polling runs on real time: handles answers until the screen shows the values. */
    private boolean waitFor(String values, long millis) throws InterruptedException {
        // Checks about every 50 ms until the deadline; for 2_500 ms that is roughly 50 checks
        // before giving up with false.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            await();
            if (values.equals(shown()))
                return true;
        }
        return false;
    }

    private NumberPicker picker(int button) {
        // Clicking a set point button opens a dialog; the first NumberPicker found in the newest
        // dialog's window is returned.
        view(button).performClick();
        return (NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof NumberPicker);
    }

    private static JSONObject thermo1() {
        return CloudApiServer.device("thermo-1");
    }
}
