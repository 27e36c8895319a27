package prmt.fx678.fina.gold.jiaoyu.m125.config;

/**
 * The chart indicators by slot: 0-4 master (MA, BOLL, EXPMA, CDP pivot, TD run counter), 5-16
 * deputy (MACD, VOL, RSI, KDJ, CCI, PSY, WR, DMI, ROC, TRIX, MTM, DMA), with their default
 * parameters, line colours and value labels.
 */
public class IndicatorConfig {

    public static final String[] NAMES = {"MA", "BOLL", "EXPMA", "CDP", "TD", "MACD", "VOL", "RSI", "KDJ",
            "CCI", "PSY", "WR", "DMI", "ROC", "TRIX", "MTM", "DMA"};

    /** Default parameters of each slot. */
    public static final int[][] PARAMS = {{5, 10, 20, 30, 60, 120, 250, 360}, {20, 20}, {5, 10, 20, 60}, {},
            {4, 9}, {12, 26, 9}, {}, {6, 12, 24}, {9, 3, 3}, {14}, {12}, {10, 6}, {14, 6}, {12, 6}, {12, 9},
            {12, 6}, {10, 50}};

    private static final String[] PALETTE = {"#FFF5A623", "#FF4A90E2", "#FFD0021B", "#FF7ED321", "#FF9013FE",
            "#FF8B572A", "#FF50E3C2", "#FFB8E986"};

    /** Default line colours of each slot. */
    public static final String[][] COLORS = {palette(8), palette(3), palette(4), palette(5), palette(3),
            palette(3), palette(1), palette(3), palette(3), palette(1), palette(1), palette(2), palette(4),
            palette(2), palette(2), palette(2), palette(2)};

    /** The value label before each line's value. */
    public static final String[][] PARAM_LABELS = {new String[8], new String[]{"UP:", "MB:", "DN:"}, new String[4],
            {"PP:", "R1:", "S1:", "R2:", "S2:"}, {"信号:", "计数:", "参考价:"}, {"DIF:", "DEA:", "MACD:"}, {"VOL:"},
            {"RSI1:", "RSI2:", "RSI3:"}, {"K:", "D:", "J:"}, {"CCI:"}, {"PSY:"}, {"WR1:", "WR2:"},
            {"+DI:", "-DI:", "ADX:", "ADXR:"}, {"ROC:", "MAROC:"}, {"TRIX:", "MATRIX:"}, {"MTM:", "MAMTM:"},
            {"DDD:", "AMA:"}};

    public static final String[] MA_LABELS_EIGHT = new String[8];
    public static final String[] MA_LABELS_FOUR = new String[4];

    private static String[] palette(int count) {
        String[] colors = new String[count];
        System.arraycopy(PALETTE, 0, colors, 0, count);
        return colors;
    }
}
