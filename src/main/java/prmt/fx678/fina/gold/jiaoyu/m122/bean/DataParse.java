package prmt.fx678.fina.gold.jiaoyu.m122.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class DataParse {

    /** A page of bars, oldest first, from the chart data JSON; null when the text holds none. */
    public static ListDataMsg<KLineBean> getListDataMsg(String response) {
        try {
            return new Gson().fromJson(response, new TypeToken<ListDataMsg<KLineBean>>() { }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
