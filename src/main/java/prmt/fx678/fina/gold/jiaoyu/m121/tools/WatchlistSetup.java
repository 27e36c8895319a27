/*
 * Sets up first-run watchlist data. It loads the bundled market config into preferences, reports
 * whether the "hq" watchlist has items, and adds a fixed set of default instruments. Each helper
 * opens its own HqPreferences and closes it before returning.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import android.content.Context;

import prmt.fx678.fina.gold.jiaoyu.MyApplication;
import prmt.fx678.fina.gold.jiaoyu.m123.bean.WatchItem;
import prmt.fx678.fina.gold.jiaoyu.m123.store.HqPreferences;
import prmt.fx678.fina.gold.jiaoyu.m225.util.AssetReader;

public class WatchlistSetup {

	/**
	 * Passes the asset text on as is; MarketConfigStore skips empty text and versions it has
	 * already stored.
	 */
	public static void loadMarketConfig(Context context) {
		String configText = AssetReader.readText(context, "config_mark.json");
		MarketConfigStore.saveMarketConfig(context, configText);
	}

	public static boolean hasWatchlist(Context context) {
		HqPreferences hqPreferences = new HqPreferences(context, "hq");
		int itemCount = hqPreferences.getCount();
		hqPreferences.close();
		return itemCount > 0;
	}

	/**
	 * Adds eleven items at positions 0 to 10, each with its own open and close. No check is made
	 * for items already present.
	 */
	public static void addDefaultWatchlist(Context context) {
		addWatchItem(context, "PGOLD", "纸白银人民币", "ZAGCNY", 0);
		addWatchItem(context, "PGOLD", "纸白银美元", "ZAGUSD", 1);
		addWatchItem(context, "PGOLD", "纸黄金人民币", "ZAUCNY", 2);
		addWatchItem(context, "PGOLD", "纸黄金美元", "ZAUUSD", 3);
		addWatchItem(context, "SGE", "Ag（T+D）", "AGT+D", 4);
		addWatchItem(context, "SGE", "Au（T+D)", "AUT+D", 5);
		addWatchItem(context, "COMEX", "纽约白银连续", "SLNC", 6);
		addWatchItem(context, "COMEX", "纽约黄金连续", "GLNC", 7);
		addWatchItem(context, "WH", "美元指数", "USD", 8);
		addWatchItem(context, "WGJS", "现货白银", "XAG", 9);
		addWatchItem(context, "WGJS", "现货黄金", "XAU", 10);
	}

	/**
	 * Null arguments and a full list both leave the store unchanged; the full-list case also shows
	 * a toast.
	 */
	public static void addWatchItem(Context context, String exCode, String name, String code, int pos) {
		HqPreferences hqPreferences = new HqPreferences(context, "hq");
		WatchItem watchItem = new WatchItem();
		if (name == null || code == null || exCode == null) {
			hqPreferences.close();
			return;
		}
		// The cap is 50: at 49 stored items the 50th is still added, and at 50 the toast is shown
		// instead.
		if (hqPreferences.getCount() > 49) {
			MyApplication.setToast("最多50条自选");
			hqPreferences.close();
			return;
		}
		watchItem.setName(name);
		watchItem.setCode(code);
		watchItem.setExCode(exCode);
		watchItem.setPosition(pos);
		hqPreferences.add(watchItem);
		hqPreferences.close();
	}
}
