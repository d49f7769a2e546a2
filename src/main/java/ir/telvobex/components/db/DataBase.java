/*
 * Creates and versions a local SQLite file with three tables: records, with an autoincrement id
 * and text data; phones, keyed by number, with timestamp, submit and satisfaction integers; and
 * links, keyed by URL, with an ETag. SQLiteOpenHelper calls onCreate on first open and onUpgrade
 * when the stored version is lower than DATABASE_VERSION.
 */
package ir.telvobex.components.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import ir.telvobex.components.ComponentContainer;
import ir.telvobex.components.network.JSONParser.Parser;

public class DataBase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "databse.db";
    /**
     * Raising this triggers onUpgrade for files created at a lower version.
     */
    private static final int DATABASE_VERSION = 2;
    private Parser parser;
    private static final String COMMA_SEP = ",";

    /**
     * _ID is inherited from BaseColumns through RecordTable, giving the column name _id.
     */
    private static final String CREATE_RECORD = "CREATE TABLE " + RecordTable.TABLE_NAME + " (" +
            RecordTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," +
            RecordTable.DATA + " TEXT " +
            " )";

    /**
     * The phone string itself is the primary key, so inserting the same number twice violates the
     * key.
     */
    private static final String CREATE_PHONE = "CREATE TABLE " + PhoneTable.TABLE_NAME + " (" +
            PhoneTable.PHONE + " TEXT PRIMARY KEY " + COMMA_SEP +
            PhoneTable.ADDED_TIMESTAMP + " INTEGER " + COMMA_SEP +
            PhoneTable.SUBMIT + " INTEGER " + COMMA_SEP +
            PhoneTable.SATISFACTION + " INTEGER " +
            " )";

    private static final String CREATE_LINK = "CREATE TABLE " + LinkTable.TABLE_NAME + " (" +
            LinkTable.LINK + " TEXT PRIMARY KEY " + COMMA_SEP +
            LinkTable.ETAG + " TEXT " +
            " )";

    public DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The application context must implement ComponentContainer, or this cast throws
        // ClassCastException.
        parser = ((ComponentContainer) (context.getApplicationContext())).getParser();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists yet, and creates all three tables in one pass.
        db.execSQL(CREATE_RECORD);
        db.execSQL(CREATE_LINK);
        db.execSQL(CREATE_PHONE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 introduced the links table
        if (newVersion == 2 && oldVersion == 1) {
            // For a version 1 file only links is created; records and phones are left as they
            // were.
            db.execSQL(CREATE_LINK);
        }
    }

    public abstract static class PhoneTable {
        public static final String TABLE_NAME = "phones";
        public static final String PHONE = "phone";
        public static final String ADDED_TIMESTAMP = "added_timestamp";
        public static final String SUBMIT = "submit";
        public static final String SATISFACTION = "satisfaction";
    }

    public abstract static class LinkTable {
        public static final String TABLE_NAME = "links";
        public static final String LINK = "link";
        public static final String ETAG = "ETag";
    }

    private static abstract class RecordTable implements BaseColumns {
        public static final String DATA = "data";
        public static final String TABLE_NAME = "records";
    }

}
