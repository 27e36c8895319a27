package prmt.fx678.fina.gold.jiaoyu.trading.tdata;

import java.util.List;
import java.util.Map;

/** The trade config (server.php): code 0 is success; Gson writes it back with the same keys. */
public class TConfigResponse {
    private int code;
    private String version;
    private Wh wh;

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    /** The trade server: its name and address, the default and all symbol keys, and each symbol. */
    public static class Wh {
        String name;
        String trade_server_ip;
        List<String> trade_default;
        List<String> trade_all;
        Map<String, Item> trade_code;
    }

    public static class Item {
        String excode;
        String code;
        String name;
        String decimal;
        String min;
        String max;
        String buyspread;
    }
}
