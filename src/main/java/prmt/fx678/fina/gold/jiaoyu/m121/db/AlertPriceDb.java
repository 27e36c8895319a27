/*
 * Keeps price alerts in one SQLite table keyed by product code, so there is at most one row per
 * code. The three limits are stored as text and their on/off flags as 0/1 integers. A caller must
 * call open before any query or write and close afterwards, because every method uses the handle
 * that open sets. get and values map the same ten columns in opposite directions, so a column
 * added to the schema must be added to both.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice;

/** The price alerts kept on this device, one per product code (SQLite). */
public class AlertPriceDb {

    /**
     * The one table name, used by the schema and by every query, so a rename here follows through
     * everywhere.
     */
    private static final String TABLE = "alert_price";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public AlertPriceDb(Context context) {
        // Schema version 1 in its own database file; onCreate builds the table the first time the
        // file is opened.
        helper = new SQLiteOpenHelper(context, "alert_price.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // code is the primary key, so inserting a second row with the same code is
                // rejected by SQLite. Callers check contains before choosing between insert and
                // update.
                db.execSQL("CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY, key TEXT, name TEXT, df TEXT,"
                        + " above TEXT, below TEXT, change100 TEXT,"
                        + " above_state INTEGER, below_state INTEGER, change100_state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens the store; opening it again while open does nothing. */
    public void open() {
        // The null check also covers a store that was closed, because close sets db back to null;
        // a later open gets a new handle.
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        // Closes the helper's database, then drops the handle so that open will not reuse a closed
        // one.
        helper.close();
        db = null;
    }

    public boolean contains(String code) {
        // Because code is the primary key, this count is only ever 0 or 1.
        return DatabaseUtils.queryNumEntries(db, TABLE, "code = ?", new String[]{code}) > 0;
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE);
    }

    /** The product's alert, or null. */
    public AlertPrice get(String code) {
        // try-with-resources closes the cursor on every path, including the early null return when
        // no row matches.
        try (Cursor c = db.query(TABLE, null, "code = ?", new String[]{code}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            AlertPrice alert = new AlertPrice();
            alert.setCode(c.getString(c.getColumnIndexOrThrow("code")));
            alert.setKey(c.getString(c.getColumnIndexOrThrow("key")));
            alert.setName(c.getString(c.getColumnIndexOrThrow("name")));
            alert.setDf(c.getString(c.getColumnIndexOrThrow("df")));
            alert.setAlertabove(c.getString(c.getColumnIndexOrThrow("above")));
            alert.setAlertbelow(c.getString(c.getColumnIndexOrThrow("below")));
            alert.setAlertchange100(c.getString(c.getColumnIndexOrThrow("change100")));
            // The 0/1 integers written by values become booleans again; any nonzero value counts
            // as on.
            alert.setAlertabove_state(c.getInt(c.getColumnIndexOrThrow("above_state")) != 0);
            alert.setAlertbelow_state(c.getInt(c.getColumnIndexOrThrow("below_state")) != 0);
            alert.setAlertchange100_state(c.getInt(c.getColumnIndexOrThrow("change100_state")) != 0);
            return alert;
        }
    }

    public void insert(AlertPrice alert) {
        db.insert(TABLE, null, values(alert));
    }

    /**
     * Matches the row by the code argument, not by alert's own code; if the two differ, the row's
     * primary key is rewritten to alert's code.
     */
    public void update(String code, AlertPrice alert) {
        db.update(TABLE, values(alert), "code = ?", new String[]{code});
    }

    /** Deletes the alert of the product with this exchange key and code. */
    public void delete(String key, String code) {
        // Both the exchange key and the code must match; a row with this code but a different
        // stored key is not deleted.
        db.delete(TABLE, "key = ? AND code = ?", new String[]{key, code});
    }

    /**
     * Shared by insert and update so both write identical columns; the booleans become 1 or 0, as
     * get expects.
     */
    private static ContentValues values(AlertPrice alert) {
        ContentValues values = new ContentValues();
        values.put("code", alert.getCode());
        values.put("key", alert.getKey());
        values.put("name", alert.getName());
        values.put("df", alert.getDf());
        values.put("above", alert.getAlertabove());
        values.put("below", alert.getAlertbelow());
        values.put("change100", alert.getAlertchange100());
        values.put("above_state", alert.isAlertabove_state() ? 1 : 0);
        values.put("below_state", alert.isAlertbelow_state() ? 1 : 0);
        values.put("change100_state", alert.isAlertchange100_state() ? 1 : 0);
        return values;
    }
}
