/*
 * Carries one product's quote between the quote push, the list screens and the detail screen. It
 * can travel in an Intent as a Parcelable, written and read field by field in one fixed order, and
 * it also implements Serializable. All accessors are plain gets and sets with no checks, so any
 * field may be null until it is set.
 */
package prmt.fx678.fina.gold.jiaoyu.m121.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One product's quote. Prices are text as the quote server sends them; price_quotetime is in epoch
 * seconds and price_Decimal ("0".."4") the number of decimals. The JSON keys are the field names.
 */
public class PriceData implements Parcelable, Serializable {

    /**
     * Java serialization checks this number when reading a stored copy back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * price_code together with price_excode identifies a product; the main screen matches rows and
     * pushes on both.
     */
    private String price_code;
    private String price_excode;
    private String price_name;
    /**
     * Null until the first quote; the main screen shows "--" while it is null.
     */
    private String price_last;
    private String price_open;
    private String price_high;
    private String price_low;
    private String price_lastclose;
    /**
     * Signed change as text. Its sign picks the colour on the main screen, and text that is not a
     * number counts as unchanged.
     */
    private String price_updown;
    private String price_updownrate;
    private String price_quotetime;
    /**
     * Set to "2" on rows built from the watchlist before their first quote.
     */
    private String price_Decimal;
    private String price_limitpoint;
    private String price_buyselldc;
    private String p_start;
    private String p_middle;
    private String p_end;
    private String p_draw;
    private String priceExCodeT;
    private String priceTTJbuy;
    private String priceTTJsell;
    /** Whether the row was updated by a live push. */
    private boolean udp_flag;
    /** Colour indexes of the change fields: 0 red (up), 1 green (down), 2 grey (unchanged). */
    private int updownrate_textcolor;
    /**
     * Same index scheme as updownrate_textcolor, for the last price.
     */
    private int last_textcolor;

    /**
     * No-argument constructor for code that fills the fields by setters, such as the main screen's
     * new watchlist rows.
     */
    public PriceData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so a new field must be added at the same place in both methods, or every later field
     * is read into the wrong one.
     */
    protected PriceData(Parcel in) {
        price_code = in.readString();
        price_excode = in.readString();
        price_name = in.readString();
        price_last = in.readString();
        price_open = in.readString();
        price_high = in.readString();
        price_low = in.readString();
        price_lastclose = in.readString();
        price_updown = in.readString();
        price_updownrate = in.readString();
        price_quotetime = in.readString();
        price_Decimal = in.readString();
        price_limitpoint = in.readString();
        price_buyselldc = in.readString();
        p_start = in.readString();
        p_middle = in.readString();
        p_end = in.readString();
        p_draw = in.readString();
        priceExCodeT = in.readString();
        priceTTJbuy = in.readString();
        priceTTJsell = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false.
        udp_flag = in.readByte() != 0;
        // The two colour indexes come last, as ints, matching the end of writeToParcel.
        updownrate_textcolor = in.readInt();
        last_textcolor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price_code);
        dest.writeString(price_excode);
        dest.writeString(price_name);
        dest.writeString(price_last);
        dest.writeString(price_open);
        dest.writeString(price_high);
        dest.writeString(price_low);
        dest.writeString(price_lastclose);
        dest.writeString(price_updown);
        dest.writeString(price_updownrate);
        dest.writeString(price_quotetime);
        dest.writeString(price_Decimal);
        dest.writeString(price_limitpoint);
        dest.writeString(price_buyselldc);
        dest.writeString(p_start);
        dest.writeString(p_middle);
        dest.writeString(p_end);
        dest.writeString(p_draw);
        dest.writeString(priceExCodeT);
        dest.writeString(priceTTJbuy);
        dest.writeString(priceTTJsell);
        // Written as one byte, which the reading constructor turns back into a boolean with != 0.
        dest.writeByte((byte) (udp_flag ? 1 : 0));
        dest.writeInt(updownrate_textcolor);
        dest.writeInt(last_textcolor);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: the platform calls createFromParcel to rebuild each PriceData from
     * an Intent or Bundle, and newArray for arrays of it.
     */
    public static final Creator<PriceData> CREATOR = new Creator<PriceData>() {
        @Override
        public PriceData createFromParcel(Parcel in) {
            return new PriceData(in);
        }

        @Override
        public PriceData[] newArray(int size) {
            return new PriceData[size];
        }
    };

