/*
 * Holds one product's price alert as plain bean fields. There are three limits kept as text, each
 * with its own on/off switch, plus the product's identifiers and name.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.data;

/** A product's price alert as the app keeps it: the limits above, below and of the change in %, each on or off. */
public class AlertPrice {
    private String key;
    private String code;
    private String name;
    private String df;
    /**
     * Limits are kept as text; nothing here parses or checks them.
     */
    private String alertabove;
    private String alertbelow;
    private String alertchange100;
    /**
     * Each switch is separate from its limit, so a limit can be kept while it is off. All three
     * default to off.
     */
    private boolean alertabove_state;
    private boolean alertbelow_state;
    private boolean alertchange100_state;

    /**
     * Plain accessors with no checks; null means the value was never set.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDf() {
        return df;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public String getAlertabove() {
        return alertabove;
    }

    public void setAlertabove(String alertabove) {
        this.alertabove = alertabove;
    }

    public String getAlertbelow() {
        return alertbelow;
    }

    public void setAlertbelow(String alertbelow) {
        this.alertbelow = alertbelow;
    }

    /**
     * The change limit is in percent, held as text like the other limits.
     */
    public String getAlertchange100() {
        return alertchange100;
    }

    public void setAlertchange100(String alertchange100) {
        this.alertchange100 = alertchange100;
    }

    public boolean isAlertabove_state() {
        return alertabove_state;
    }

    public void setAlertabove_state(boolean alertabove_state) {
        this.alertabove_state = alertabove_state;
    }

    public boolean isAlertbelow_state() {
        return alertbelow_state;
    }

    public void setAlertbelow_state(boolean alertbelow_state) {
        this.alertbelow_state = alertbelow_state;
    }

    public boolean isAlertchange100_state() {
        return alertchange100_state;
    }

    public void setAlertchange100_state(boolean alertchange100_state) {
        this.alertchange100_state = alertchange100_state;
    }
}
