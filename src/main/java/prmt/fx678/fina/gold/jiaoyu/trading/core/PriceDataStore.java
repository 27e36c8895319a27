package prmt.fx678.fina.gold.jiaoyu.trading.core;

import java.util.ArrayList;
import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

/** The trade quotes: the current ones and the ones before them (the baseline for up and down). */
public class PriceDataStore {

    private static final PriceDataStore instance = new PriceDataStore();
    private List<PriceData> prices = new ArrayList<>();
    private List<PriceData> lastPrices = new ArrayList<>();

    public static PriceDataStore getInstance() {
        return instance;
    }

    /** Takes a new batch of quotes; the current ones become the previous ones. */
    public synchronized void setPrices(List<PriceData> newPrices) {
        lastPrices = prices;
        prices = new ArrayList<>(newPrices);
    }

    /** A copy of the current quotes (callers clear the lists they get). */
    public synchronized List<PriceData> getPriceList() {
        return new ArrayList<>(prices);
    }

    /** A copy of the previous quotes. */
    public synchronized List<PriceData> getLastPrices() {
        return new ArrayList<>(lastPrices);
    }
}
