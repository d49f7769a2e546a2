/*
 * Exercises shared building blocks on their own. These are the app's JSON Parser, which maps
 * between JSON keys and model fields, the DataBase helper's table creation and upgrade, and the
 * comma grouping in Utils. The tests use only the app context and touch no screens.
 */
package ir.telvobex.afraiot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ir.telvobex.afraiot.model.Device;
import ir.telvobex.afraiot.model.DeviceType;
import ir.telvobex.afraiot.model.User;
import ir.telvobex.afraiot.util.Utils;
import ir.telvobex.components.db.DataBase;
import ir.telvobex.components.network.JSONParser.JsonProfile;
import ir.telvobex.components.network.JSONParser.Parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ComponentsTest extends AppTest {

    @Test
    public void parserReadsKeysIntoFieldsAndEnumsByName() throws Exception {
        Parser parser = app().getParser();
        // Snake-case keys fill camelCase fields, and the unknown key is ignored. The second object
        // has no device_nickname, which leaves that field null.
        JSONArray array = new JSONArray("[{\"device_name\":\"a\",\"device_nickname\":\"A\","
                + "\"device_type\":\"temperature_control\",\"unknown\":1},{\"device_name\":\"b\"}]");
        List<Device> devices = parser.get(Device.class, array);

        assertEquals("a", devices.get(0).getName());
        assertEquals("A", devices.get(0).getNickname());
        // The enum constant is picked by matching the JSON string to its name.
        assertEquals(DeviceType.temperature_control, devices.get(0).getType());
        assertEquals("b", devices.get(1).getName());
        assertNull(devices.get(1).getNickname());
    }

    @Test
    public void parserWritesProfileWithIncludesExcludesAndExtras() throws Exception {
        Parser parser = app().getParser();
        User user = new User();
        user.setUsername("alice01");
        user.setPassword("secret");
        user.setPasswordRetype("secret");

        // Parsing the object directly writes passwordRetype as password_retype but omits the unset
        // email rather than writing null.
        JSONObject all = parser.get(user);
        assertEquals("secret", all.getString("password_retype"));
        assertFalse(all.has("email"));

        // includeField takes field names; the extra adds a third key beside username and password,
        // giving a length of 3.
        JsonProfile included = new JsonProfile(user).includeField("username", "password");
        included.getExtras().put("client", "android");
        JSONObject json = parser.get(included);
        assertEquals(3, json.length());
        assertEquals("alice01", json.getString("username"));
        assertEquals("android", json.getString("client"));

        JSONObject excluded = parser.get(new JsonProfile(user).excludeFields("password", "passwordRetype"));
        // excludeFields takes Java field names such as passwordRetype, and with email unset only
        // username remains.
        assertEquals("{\"username\":\"alice01\"}", excluded.toString());
    }

    @Test
    public void dataBaseCreatesItsTablesAndUpgradeAddsLinks() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("databse.db"), null);
        // The database starts at version 1 with only records and phones, and opening it through
        // DataBase is expected to add links.
        old.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
        old.execSQL("CREATE TABLE phones (phone TEXT PRIMARY KEY, added_timestamp INTEGER, submit INTEGER, satisfaction INTEGER)");
        old.setVersion(1);
        old.close();
        assertEquals("links,phones,records", tables(new DataBase(app()).getWritableDatabase()));

        // Deleting the file makes DataBase create all three tables from scratch.
        app().deleteDatabase("databse.db");
        assertEquals("links,phones,records", tables(new DataBase(app()).getWritableDatabase()));
    }

    /**
     * Lists which of the three tables exist, sorted and comma-joined; a missing table simply drops
     * out of the string, and the database is closed either way.
     */
    private static String tables(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT group_concat(name) FROM (SELECT name FROM sqlite_master"
                + " WHERE type = 'table' AND name IN ('records', 'links', 'phones') ORDER BY name)", null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void divideStringWithCommaGroupsDigitsFromTheRight() {
        // Digits are grouped from the right. The minus sign stays outside the groups, a string no
        // longer than one group is unchanged, and 1234 with size 2 gives 12,34.
        assertEquals("1,234,567", Utils.divideStringWithComma(1234567, 3));
        assertEquals("-1,234", Utils.divideStringWithComma(-1234L, 3));
        assertEquals("123", Utils.divideStringWithComma("123", 3));
        assertEquals("12,34", Utils.divideStringWithComma("1234", 2));
    }
}
