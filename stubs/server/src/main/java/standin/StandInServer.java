package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the servers the app talks to, in one program on 127.0.0.1: the quote push (UDP)
 * and the HTTP APIs, all computed from the prices of prices.txt (see Market).
 * Start: java -cp stubs/server/target/classes standin.StandInServer [udpPort httpPort]
 * (the app's settings resource, res/values/settings.xml, names the ports 18601 and 18602).
 */
public class StandInServer {

    public static final int UDP_PORT = 18601;
    public static final int HTTP_PORT = 18602;

    public final Market market = new Market();
    public final QuoteServer quotes;
    private final HttpServer http;

    public StandInServer(int udpPort, int httpPort, long stepMillis) throws IOException {
        quotes = new QuoteServer(market, udpPort, stepMillis);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        route("/quotes", this::quotes);
        route("/kline", this::kline);
        route("/timeshare", this::timeShare);
        route("/ticks", this::ticks);
        new AlertService().register(this);
        new AnalystService().register(this);
        new TradeService(market, httpPort).register(this);
        http.start();
    }

    /** An HTTP API: the request's parameters (query and form) in, the JSON text out. */
    interface Api {
        String answer(Map<String, String> params);
    }

    void route(String path, Api api) {
        http.createContext(path, exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = api.answer(params(exchange)).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, form}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Bars a page of K-line data holds at most. */
    public static final int KLINE_PAGE = 110;

    /**
     * GET /kline?code&period&cursor: up to KLINE_PAGE bars of the period before the cursor (epoch
     * seconds, 0 for the newest), oldest first. Minute and hour bars carry their end time, day,
     * week and month bars their start.
     */
    private String kline(Map<String, String> params) {
        Market.Product p = market.get(params.getOrDefault("code", ""));
        if (p == null) {
            return "{\"more\":" + KLINE_PAGE + ",\"data\":[]}";
        }
        String period = params.getOrDefault("period", "day").replace("hr", "hour");
        long cursor = Long.parseLong(params.getOrDefault("cursor", "0"));
        boolean intraday = !period.equals("day") && !period.equals("week") && !period.equals("month");
        if (intraday && cursor > 0) {
            cursor -= Market.periodSeconds(period);
        }
        java.util.List<long[]> bars = market.barStarts(period, cursor, KLINE_PAGE);
        StringBuilder out = new StringBuilder();
        for (int i = bars.size() - 1; i >= 0; i--) {
            long[] bar = bars.get(i);
            double[] ohlc = p.ohlc(bar[0], bar[1]);
            long time = intraday ? Market.nextBar(period, bar[0]) : bar[0];
            out.append(out.length() > 0 ? "," : "").append("{\"dateUnix\":").append(time)
                    .append(",\"open\":").append(p.format(ohlc[0])).append(",\"high\":").append(p.format(ohlc[1]))
                    .append(",\"low\":").append(p.format(ohlc[2])).append(",\"close\":").append(p.format(ohlc[3]))
                    .append(",\"vol\":").append(volume(p, bar[0])).append('}');
        }
        return "{\"more\":" + KLINE_PAGE + ",\"data\":[" + out + "]}";
    }

    /** A volume for the bar, computed from its start and the product. */
    static long volume(Market.Product p, long start) {
        return 1000 + Math.floorMod((start / 60) * 31 + p.code.hashCode(), 9000);
    }

    /**
     * GET /timeshare?code&days&step: the price each step (seconds) from the start of the first of
     * the days to now, with its running average and a volume, and the close before those days.
     */
    private String timeShare(Map<String, String> params) {
        Market.Product p = market.get(params.getOrDefault("code", ""));
        if (p == null) {
            return "{\"lastclose\":\"0\",\"data\":[]}";
        }
        int days = Integer.parseInt(params.getOrDefault("days", "1"));
        int step = Integer.parseInt(params.getOrDefault("step", "300"));
        long now = System.currentTimeMillis() / 1000;
        long first = Market.dayStart(now) - (days - 1) * 86400L;
        StringBuilder out = new StringBuilder();
        double sum = 0;
        int count = 0;
        for (long t = first; t <= now; t += step) {
            double price = p.priceAt(Math.min(t + step - 1, now));
            sum += price;
            count++;
            out.append(out.length() > 0 ? "," : "").append("{\"dateUnix\":").append(t).append(",\"close\":")
                    .append(p.format(price)).append(",\"avg\":").append(p.format(sum / count))
                    .append(",\"vol\":").append(volume(p, t)).append('}');
        }
        return "{\"lastclose\":\"" + p.format(p.priceAt(first - 1)) + "\",\"data\":[" + out + "]}";
    }

    /** GET /ticks?code: the latest 30 trades, one a minute, newest first. */
    private String ticks(Map<String, String> params) {
        Market.Product p = market.get(params.getOrDefault("code", ""));
        StringBuilder out = new StringBuilder();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; p != null && i < 30; i++) {
            long t = now - i * 60L;
            out.append(out.length() > 0 ? "," : "").append("{\"time\":").append(t).append(",\"price\":\"")
                    .append(p.format(p.priceAt(t))).append("\",\"vol\":").append(volume(p, t) / 10).append('}');
        }
        return "[" + out + "]";
    }

    /** GET /quotes?codes=EX|CODE,EX|CODE: the quotes of the known products, in the order asked. */
    private String quotes(Map<String, String> params) {
        StringBuilder out = new StringBuilder("[");
        for (String item : params.getOrDefault("codes", "").split(",")) {
            Market.Product p = market.get(item.substring(item.indexOf('|') + 1));
            if (p != null) {
                out.append(out.length() > 1 ? "," : "").append(market.quoteJson(p));
            }
        }
        return out.append("]").toString();
    }

    public void close() {
        quotes.close();
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int udp = args.length > 0 ? Integer.parseInt(args[0]) : UDP_PORT;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT;
        new StandInServer(udp, port, 1000);
        System.out.println("stand-in servers on 127.0.0.1: UDP " + udp + ", HTTP " + port);
        Thread.currentThread().join();
    }
}
