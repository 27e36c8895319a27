package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import prmt.fx678.fina.gold.jiaoyu.m121.data.PriceData;

/** Quote objects: the pushed quote JSON read into PriceData. */
public class ObjectStore {

    private static final Gson GSON = new Gson();

    /**
     * The quote in a pushed JSON object (its keys are PriceData's field names), read with the
     * given Gson or, for null, the shared one; null when the text holds no quote.
     */
    public static PriceData parsePriceData(String json, Gson gson) {
        if (json == null) {
            return null;
        }
        try {
            PriceData data = (gson == null ? GSON : gson).fromJson(json, PriceData.class);
            return data == null || data.getPrice_code() == null ? null : data;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
