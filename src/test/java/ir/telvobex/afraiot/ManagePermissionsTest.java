/*
 * Tests ManagePermissionsActivity. It covers a device's user list without the signed-in user,
 * recreation while a load is pending, adding a user by name, and removing one after confirmation.
 * shown checks that exactly one of the list and the empty text is visible, then returns the users
 * or the word empty. Each action helper clicks, works the dialog and calls await.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cloudapi.CloudApiServer;
import ir.telvobex.afraiot.activity.MainActivity;
import ir.telvobex.afraiot.activity.ManagePermissionsActivity;

public class ManagePermissionsTest extends AppTest {

    /**
     * Opens the screen from the device's bottom sheet and returns the started activity.
     */
    private static Activity open(MainActivity main, String device) {
        openFromList(main, device, "Manage Permissions");
        return next(main, ManagePermissionsActivity.class);
    }

    /** The listed users, or "empty" when the empty text shows instead of the list. */
    private static String shown(Activity perms) {
        View list = perms.findViewById(R.id.cpList);
        boolean empty = perms.findViewById(R.id.emptycp).getVisibility() == View.VISIBLE;
        // Exactly one of the list and the empty text may be visible.
        assertEquals(empty, list.getVisibility() != View.VISIBLE);
        return empty ? "empty" : texts(list);
    }

    private static void add(Activity perms, String username) {
        perms.findViewById(R.id.addcpButton).performClick();
        AlertDialog dialog = dialog();
        // The dialog's first text confirms it is the add-user prompt before typing.
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("Enter Username|"));
        dialogEditText().setText(username);
        assertEquals("Add", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await();
    }

    /**
     * Always deletes the first row, and the given dialog button decides whether the removal goes
     * ahead.
     */
    private static void delete(Activity perms, int button) {
        RecyclerView list = perms.findViewById(R.id.cpList);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        dialog().getButton(button).performClick();
        await();
    }

    @Test
    public void listWithoutSelf() throws Exception {
        // the server's spelling differs in case from the signed-in user's
        CloudApiServer.device("relay-1").put("users", new JSONArray().put("ALICE01").put("bob0001"));
        MainActivity main = signIn("alice01", "password1");
        // ALICE01 is left out, so the self-filter ignores case; relay-2 lists nobody besides the
        // signed-in user, so its empty text shows.
        assertEquals("bob0001|", shown(open(main, "relay-1")));
        assertEquals("empty", shown(open(main, "relay-2")));
    }

    @Test
    public void recreatedWithItsAnswerPendingLoadsAgain() {
        Activity perms = open(signIn("alice01", "password1"), "relay-1");
        ActivityController<ManagePermissionsActivity> again =
                Robolectric.buildActivity(ManagePermissionsActivity.class, perms.getIntent()).create().start().resume();
        awaitPosted(); // the answer is handled after the screen is recreated
        // The rebuilt activity must load again rather than rely on the answer meant for the old
        // one.
        again.recreate();
        await();
        assertEquals("bob0001|", shown(again.get()));
    }

    @Test
    public void add() {
        Activity perms = open(signIn("alice01", "password1"), "relay-2");
        add(perms, "nobody1");
        // An unknown name shows User not found in the dialog and adds nobody; the neutral button
        // is pressed before the next add.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("User not found"));
        assertEquals("empty", shown(perms));
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        add(perms, "carol01");
        // carol01 gains access on the server and shows as the only listed user.
        assertTrue(CloudApiServer.hasAccess("carol01", "relay-2"));
        assertEquals("carol01|", shown(perms));
    }

    @Test
    public void remove() {
        Activity perms = open(signIn("alice01", "password1"), "relay-1");
        // The neutral button cancels, so bob0001 keeps access and stays listed.
        delete(perms, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(CloudApiServer.hasAccess("bob0001", "relay-1"));
        assertEquals("bob0001|", shown(perms));

        // This reads the dialog left from the cancelled delete, whose negative button is the
        // Remove action.
        assertEquals("Remove", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        delete(perms, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(CloudApiServer.hasAccess("bob0001", "relay-1"));
        // Only bob0001 loses access; alice01 keeps hers, and the list becomes empty.
        assertTrue(CloudApiServer.hasAccess("alice01", "relay-1"));
        assertEquals("empty", shown(perms));
    }
}
