package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the trade server: the trade config, the trade quote text, and the order channel
 * (MarketOpen, MarketClose, LimitOpen, LimitClose) that keeps each account's positions and
 * pending orders, checks the token, lots, prices and stop rules, and answers "-1018" (done) or
 * the matching error code. Ranks and traders' orders are computed from the positions held.
 */
class TradeService {

    /** A trade symbol: its key is the quote code. */
    static final class Symbol {
        final String key, excode, name;
        final int decimals;
        final BigDecimal min, max, spread, limitPoint;

        Symbol(String key, String excode, String name, int decimals, String min, String max, String spread, String limitPoint) {
            this.key = key;
            this.excode = excode;
            this.name = name;
            this.decimals = decimals;
            this.min = new BigDecimal(min);
            this.max = new BigDecimal(max);
            this.spread = new BigDecimal(spread);
            this.limitPoint = new BigDecimal(limitPoint);
        }
    }

    /** An open position or a pending order. */
    static final class Order {
        String id, user, key, side;
        BigDecimal units, price, stopLoss = BigDecimal.ZERO, takeProfit = BigDecimal.ZERO;
        long time;
    }

    private final Market market;
    private final int httpPort;
    private final Map<String, Symbol> symbols = new LinkedHashMap<>();
    private final List<Order> positions = new ArrayList<>();
    private final List<Order> pending = new ArrayList<>();
    private int nextTicket = 1000;

    TradeService(Market market, int httpPort) {
        this.market = market;
        this.httpPort = httpPort;
        for (Symbol s : new Symbol[]{
                new Symbol("XAU", "WGJS", "现货黄金", 2, "0.01", "100", "0.50", "1.00"),
                new Symbol("XAG", "WGJS", "现货白银", 3, "0.01", "100", "0.020", "0.050"),
                new Symbol("GLNC", "COMEX", "纽约黄金", 1, "1", "50", "0.3", "1.0"),
                new Symbol("SLNC", "COMEX", "纽约白银", 3, "1", "50", "0.020", "0.050")}) {
            symbols.put(s.key, s);
        }
    }

    void register(StandInServer server) {
        server.route("/fx678/1706/trade/server.php", p -> config());
        server.route("/fx678/1706/trade/rank2.php", this::ranks);
        server.route("/fx678/1706/trade/traderorders.php", p -> orders(p.get("traderid"), p.get("code")));
        server.route("/fx678/1706/trade/orders2.php", p -> orders(null, p.get("code")));
        server.route("/fx678/1706/trade/real.php", p -> p.getOrDefault("dp", "").isEmpty()
                ? "{\"code\":1,\"msg\":\"请先登录\"}" : "{\"code\":0,\"msg\":\"开户申请已受理\"}");
        server.route("/trade/quotes", p -> quoteText());
        server.route("/trade/positions", this::positions);
        server.route("/trade/order", p -> order(p.getOrDefault("cmd", "")));
    }

    private String config() {
        StringBuilder codes = new StringBuilder();
        StringBuilder all = new StringBuilder();
        for (Symbol s : symbols.values()) {
            all.append(all.length() > 0 ? "," : "").append(Json.str(s.key));
            codes.append(codes.length() > 0 ? "," : "").append(Json.str(s.key)).append(":{\"excode\":")
                    .append(Json.str(s.excode)).append(",\"code\":").append(Json.str(s.key)).append(",\"name\":")
                    .append(Json.str(s.name)).append(",\"decimal\":\"").append(s.decimals).append("\",\"min\":\"")
                    .append(s.min).append("\",\"max\":\"").append(s.max).append("\",\"buyspread\":\"").append(s.spread)
                    .append("\"}");
        }
        return "{\"code\":0,\"version\":\"1\",\"wh\":{\"name\":\"WH\",\"trade_server_ip\":\"127.0.0.1:" + httpPort
                + "\",\"trade_default\":[\"XAU\",\"XAG\"],\"trade_all\":[" + all + "],\"trade_code\":{" + codes + "}}}";
    }

