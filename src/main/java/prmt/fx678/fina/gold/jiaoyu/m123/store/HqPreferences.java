/*
 * Keeps one watchlist as a JSON array under "items_" plus the flag in the "watchlist" preferences.
 * The constructor reads it once into an in-memory list, and every read is served from that list.
 * Each change (add, remove, saveAll) rewrites the whole array, so another instance made earlier
 * won't see it. The list is sorted by position on load and after add. Call close only after the
 * last change, because store writes through the preferences that close drops.
 */
package prmt.fx678.fina.gold.jiaoyu.m123.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m123.bean.WatchItem;

/** A watchlist ("hq", or another flag's), ordered by position, kept in the app's preferences. */
public class HqPreferences {

    private static final Gson GSON = new Gson();

    private SharedPreferences preferences;
    private final String key;
    private final List<WatchItem> items;

    public HqPreferences(Context context, String flag) {
        preferences = context.getSharedPreferences("watchlist", Context.MODE_PRIVATE);
        key = "items_" + flag;
        // A flag with nothing stored reads as "[]", so it starts with an empty list.
        List<WatchItem> stored = GSON.fromJson(preferences.getString(key, "[]"),
                new TypeToken<List<WatchItem>>() { }.getType());
        items = new ArrayList<>(stored);
        sort();
    }

    public int getCount() {
        return items.size();
    }

    public boolean contains(String code) {
        for (WatchItem item : items) {
            if (item.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public void add(WatchItem item) {
        items.add(item);
        // The item keeps its own position. The sort is stable, so an item whose position ties an
        // existing one lands after it: adding position 0 to positions [0, 1] gives [0, 0(new), 1].
        sort();
        store();
    }

    public void remove(String code) {
        // Every item with the code goes, not just the first, and the list is stored even when
        // nothing matched.
        for (Iterator<WatchItem> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getCode().equals(code)) {
                it.remove();
            }
        }
        store();
    }

    /** The items in list order. */
    public List<WatchItem> getAll() {
        // A copy of the list, so a caller can reorder it and hand it to saveAll without changing
        // items meanwhile; the WatchItem objects themselves are shared.
        return new ArrayList<>(items);
    }

    /** Stores the list in the given order, numbering the positions from 0. */
    public void saveAll(List<WatchItem> list) {
        items.clear();
        for (int i = 0; i < list.size(); i++) {
            // Positions are renumbered from the given order and written into the caller's items
            // too: a list reordered to C, A, B gets positions 0, 1, 2.
            list.get(i).setPosition(i);
            items.add(list.get(i));
        }
        store();
    }

    /** The items as "EX|CODE,EX|CODE,..." in list order. */
    public String getStoredCodes() {
        // Two items give "SGE|A,COMEX|B", and an empty list gives "".
        StringBuilder codes = new StringBuilder();
        for (WatchItem item : items) {
            if (codes.length() > 0) {
                codes.append(',');
            }
            codes.append(item.getExCode()).append('|').append(item.getCode());
        }
        return codes.toString();
    }

    public void close() {
        preferences = null;
    }

    private void sort() {
        Collections.sort(items, new Comparator<WatchItem>() {
            @Override
            public int compare(WatchItem a, WatchItem b) {
                return Integer.compare(a.getPosition(), b.getPosition());
            }
        });
    }

    private void store() {
        preferences.edit().putString(key, GSON.toJson(items)).apply();
    }
}
