/*
 * Response holders for the alert REST calls: PriceWarn carries a code and a list of alerts, while
 * PriceSingleWarn carries a code and one alert.
 */
package prmt.fx678.fina.gold.jiaoyu.m000.network;

import java.util.List;

import prmt.fx678.fina.gold.jiaoyu.m121.data.AlertPrice2;
import prmt.fx678.fina.gold.jiaoyu.m121.data.SingleAlert;

/** Answers of the REST API ("0" is success). */
public class RestModel {

    public static class PriceWarn {
        public String code;
        public List<AlertPrice2> warn;
    }

    public static class PriceSingleWarn {
        public String code;
        public SingleAlert warn;
    }
}