    private BigDecimal last(Symbol s) {
        return BigDecimal.valueOf(market.get(s.key).priceAt(System.currentTimeMillis() / 1000))
                .setScale(s.decimals, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal buy(Symbol s) {
        return last(s).add(s.spread);
    }

    /** key|buy|sell|high|low|time|limitpoint|buyselldc for each symbol. */
    String quoteText() {
        StringBuilder out = new StringBuilder();
        long now = System.currentTimeMillis() / 1000;
        for (Symbol s : symbols.values()) {
            Market.Product p = market.get(s.key);
            double[] day = p.ohlc(Market.dayStart(now), now + 1);
            out.append(out.length() > 0 ? "|" : "").append(s.key).append('|').append(buy(s)).append('|').append(last(s))
                    .append('|').append(p.format(day[1])).append('|').append(p.format(day[2])).append('|').append(now)
                    .append('|').append(s.limitPoint).append('|').append(s.spread);
        }
        return out.toString();
    }

    private BigDecimal profit(Order o) {
        Symbol s = symbols.get(o.key);
        BigDecimal close = "0".equals(o.side) ? last(s) : buy(s);
        BigDecimal diff = "0".equals(o.side) ? close.subtract(o.price) : o.price.subtract(close);
        return diff.multiply(o.units).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private synchronized String positions(Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        StringBuilder out = new StringBuilder();
        for (Order o : positions) {
            if (o.user.equals(user) && AlertService.md5(user).equals(p.get("token"))) {
                out.append(out.length() > 0 ? "," : "").append("{\"id\":\"").append(o.id).append("\",\"key\":\"")
                        .append(o.key).append("\",\"side\":\"").append(o.side).append("\",\"units\":\"").append(o.units)
                        .append("\",\"price\":\"").append(o.price).append("\",\"stopLoss\":\"").append(o.stopLoss)
                        .append("\",\"targetProfit\":\"").append(o.takeProfit).append("\",\"floatProfitLoss\":\"")
                        .append(profit(o)).append("\"}");
            }
        }
        return "[" + out + "]";
    }

    private synchronized String ranks(Map<String, String> p) {
        Map<String, BigDecimal> byTrader = new LinkedHashMap<>();
        for (Order o : positions) {
            if (matches(o, p.get("code"))) {
                byTrader.merge(o.user, profit(o), BigDecimal::add);
            }
        }
        List<Map.Entry<String, BigDecimal>> ranked = new ArrayList<>(byTrader.entrySet());
        ranked.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, BigDecimal> e : ranked) {
            out.append(out.length() > 0 ? "," : "").append("{\"traderid\":\"").append(e.getKey())
                    .append("\",\"name\":\"交易员").append(e.getKey()).append("\",\"profit\":\"").append(e.getValue())
                    .append("\"}");
        }
        return "{\"code\":0,\"data\":[" + out + "]}";
    }

    private static boolean matches(Order o, String code) {
        return code == null || code.isEmpty() || "0".equals(code) || o.key.equals(code);
    }

    private synchronized String orders(String trader, String code) {
        StringBuilder out = new StringBuilder();
        for (Order o : positions) {
            if (matches(o, code) && (trader == null || o.user.equals(trader))) {
                out.append(out.length() > 0 ? "," : "").append("{\"id\":\"").append(o.id).append("\",\"traderid\":\"")
                        .append(o.user).append("\",\"name\":\"交易员").append(o.user).append("\",\"code\":\"").append(o.key)
                        .append("\",\"side\":\"").append(o.side).append("\",\"units\":\"").append(o.units)
                        .append("\",\"price\":\"").append(o.price).append("\",\"time\":\"").append(o.time).append("\"}");
            }
        }
        return "{\"code\":0,\"data\":[" + out + "]}";
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The order channel: one command in, its reply code out. */
    synchronized String order(String command) {
        String[] f = command.trim().split("\\|", -1);
        String kind = f[0];
        int fields = "MarketOpen".equals(kind) ? 7 : "MarketClose".equals(kind) ? 8
                : "LimitOpen".equals(kind) ? 9 : "LimitClose".equals(kind) ? 10 : -1;
        if (fields < 0 || f.length != fields) {
            return "-1027";
        }
        String user = f[fields - 2];
        String token = f[fields - 1];
        if (user.isEmpty()) {
            return "-1020";
        }
        if (!AlertService.md5(user).equals(token)) {
            return "-1022";
        }
        Symbol s = symbols.get(f[1]);
        BigDecimal units = number(f[2]);
        BigDecimal price = number(f[3]);
        if (s == null) {
            return "-1013";
        }
        if (units == null) {
            return "-1023";
        }
        if (price == null) {
            return "-1025";
        }
        if (units.signum() <= 0 || units.compareTo(s.max) > 0 || units.remainder(s.min).signum() != 0) {
            return "-1000";
        }
        switch (kind) {
            case "MarketOpen": {
                BigDecimal quote = "0".equals(f[4]) ? buy(s) : last(s);
                if (price.subtract(quote).abs().compareTo(s.limitPoint) > 0) {
                    return "-1011";
                }
                positions.add(newOrder(user, s, f[4], units, quote));
                return "-1018";
            }
            case "MarketClose": {
                Order o = position(f[5], user);
                if (o == null) {
                    return "-1003";
                }
                if (f[4].equals(o.side) || !o.key.equals(s.key)) {
                    return "-1035";
                }
                if (units.compareTo(o.units) > 0) {
                    return "-1000";
                }
                BigDecimal quote = "1".equals(f[4]) ? last(s) : buy(s);
                if (price.subtract(quote).abs().compareTo(s.limitPoint) > 0) {
                    return "-1011";
                }
                o.units = o.units.subtract(units);
                if (o.units.signum() == 0) {
                    positions.remove(o);
                }
                return "-1018";
            }
            case "LimitOpen": {
                BigDecimal lp = s.limitPoint;
                if (price.compareTo(last(s).subtract(lp)) > 0 && price.compareTo(buy(s).add(lp)) < 0) {
                    return "-1012";
                }
                BigDecimal sl = number(f[5]);
                BigDecimal tp = number(f[6]);
                if (sl == null || tp == null || !stopsValid(f[4], price, sl, tp, lp)) {
                    return "-1037";
                }
                Order o = newOrder(user, s, f[4], units, price);
                o.stopLoss = sl;
                o.takeProfit = tp;
                pending.add(o);
                return "-1018";
            }
            default: {
                Order o = position(f[7], user);
                if (o == null) {
                    return "-1003";
                }
                BigDecimal sl = number(f[5]);
                BigDecimal tp = number(f[6]);
                BigDecimal quote = "1".equals(f[4]) ? last(s) : buy(s);
                if (sl == null || tp == null || !stopsValid(o.side, quote, sl, tp, s.limitPoint)) {
                    return "-1037";
                }
                if (sl.compareTo(o.stopLoss) == 0 && tp.compareTo(o.takeProfit) == 0) {
                    return "-1006";
                }
                o.stopLoss = sl;
                o.takeProfit = tp;
                return "-1018";
            }
        }
    }

    private Order newOrder(String user, Symbol s, String side, BigDecimal units, BigDecimal price) {
        Order o = new Order();
        o.id = String.valueOf(nextTicket++);
        o.user = user;
        o.key = s.key;
        o.side = side;
        o.units = units;
        o.price = price;
        o.time = System.currentTimeMillis() / 1000;
        return o;
    }

    /** A buy's stop-loss lies below price - lp and its take-profit above price + lp; a sell's the other way; 0 is unset. */
    private static boolean stopsValid(String side, BigDecimal price, BigDecimal sl, BigDecimal tp, BigDecimal lp) {
        boolean buy = "0".equals(side);
        boolean slOk = sl.signum() == 0 || (buy ? sl.compareTo(price.subtract(lp)) < 0 : sl.compareTo(price.add(lp)) > 0);
        boolean tpOk = tp.signum() == 0 || (buy ? tp.compareTo(price.add(lp)) > 0 : tp.compareTo(price.subtract(lp)) < 0);
        return slOk && tpOk;
    }

    private Order position(String ticket, String user) {
        for (Order o : positions) {
            if (o.id.equals(ticket) && o.user.equals(user)) {
                return o;
            }
        }
        return null;
    }
}
