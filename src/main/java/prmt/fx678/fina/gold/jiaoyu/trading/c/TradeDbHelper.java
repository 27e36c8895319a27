/*
 * Stores trade symbols in one SQLite table keyed by key and reads them back ordered by sortIndex.
 * Every column except sortIndex is TEXT, so decimals and lot limits come back as strings for the
 * caller to parse. insertSymbol replaces any row with the same key, updateSymbols rewrites only
 * sort indexes, and clearSymbols empties the table. Each single-value lookup returns "" when the
 * key is missing or the value is null. Every method gets its database handle from the helper,
 * which keeps it open between calls.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The trade symbols of the trade config (SQLite), in sort order. */
public class TradeDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "trade_symbol";

    public TradeDbHelper(Context context) {
        // Schema version 1. Raising the version calls onUpgrade, which, as written, leaves the
        // table unchanged.
        super(context, "trade_symbol.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so a second insert with the same key triggers the conflict rule
        // in insertSymbol.
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, code TEXT, name TEXT, excode TEXT, whName TEXT,"
                + " decimal TEXT, max TEXT, min TEXT, buySpread TEXT, type TEXT, sortIndex INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private ArrayList<TradeSymbol> query(String selection, String[] args) {
        ArrayList<TradeSymbol> symbols = new ArrayList<>();
        // A null selection returns all rows. Ordering by sortIndex gives the stored order; rows
        // with equal indexes come back in no fixed order. The cursor is closed on every path.
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "sortIndex")) {
            while (c.moveToNext()) {
                TradeSymbol s = new TradeSymbol();
                // getColumnIndexOrThrow throws if a column is missing from the table.
                s.setKey(c.getString(c.getColumnIndexOrThrow("key")));
                s.setCode(c.getString(c.getColumnIndexOrThrow("code")));
                s.setName(c.getString(c.getColumnIndexOrThrow("name")));
                s.setExcode(c.getString(c.getColumnIndexOrThrow("excode")));
                s.setWhName(c.getString(c.getColumnIndexOrThrow("whName")));
                s.setDecimal(c.getString(c.getColumnIndexOrThrow("decimal")));
                s.setMax(c.getString(c.getColumnIndexOrThrow("max")));
                s.setMin(c.getString(c.getColumnIndexOrThrow("min")));
                s.setBuySpread(c.getString(c.getColumnIndexOrThrow("buySpread")));
                s.setType(c.getString(c.getColumnIndexOrThrow("type")));
                s.setSortIndex(c.getInt(c.getColumnIndexOrThrow("sortIndex")));
                symbols.add(s);
            }
        }
        return symbols;
    }

    /** A column of the symbol with this key, or "" when there is none. */
    private String column(String column, String key) {
        // The key is bound as an argument, not spliced into the SQL. Because key is the primary
        // key, at most one row matches.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{column}, "key = ?", new String[]{key},
                null, null, null)) {
            // No row and a null value both give "", so callers cannot tell them apart.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public ArrayList<TradeSymbol> querySymbols() {
        return query(null, null);
    }

    /**
     * Keys come back in sortIndex order: rows stored with indexes 2, 0 and 1 are returned as 0, 1,
     * 2.
     */
    public ArrayList<String> queryTradeCodes() {
        ArrayList<String> keys = new ArrayList<>();
        for (TradeSymbol s : querySymbols()) {
            keys.add(s.getKey());
        }
        return keys;
    }

    public String queryWhName() {
        // Takes whName from the row with the lowest sortIndex; an empty table gives "".
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"whName"}, null, null, null, null, "sortIndex")) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    public String queryExchangeName(String key) {
        return column("excode", key);
    }

    public String queryCodeName(String key) {
        return column("code", key);
    }

    public String querySymbolName(String key) {
        return column("name", key);
    }

    public String queryDecimal(String key) {
        return column("decimal", key);
    }

    /** The lot step ("0.01" or "1"). */
    public String queryContractUnit(String key) {
        return column("min", key);
    }

    /** The most lots an order may have. */
    public String queryMaxSpread(String key) {
        return column("max", key);
    }

    public void clearSymbols() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public int getSymbolCount() {
        // Counts all rows and narrows the long count to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    public void insertSymbol(TradeSymbol s, int sortIndex) {
        ContentValues v = new ContentValues();
        v.put("key", s.getKey());
        v.put("code", s.getCode());
        v.put("name", s.getName());
        v.put("excode", s.getExcode());
        v.put("whName", s.getWhName());
        v.put("decimal", s.getDecimal());
        v.put("max", s.getMax());
        v.put("min", s.getMin());
        v.put("buySpread", s.getBuySpread());
        v.put("type", s.getType());
        v.put("sortIndex", sortIndex);
        // CONFLICT_REPLACE deletes any old row with this key and inserts the new one. Re-inserting
        // therefore rewrites every column, and sortIndex comes from the argument, not from s.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The default symbols (type "1"). */
    public List<TradeSymbol> queryDefaultSymbols() {
        // Matches the type text exactly, so a row whose type is neither "1" nor "2" appears in
        // neither list.
        return query("type = ?", new String[]{"1"});
    }

    /** The other symbols (type "2"), in order. */
    public List<TradeSymbol> queryOtherSymbols() {
        return query("type = ?", new String[]{"2"});
    }

    /** Rewrites each symbol's sort index. */
    public void updateSymbols(List<TradeSymbol> symbols) {
        // Runs one UPDATE per symbol outside any transaction. A key with no row matches nothing
        // and changes nothing.
        for (TradeSymbol s : symbols) {
            ContentValues v = new ContentValues();
            v.put("sortIndex", s.getSortIndex());
            getWritableDatabase().update(TABLE, v, "key = ?", new String[]{s.getKey()});
        }
    }
}