    public String getPrice_code() {
        return price_code;
    }

    public void setPrice_code(String price_code) {
        this.price_code = price_code;
    }

    public String getPrice_excode() {
        return price_excode;
    }

    public void setPrice_excode(String price_excode) {
        this.price_excode = price_excode;
    }

    public String getPrice_name() {
        return price_name;
    }

    /**
     * The main screen copies the watchlist name onto each pushed quote, so a row keeps its name
     * after a push.
     */
    public void setPrice_name(String price_name) {
        this.price_name = price_name;
    }

    public String getPrice_last() {
        return price_last;
    }

    public void setPrice_last(String price_last) {
        this.price_last = price_last;
    }

    public String getPrice_open() {
        return price_open;
    }

    public void setPrice_open(String price_open) {
        this.price_open = price_open;
    }

    public String getPrice_high() {
        return price_high;
    }

    public void setPrice_high(String price_high) {
        this.price_high = price_high;
    }

    public String getPrice_low() {
        return price_low;
    }

    public void setPrice_low(String price_low) {
        this.price_low = price_low;
    }

    public String getPrice_lastclose() {
        return price_lastclose;
    }

    public void setPrice_lastclose(String price_lastclose) {
        this.price_lastclose = price_lastclose;
    }

    public String getPrice_updown() {
        return price_updown;
    }

    public void setPrice_updown(String price_updown) {
        this.price_updown = price_updown;
    }

    public String getPrice_updownrate() {
        return price_updownrate;
    }

    public void setPrice_updownrate(String price_updownrate) {
        this.price_updownrate = price_updownrate;
    }

    public String getPrice_quotetime() {
        return price_quotetime;
    }

    public void setPrice_quotetime(String price_quotetime) {
        this.price_quotetime = price_quotetime;
    }

    public String getPrice_Decimal() {
        return price_Decimal;
    }

    public void setPrice_Decimal(String price_Decimal) {
        this.price_Decimal = price_Decimal;
    }

    public String getPrice_limitpoint() {
        return price_limitpoint;
    }

    public void setPrice_limitpoint(String price_limitpoint) {
        this.price_limitpoint = price_limitpoint;
    }

    public String getPrice_buyselldc() {
        return price_buyselldc;
    }

    public void setPrice_buyselldc(String price_buyselldc) {
        this.price_buyselldc = price_buyselldc;
    }

    public String getP_start() {
        return p_start;
    }

    public void setP_start(String p_start) {
        this.p_start = p_start;
    }

    public String getP_middle() {
        return p_middle;
    }

    public void setP_middle(String p_middle) {
        this.p_middle = p_middle;
    }

    public String getP_end() {
        return p_end;
    }

    public void setP_end(String p_end) {
        this.p_end = p_end;
    }

    public String getP_draw() {
        return p_draw;
    }

    public void setP_draw(String p_draw) {
        this.p_draw = p_draw;
    }

    public String getPriceExCodeT() {
        return priceExCodeT;
    }

    public void setPriceExCodeT(String priceExCodeT) {
        this.priceExCodeT = priceExCodeT;
    }

    public String getPriceTTJbuy() {
        return priceTTJbuy;
    }

    public void setPriceTTJbuy(String priceTTJbuy) {
        this.priceTTJbuy = priceTTJbuy;
    }

    public String getPriceTTJsell() {
        return priceTTJsell;
    }

    public void setPriceTTJsell(String priceTTJsell) {
        this.priceTTJsell = priceTTJsell;
    }

    public boolean isUdp_flag() {
        return udp_flag;
    }

    /**
     * The main screen sets this on each pushed quote it places in a row.
     */
    public void setUdp_flag(boolean udp_flag) {
        this.udp_flag = udp_flag;
    }

    public int getUpdownrate_textcolor() {
        return updownrate_textcolor;
    }

    public void setUpdownrate_textcolor(int updownrate_textcolor) {
        this.updownrate_textcolor = updownrate_textcolor;
    }

    public int getLast_textcolor() {
        return last_textcolor;
    }

    public void setLast_textcolor(int last_textcolor) {
        this.last_textcolor = last_textcolor;
    }
}
