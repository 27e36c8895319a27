/*
 * Maps an instrument code to its flag drawable by looking it up in two parallel arrays, with a
 * default flag for codes that are not listed.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.tools;

import prmt.fx678.fina.gold.jiaoyu.R;

public class PriceFlagHelper {
    /**
     * code must be non-null, because equals is called on it. Matching is exact and case-sensitive.
     */
    public static int getFlagResource(String code) {
        // Index i here pairs with index i in resources, so any insert or removal must be made at
        // the same position in both arrays.
        String codes[] = {"USD", "EURUSD", "GBPUSD", "USDJPY", "AUDUSD", "USDCHF", "USDCAD", "NZDUSD", "USDHKD",
                "USDSGD", "USDSEK", "USDRUB", "USDCNY", "EURGBP", "EURJPY", "USDNOK", "USDMXN", "AUDJPY", "GBPJPY",
                "EURCHF", "EURCAD", "GBPCAD", "GBPCHF", "AUDCAD", "AUDCHF", "CADJPY", "CHFJPY", "GBPAUD", "EURAUD",
                "EURNZD", "GBPNZD", "AUDNZD", "NZDJPY", "NZDCAD", "USDZAR", "NZDCHF", "CADCHF", "USDDKK", "USDTRY",
                "USDCNH", "CNYHKD", "EURCNY", "AUDCNY", "GBPCNY", "CNYJPY", "CADCNY", "BTCUSD"};
        int resources[] = {R.drawable.price_flag_usd, R.drawable.price_flag_eurusd, R.drawable.price_flag_gbpusd,
                R.drawable.price_flag_usdjpy, R.drawable.price_flag_audusd, R.drawable.price_flag_usdchf,
                R.drawable.price_flag_usdcad, R.drawable.price_flag_nzdusd, R.drawable.price_flag_usdhkd,
                R.drawable.price_flag_usdsgd, R.drawable.price_flag_usdsek, R.drawable.price_flag_usdrub,
                R.drawable.price_flag_usdcny, R.drawable.price_flag_eurgbp, R.drawable.price_flag_eurjpy,
                R.drawable.price_flag_usdnok, R.drawable.price_flag_usdmxn, R.drawable.price_flag_audjpy,
                R.drawable.price_flag_gbpjpy, R.drawable.price_flag_eurchf, R.drawable.price_flag_eurcad,
                R.drawable.price_flag_gbpcad, R.drawable.price_flag_gbpchf, R.drawable.price_flag_audcad,
                R.drawable.price_flag_audchf, R.drawable.price_flag_cadjpy, R.drawable.price_flag_chfjpy,
                R.drawable.price_flag_gbpaud, R.drawable.price_flag_euraud, R.drawable.price_flag_eurnzd,
                R.drawable.price_flag_gbpnzd, R.drawable.price_flag_audnzd, R.drawable.price_flag_nzdjpy,
                R.drawable.price_flag_nzdcad, R.drawable.price_flag_usdzar, R.drawable.price_flag_nzdchf,
                R.drawable.price_flag_cadchf, R.drawable.price_flag_usddkk, R.drawable.price_flag_usdtry,
                R.drawable.price_flag_usdcny, R.drawable.price_flag_cnyhkd, R.drawable.price_flag_eurcny,
                R.drawable.price_flag_audcny, R.drawable.price_flag_gbpcny, R.drawable.price_flag_cnyjpy,
                R.drawable.price_flag_cadcny,R.drawable.price_flag_btcusd};
        int resource = R.drawable.price_flag_defult;
        // Linear search that stops at the first match. Example: "GBPUSD" sits at index 2, so
        // price_flag_gbpusd is returned; "gbpusd" matches nothing and gets the default.
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                // Guards against a code array longer than the resource array. A code past the end
                // falls back to the default.
                if (i < resources.length) {
                    resource = resources[i];
                    break;
                }
            }
        }
        return resource;
    }
}
