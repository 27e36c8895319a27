package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the price alert service: it keeps each user's alerts (one per product; "0" is an
 * unset limit). A user's token is the MD5 of the user id, as the app's sign-in stand-in makes it.
 */
class AlertService {

    private final Map<String, Map<String, Map<String, String>>> alerts = new ConcurrentHashMap<>();

    void register(StandInServer server) {
        server.route("/alert/list", this::list);
        server.route("/alert/single", this::single);
        server.route("/alert/set", this::set);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String object(Map<String, String> fields) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append(Json.str(e.getKey())).append(':').append(Json.str(e.getValue()));
        }
        return out.append('}').toString();
    }

    /** GET alert/list?userid=...: the user's alerts. */
    private String list(Map<String, String> p) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> alert : alerts.getOrDefault(p.get("userid"), Map.of()).values()) {
            out.append(out.length() > 0 ? "," : "").append(object(alert));
        }
        return "{\"code\":\"0\",\"warn\":[" + out + "]}";
    }

    /** GET alert/single?usertoken=...&code=...: the user's alert for one product, code "1" when none. */
    private String single(Map<String, String> p) {
        for (Map.Entry<String, Map<String, Map<String, String>>> user : alerts.entrySet()) {
            if (md5(user.getKey()).equals(p.get("usertoken"))) {
                Map<String, String> alert = user.getValue().get(p.get("code"));
                if (alert != null) {
                    return "{\"code\":\"0\",\"warn\":" + object(limits(alert)) + "}";
                }
            }
        }
        return "{\"code\":\"1\",\"warn\":null}";
    }

    /** GET alert/set: sets (or, with every limit "0", removes) the user's alert for one product. */
    private String set(Map<String, String> p) {
        String user = p.get("userid");
        if (user == null || user.isEmpty() || !md5(user).equals(p.get("usertoken"))) {
            return "{\"code\":\"2\",\"warn\":null}";
        }
        Map<String, String> alert = new LinkedHashMap<>();
        for (String key : new String[]{"excode", "code", "excode_name", "code_name", "up", "down", "rate"}) {
            String value = p.getOrDefault(key, "");
            alert.put(key, value.isEmpty() && Set.of("up", "down", "rate").contains(key) ? "0" : value);
        }
        Map<String, Map<String, String>> mine = alerts.computeIfAbsent(user, k -> new ConcurrentHashMap<>());
        if ("0".equals(alert.get("up")) && "0".equals(alert.get("down")) && "0".equals(alert.get("rate"))) {
            mine.remove(alert.get("code"));
        } else {
            mine.put(alert.get("code"), alert);
        }
        return "{\"code\":\"0\",\"warn\":" + object(limits(alert)) + "}";
    }

    private static Map<String, String> limits(Map<String, String> alert) {
        Map<String, String> limits = new LinkedHashMap<>();
        for (String key : new String[]{"up", "down", "rate"}) {
            limits.put(key, alert.get(key));
        }
        return limits;
    }
}
