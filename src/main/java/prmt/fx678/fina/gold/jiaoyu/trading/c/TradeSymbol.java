/*
 * Holds one symbol's columns as TradeDbHelper reads and writes them. Every field is a String
 * except sortIndex, so decimal, max and min stay text until a caller parses them. It is a plain
 * mutable holder with no checks, and key selects the row in lookups and updates.
 */
package prmt.fx678.fina.gold.jiaoyu.trading.c;

/** A trade symbol of the trade config: its key (trade code), quote code and exchange, decimals, lot limits and spread. */
public class TradeSymbol {
    private String key;
    private String code;
    private String name;
    private String excode;
    private String whName;
    private String decimal;
    private String max;
    private String min;
    private String buySpread;
    /**
     * TradeDbHelper splits symbols by this text, "1" or "2".
     */
    private String type;
    /**
     * Filled from the stored order on a query and written back by updateSymbols; insertSymbol
     * ignores it and stores its own argument.
     */
    private int sortIndex;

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

    public String getExcode() {
        return excode;
    }

    public void setExcode(String excode) {
        this.excode = excode;
    }

    public String getWhName() {
        return whName;
    }

    public void setWhName(String whName) {
        this.whName = whName;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getBuySpread() {
        return buySpread;
    }

    public void setBuySpread(String buySpread) {
        this.buySpread = buySpread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
