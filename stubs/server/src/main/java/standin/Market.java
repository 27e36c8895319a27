package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN market of the stand-in servers: the prices of prices.txt (one a day, the last at the
 * server's start), a price for any past minute between them, and live prices moved on step by
 * step from the last one. Quotes and bars are computed from these prices.
 */
public class Market {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final long DAY = 86400;

    /** One product and its prices. */
    public static class Product {
        public final String exchange, code, name;
        public final int decimals;
        final double[] daily;
        final long start;
        final List<long[]> liveTimes = new ArrayList<>();
        final List<Double> livePrices = new ArrayList<>();
        final Random random;

        Product(String exchange, String code, String name, int decimals, double[] daily, long now) {
            this.exchange = exchange;
            this.code = code;
            this.name = name;
            this.decimals = decimals;
            this.daily = daily;
            this.start = now;
            this.random = new Random(code.hashCode());
        }

        /** The price at a time in epoch seconds. */
        public synchronized double priceAt(long t) {
            for (int i = liveTimes.size() - 1; i >= 0; i--) {
                if (liveTimes.get(i)[0] <= t) {
                    return livePrices.get(i);
                }
            }
            double index = (daily.length - 1) - (start - t) / (double) DAY;
            if (index <= 0) {
                return daily[0];
            }
            if (index >= daily.length - 1) {
                return daily[daily.length - 1];
            }
            int i = (int) index;
            double f = index - i;
            double line = daily[i] + (daily[i + 1] - daily[i]) * f;
            // intraday swings that vanish at each day's price
            return line * (1 + 0.004 * Math.sin(Math.PI * f) * Math.sin(2 * Math.PI * t / 7200.0));
        }

        synchronized void step(long now) {
            double last = priceAt(now);
            double next = last * (1 + (random.nextDouble() - 0.5) * 0.0002);
            if (!liveTimes.isEmpty() && liveTimes.get(liveTimes.size() - 1)[0] == now) {
                livePrices.set(livePrices.size() - 1, next);
            } else {
                liveTimes.add(new long[]{now});
                livePrices.add(next);
            }
        }

        public String format(double price) {
            return String.format(Locale.US, "%." + decimals + "f", price);
        }

        /** Open, high, low and close of the prices in [from, to), sampled each minute and at each live step. */
        public synchronized double[] ohlc(long from, long to) {
            double open = priceAt(from), high = open, low = open, close = open;
            for (long t = from + 60; t < to; t += 60) {
                close = priceAt(t);
                high = Math.max(high, close);
                low = Math.min(low, close);
            }
            for (int i = 0; i < liveTimes.size(); i++) {
                long t = liveTimes.get(i)[0];
                if (t >= from && t < to) {
                    double p = livePrices.get(i);
                    high = Math.max(high, p);
                    low = Math.min(low, p);
                }
            }
            if (to - 1 > from) {
                close = priceAt(to - 1);
                high = Math.max(high, close);
                low = Math.min(low, close);
            }
            return new double[]{open, high, low, close};
        }
    }

    private final Map<String, Product> products = new LinkedHashMap<>();
    private final long start;

    public Market() {
        this(System.currentTimeMillis() / 1000);
    }

    public Market(long start) {
        this.start = start;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Market.class.getResourceAsStream("/prices.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                String[] p = f[4].trim().split(" +");
                double[] daily = new double[p.length];
                for (int i = 0; i < p.length; i++) {
                    daily[i] = Double.parseDouble(p[i]);
                }
                products.put(f[1], new Product(f[0], f[1], f[2], Integer.parseInt(f[3]), daily, start));
            }
        } catch (Exception e) {
            throw new IllegalStateException("prices.txt", e);
        }
    }

    public Product get(String code) {
        return products.get(code);
    }

    public Iterable<Product> all() {
        return products.values();
    }

    /** Moves every price on by one step. */
    public void step() {
        long now = System.currentTimeMillis() / 1000;
        for (Product p : products.values()) {
            p.step(now);
        }
    }

    /** The start of the trading day (Beijing time) that holds t. */
    public static long dayStart(long t) {
        return Instant.ofEpochSecond(t).atZone(ZONE).truncatedTo(ChronoUnit.DAYS).toEpochSecond();
    }

    /** The product's quote now, as the JSON object the app's quote bean reads. */
    public String quoteJson(Product p) {
        long now = System.currentTimeMillis() / 1000;
        long day = dayStart(now);
        double[] today = p.ohlc(day, now + 1);
        double last = p.priceAt(now);
        double lastClose = p.priceAt(day - 1);
        double change = last - lastClose;
        return "{\"price_code\":" + Json.str(p.code) + ",\"price_excode\":" + Json.str(p.exchange)
                + ",\"price_name\":" + Json.str(p.name) + ",\"price_Decimal\":\"" + p.decimals + "\""
                + ",\"price_last\":\"" + p.format(last) + "\",\"price_open\":\"" + p.format(today[0])
                + "\",\"price_high\":\"" + p.format(today[1]) + "\",\"price_low\":\"" + p.format(today[2])
                + "\",\"price_lastclose\":\"" + p.format(lastClose) + "\",\"price_updown\":\"" + p.format(change)
                + "\",\"price_updownrate\":\"" + String.format(Locale.US, "%.2f", change / lastClose * 100)
                + "\",\"price_quotetime\":\"" + now + "\"}";
    }

    /** The start of the bar of the given period that holds t. */
    public static long barStart(String period, long t) {
        ZonedDateTime z = Instant.ofEpochSecond(t).atZone(ZONE);
        switch (period) {
            case "day":
                return z.truncatedTo(ChronoUnit.DAYS).toEpochSecond();
            case "week":
                return z.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toEpochSecond();
            case "month":
                return z.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1).toEpochSecond();
            default:
                long len = periodSeconds(period);
                long day = dayStart(t);
                return day + (t - day) / len * len;
        }
    }

    /** The start of the bar after the one starting at barStart. */
    public static long nextBar(String period, long barStart) {
        ZonedDateTime z = Instant.ofEpochSecond(barStart).atZone(ZONE);
        switch (period) {
            case "day":
                return z.plusDays(1).toEpochSecond();
            case "week":
                return z.plusWeeks(1).toEpochSecond();
            case "month":
                return z.plusMonths(1).toEpochSecond();
            default:
                return barStart + periodSeconds(period);
        }
    }

    /** Length of a minute or hour period ("min1".."min60", "hour2", "hour4"). */
    public static long periodSeconds(String period) {
        if (period.startsWith("min")) {
            return 60L * Integer.parseInt(period.substring(3));
        }
        if (period.startsWith("hour")) {
            return 3600L * Integer.parseInt(period.substring(4));
        }
        throw new IllegalArgumentException("period " + period);
    }

    /**
     * Up to count bars of the period, newest first, each starting before the cursor (epoch
     * seconds; 0 for the newest), and none before the prices begin.
     */
    public List<long[]> barStarts(String period, long cursor, int count) {
        long now = System.currentTimeMillis() / 1000;
        long first = start - (long) (products.values().iterator().next().daily.length - 1) * DAY;
        long t = barStart(period, cursor <= 0 ? now : cursor - 1);
        List<long[]> starts = new ArrayList<>();
        while (starts.size() < count && nextBar(period, t) > first) {
            starts.add(new long[]{t, Math.min(nextBar(period, t), now + 1)});
            t = barStart(period, t - 1);
        }
        return starts;
    }
}
