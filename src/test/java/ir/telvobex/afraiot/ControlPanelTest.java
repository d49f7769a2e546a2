/*
 * Tests ControlPanelActivity for relay-1, opened from the device list sheet of a signed-in
 * MainActivity. It covers switching a relay, the state after reopening and recreation, reverting
 * on refusal or lost connection, and renaming a relay. Assertions compare both the rendered rows
 * and the device JSON that CloudApiServer holds, which the tests read and edit through relay1. The
 * relays helper renders each row as its title plus 1 or 0, so the four rows start as Lamp 1, Relay
 * 2 0, Relay 3 1 and Relay 4 0.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.ControlPanelActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.afraiot.adapter.DeviceAdapter;
import ir.telvobex.afraiot.model.Device;

public class ControlPanelTest extends AppTest {

    @Test
    public void switchIsSentAndStored() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        ControlPanelActivity panel = openPanel(main);
        assertEquals("Lamp 1|Relay 2 0|Relay 3 1|Relay 4 0|", relays(panel));

        // Turning relay 2 on changes its character in ralay_data, so 1010 becomes 1110, one
        // character per relay in row order.
        row(panel, 1).findViewById(R.id.relay_switch).performClick();
        await();

        assertEquals("1110", relay1().getString("ralay_data"));
        assertEquals("Lamp 1|Relay 2 1|Relay 3 1|Relay 4 0|", relays(panel));
        // A freshly opened panel shows the new state, so the change was stored and not only drawn.
        assertEquals("Lamp 1|Relay 2 1|Relay 3 1|Relay 4 0|", relays(openPanel(main)));
    }

    @Test
    public void recreatedPanelLoadsAgain() {
        Intent intent = openPanel(signIn("alice01", "password1")).getIntent();
        // The activity is rebuilt before its first load is read, so the new one must fetch again
        // and show the same rows.
        ControlPanelActivity panel = Robolectric.buildActivity(ControlPanelActivity.class, intent).setup().recreate().get();
        await();
        assertEquals("Lamp 1|Relay 2 0|Relay 3 1|Relay 4 0|", relays(panel));
    }

    @Test
    public void refusedOrFailedSwitchReverts() throws Exception {
        ControlPanelActivity panel = openPanel(signIn("alice01", "password1"));
        // Listing only bob0001 in users takes away alice01's access, so the next switch is
        // refused.
        relay1().put("users", new JSONArray().put("bob0001"));

        CompoundButton first = row(panel, 0).findViewById(R.id.relay_switch);
        first.performClick();
        // The switch flips off at once on click, before any answer, and after the refusal it is
        // back on.
        assertFalse(first.isChecked());
        await();
        assertEquals("1010", relay1().getString("ralay_data"));
        assertEquals("Lamp 1|Relay 2 0|Relay 3 1|Relay 4 0|", relays(panel));
        assertEquals("No access to this device", dialogMessage());

        CloudApiServer.stop(); // the next test's start() binds it again
        // With the server stopped the request fails, so turning relay 4 on must fall back to 0 and
        // show the connection dialog.
        row(panel, 3).findViewById(R.id.relay_switch).performClick();
        await();
        assertEquals("Lamp 1|Relay 2 0|Relay 3 1|Relay 4 0|", relays(panel));
        assertEquals("Internet connection error, Please try again.", dialogMessage());
    }

    @Test
    public void renameSendsNicknameAndReloadsDeviceList() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        Device listed = listedRelay1(main);
        ControlPanelActivity panel = openPanel(main);

        // The rename dialog opens prefilled with the relay's current title.
        EditText name = rename(panel, 1);
        assertEquals("Relay 2", name.getText().toString());
        name.setText("Fan");
        save();
        await();
        assertEquals("Fan", relay1().getString("relay2_nickname"));
        assertEquals("Lamp 1|Fan 0|Relay 3 1|Relay 4 0|", relays(panel));
        // The adapter now holds a new Device object rather than the same one edited in place.
        assertNotSame(listed, listedRelay1(main)); // signal 32 reloaded the list
        assertEquals("Fan", listedRelay1(main).getRelays()[1].getName());

        // Empty and unchanged names send nothing (the stand-in's name would be overwritten).
        relay1().put("relay1_nickname", "Desk");
        // The panel still shows Lamp, so sending the unchanged prefill would overwrite Desk with
        // Lamp. The server keeping Desk shows that neither save sent anything.
        rename(panel, 0).setText("");
        save();
        rename(panel, 0);
        save();
        await();
        assertEquals("Desk", relay1().getString("relay1_nickname"));
    }

    /**
     * Picks Control Panel from relay-1's bottom sheet and returns the activity it starts.
     */
    private static ControlPanelActivity openPanel(MainActivity main) {
        openFromList(main, "relay-1", "Control Panel");
        return next(main, ControlPanelActivity.class);
    }

    /**
     * Later requests see edits made to this object, which the refusal test relies on.
     */
    private static JSONObject relay1() {
        return CloudApiServer.device("relay-1");
    }

    /**
     * Finds relay-1 among the adapter's current devices; get throws if it is absent.
     */
    private static Device listedRelay1(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.list);
        return ((DeviceAdapter) list.getAdapter()).getDevices().stream()
                .filter(d -> d.getName().equals("relay-1")).findAny().get();
    }

    private static View row(Activity panel, int index) {
        // findViewHolderForAdapterPosition gives null for an unbound position, which would throw
        // here.
        return layOut(panel.findViewById(R.id.list)).findViewHolderForAdapterPosition(index).itemView;
    }

    /** Each relay row as "name state|", the state 1 when its switch is on. */
    private static String relays(Activity panel) {
        StringBuilder rows = new StringBuilder();
        // Reads exactly four rows, the number of relays relay-1 has.
        for (int i = 0; i < 4; i++)
            rows.append(((TextView) row(panel, i).findViewById(R.id.title)).getText()).append(
                    ((CompoundButton) row(panel, i).findViewById(R.id.relay_switch)).isChecked() ? " 1|" : " 0|");
        return rows.toString();
    }

    /**
     * Tapping the title container opens the rename dialog, and the returned field is its text
     * input.
     */
    private static EditText rename(Activity panel, int index) {
        row(panel, index).findViewById(R.id.title_container).performClick();
        return dialogEditText();
    }

    static void save() {
        // The positive button is checked to read Save before it is pressed.
        assertEquals("Save", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
