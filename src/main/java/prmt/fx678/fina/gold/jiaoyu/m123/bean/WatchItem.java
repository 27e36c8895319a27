package prmt.fx678.fina.gold.jiaoyu.m123.bean;

/** One product of a watchlist: its name, code, exchange and place in the list. */
public class WatchItem {

    private String name;
    private String code;
    private String exCode;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExCode() {
        return exCode;
    }

    /** The exchange key, such as PGOLD, SGE, COMEX, WH or WGJS. */
    public void setExCode(String exCode) {
        this.exCode = exCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
