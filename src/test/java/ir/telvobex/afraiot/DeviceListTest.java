/*
 * Tests the device list fragment in a signed-in MainActivity. It checks row texts, icons and admin
 * views, the bottom sheet's actions per device type, renaming, removing access, and reloading on
 * signal 32. sheet taps a child row and takes the latest dialog. choose clicks the parent of the
 * first view showing the item's text, then idles the main looper so the sheet closes. Started
 * activities are checked by class and by the Device serialized into the intent.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.ControlPanelActivity;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.afraiot.activity.ManagePermissionsActivity;
import ir.telvobex.afraiot.activity.MonitorActivity;
import ir.telvobex.afraiot.adapter.DeviceAdapter;
import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.Relay;
import ir.telvobex.afraiot.view.DeviceBottomSheetDialog;
import ir.telvobex.components.signal.Signal;

public class DeviceListTest extends AppTest {

    private static RecyclerView list(MainActivity main) {
        // The list is found through the current container fragment, so requireView throws once
        // that fragment is removed.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.list);
    }

    /** Taps the row and returns the bottom sheet it opens. */
    private static Dialog sheet(RecyclerView list, int row) {
        // getChildAt counts laid-out children, so the index equals the adapter position only while
        // every row is on screen.
        list.getChildAt(row).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof DeviceBottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    private static void choose(Dialog sheet, String item) {
        ArrayList<View> found = new ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    private static void assertStarted(Activity from, Class<?> type, String device) {
        // Each call consumes one started intent, so consecutive actions must each be checked in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(device, ((Device) intent.getSerializableExtra(
                "ir.telvobex.afraiot.activity.DeviceBaseActivity.INTENT_DEVICE_KEY")).getName());
    }

    /** Change Name on the row: checks the prefill, types the text (null keeps it) and saves. */
    private static void rename(RecyclerView list, int row, String prefill, String text) {
        choose(sheet(list, row), "Change Name");
        EditText edit = dialogEditText();
        assertEquals(prefill, edit.getText().toString());
        if (text != null)
            edit.setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await();
    }

    @Test
    public void listAndSheet() throws Exception {
        MainActivity main = signIn("alice01", "password1");
        RecyclerView list = list(main);
        // thermo-1 has no nickname, so its name fills both of the first two slots.
        String[] rows = {"Lights|relay-1|Relay|", "thermo-1|thermo-1|Temperature|", "relay-2|relay-2|Relay|"};
        int remote = R.drawable.baseline_settings_remote_24;
        int[] icons = {remote, R.drawable.outline_device_thermostat_24, remote};
        boolean[] admin = {true, false, true};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i], texts(row));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
            assertEquals(admin[i], row.findViewById(R.id.admin).getVisibility() == View.VISIBLE);
        }
        // relay2_nickname is "null" and relay3/4 are missing
        Relay[] relays = ((DeviceAdapter) list.getAdapter()).getDevices().get(0).getRelays();
        // Relays without a usable nickname fall back to Relay plus their one-based index. Relay 2
        // gets this despite its nickname being the string null, and so do Relays 3 and 4, whose
        // keys are missing.
        assertEquals("Lamp,Relay 2,Relay 3,Relay 4",
                Arrays.stream(relays).map(Relay::getName).collect(Collectors.joining(",")));

        Dialog sheet = sheet(list, 0);
        // A relay device offers four actions, including Control Panel and Manage Permissions.
        assertEquals("Control Panel|Manage Permissions|Change Name|Remove Access|", texts(sheet.getWindow().getDecorView()));
        choose(sheet, "Control Panel");
        assertStarted(main, ControlPanelActivity.class, "relay-1");
        choose(sheet(list, 0), "Manage Permissions");
        assertStarted(main, ManagePermissionsActivity.class, "relay-1");
        sheet = sheet(list, 1);
        // thermo-1 offers Monitor in place of Control Panel and has no Manage Permissions.
        assertEquals("Monitor|Change Name|Remove Access|", texts(sheet.getWindow().getDecorView()));
        choose(sheet, "Monitor");
        assertStarted(main, MonitorActivity.class, "thermo-1");

        // signal 32 reloads the list, until the list's view is gone
        CloudApiServer.device("relay-2").put("device_nickname", "Garage");
        app().getSignalManager().sendMainSignal(new Signal(32));
        await();
        assertEquals("Garage|relay-2|Relay|", texts(list.getChildAt(2)));
        // The frame is kept before the fragment is removed so that its progress bar can still be
        // checked afterwards.
        View frame = (View) list.getParent();
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        app().getSignalManager().sendMainSignal(new Signal(32));
        shadowOf(Looper.getMainLooper()).idle();
        // The progress bar stays hidden after the second signal, so no reload was started for the
        // removed view.
        assertEquals(View.GONE, frame.findViewById(R.id.progressbar).getVisibility());
        // Lets any request still running finish before the test ends.
        await();
    }

    @Test
    public void rename() {
        RecyclerView list = list(signIn("alice01", "password1"));
        // thermo-1 has no nickname: prefilled with its name, and saving it unchanged sends nothing
        rename(list, 1, "thermo-1", null);
        assertFalse(CloudApiServer.device("thermo-1").has("device_nickname"));
        // Saving an empty name keeps Lights on the server.
        rename(list, 0, "Lights", "");
        assertEquals("Lights", CloudApiServer.device("relay-1").optString("device_nickname"));

        rename(list, 0, "Lights", "Porch");
        assertEquals("Porch", CloudApiServer.device("relay-1").optString("device_nickname"));
        assertEquals("Porch|relay-1|Relay|", texts(list.getChildAt(0)));
        // Reopening shows the new nickname Porch as the prefill, and saving it unchanged completes
        // without error.
        rename(list, 0, "Porch", null);
    }

    @Test
    public void removeAccess() {
        RecyclerView list = list(signIn("alice01", "password1"));
        // Remove Access on relay-2 asks for confirmation, and the Remove action is the negative
        // button.
        choose(sheet(list, 2), "Remove Access");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await();
        assertFalse(CloudApiServer.hasAccess("alice01", "relay-2"));
        // After removal the list shows only two devices without any manual reload.
        assertEquals("Lights|relay-1|Relay|thermo-1|thermo-1|Temperature|", texts(list));
    }
}
