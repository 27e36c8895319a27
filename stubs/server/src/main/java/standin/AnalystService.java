package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * STAND-IN for the analyst service: analysts, strategies, answers and sayings from analysts.txt;
 * upvotes, collect marks, asked questions and messages kept per user and shown in later answers.
 * Lists of analysts come in pages of PAGE_SIZE; each item carries the next page's number.
 */
class AnalystService {

    static final int PAGE_SIZE = 3;

    private final List<String[]> analysts = new ArrayList<>();
    private final List<String[]> strategies = new ArrayList<>();
    private final List<String[]> answers = new ArrayList<>();
    private final List<String[]> sayings = new ArrayList<>();
    /** mark kind ("click", "collect", "question") → user → marked ids */
    private final Map<String, Map<String, Set<String>>> marks = new ConcurrentHashMap<>();
    /** user → questions asked: {id, time, question, answer} */
    private final Map<String, List<String[]>> asked = new ConcurrentHashMap<>();
    private final List<String> messages = new ArrayList<>();
    private int nextId = 9000;

    AnalystService() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AnalystService.class.getResourceAsStream("/analysts.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|");
                switch (f[0]) {
                    case "A": analysts.add(f); break;
                    case "S": strategies.add(f); break;
                    case "Q": answers.add(f); break;
                    case "N": sayings.add(f); break;
                    default: break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("analysts.txt", e);
        }
    }

    void register(StandInServer server) {
        Map<String, StandInServer.Api> apis = new LinkedHashMap<>();
        apis.put("strategyType", p -> "{\"code\":0,\"data\":[" + pairs("id", "0", "全部", "5", "黄金", "6", "外汇", "7", "原油", "8", "白银")
                + "],\"stars\":[" + pairs("star", "0", "全部", "5", "五星", "4", "四星", "3", "三星") + "]}");
        apis.put("strategyFiltrate", p -> list(filter(strategies, 1, p.get("assetType"), p.get("star")), this::item, ""));
        apis.put("strategyInfo", p -> {
            String[] a = analyst(p.get("id"));
            return a == null ? error("no analyst") : "{\"code\":0,\"data\":" + analystJson(a, "") + "}";
        });
        apis.put("strategyNotice", p -> list(by(strategies, p.get("id")), this::item, ",\"more\":" + PAGE_SIZE + ",\"buy\":0"));
        apis.put("strategyNote", p -> list(by(sayings, p.get("id")), s -> obj("id", s[2], "time", s[3], "content", s[4]), ",\"more\":" + PAGE_SIZE));
        apis.put("teacherFiltrate", this::teachers);
        apis.put("askAnswerList", p -> list(by(answers, p.get("id")), this::answer, ",\"refresh\":0,\"more\":" + PAGE_SIZE));
        apis.put("askRecommend", p -> list(answers.subList(0, Math.min(3, answers.size())), this::answer, ""));
        apis.put("askAnswerByAnalyst", p -> list(by(answers, p.get("id")), this::answer, ",\"more\":" + PAGE_SIZE));
        apis.put("analystAnswer", p -> list(by(answers, p.get("id")), this::answer, ",\"more\":" + PAGE_SIZE));
        apis.put("askAnswerDetail", p -> list(byId(answers, p.get("id")), this::answer, ",\"more\":0"));
        apis.put("myNotAskDetail", p -> list(asked.getOrDefault(p.get("id"), List.of()),
                q -> obj("id", q[0], "time", q[1], "question", q[2], "answer", q[3]), ",\"more\":0"));
        apis.put("myCollectQuestion", p -> list(marked(answers, "question", p.get("id"), 2), this::answer, ",\"more\":0"));
        apis.put("myCollectAsk", p -> list(marked(answers, "question", p.get("id"), 2), a -> obj("id", a[2], "time", a[3], "title", a[4], "content", a[5]), ""));
        apis.put("myCollectStrategy", p -> list(marked(strategies, "collect", p.get("id"), 1), this::item, ""));
        apis.put("askQuestionCollect", p -> toggle("question", p));
        apis.put("askStrategyCollect", p -> toggle("collect", p));
        apis.put("updateStrategyCollect", p -> toggle("collect", p));
        apis.put("updateStrategyClick", p -> toggle("click", p));
        apis.put("upAsk", this::ask);
        apis.put("deleteAnalystAnswer", p -> changeAnswer(p, null));
        apis.put("updateAnalystReply", p -> changeAnswer(p, p.get("reply")));
        apis.put("submitAnalystSms", p -> {
            if (p.getOrDefault("sms", "").isEmpty()) {
                return error("内容不能为空");
            }
            synchronized (messages) {
                messages.add(p.get("answerId") + ":" + p.get("sms"));
            }
            return "{\"code\":0,\"msg\":\"ok\"}";
        });
        for (Map.Entry<String, StandInServer.Api> api : apis.entrySet()) {
            server.route("/analyst/" + api.getKey(), api.getValue());
        }
    }

    private static String obj(String... kv) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            out.append(i > 0 ? "," : "").append(Json.str(kv[i])).append(':').append(Json.str(kv[i + 1]));
        }
        return out.append('}').toString();
    }

    private static String pairs(String key, String... idName) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < idName.length; i += 2) {
            out.append(i > 0 ? "," : "").append(obj(key, idName[i], "name", idName[i + 1]));
        }
        return out.toString();
    }

    private static String error(String msg) {
        return "{\"code\":1,\"msg\":" + Json.str(msg) + "}";
    }

    private static <T> String list(List<T> items, Function<T, String> json, String extra) {
        StringBuilder out = new StringBuilder();
        for (T item : items) {
            out.append(out.length() > 0 ? "," : "").append(json.apply(item));
        }
        return "{\"code\":0" + extra + ",\"data\":[" + out + "]}";
    }

    private String item(String[] s) {
        return obj("id", s[2], "time", s[3], "title", s[4], "content", s[5]);
    }

    private String answer(String[] a) {
        return obj("id", a[2], "time", a[3], "question", a[4], "answer", a[5]);
    }

    private String[] analyst(String id) {
        for (String[] a : analysts) {
            if (a[1].equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Set<String> marks(String kind, String user) {
        return marks.computeIfAbsent(kind, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(user == null ? "" : user, k -> ConcurrentHashMap.newKeySet());
    }

    private int upvotes(String[] a) {
        int count = Integer.parseInt(a[6]);
        for (Set<String> ids : marks.computeIfAbsent("click", k -> new ConcurrentHashMap<>()).values()) {
            count += ids.contains(a[1]) ? 1 : 0;
        }
        return count;
    }

    private String analystJson(String[] a, String user) {
        return obj("anal_id", a[1], "name", a[2], "typelist", a[3], "star", a[4], "anal_type", a[5],
                "intro", a[7], "favour", String.valueOf(upvotes(a)),
                "click", marks("click", user).contains(a[1]) ? "1" : "0",
                "collect_strategy", marks("collect", user).contains(a[1]) ? "1" : "0");
    }

    /** Items (strategies) of analysts with the asset type and star ("0" or empty for any). */
    private List<String[]> filter(List<String[]> items, int analystField, String type, String star) {
        List<String[]> out = new ArrayList<>();
        for (String[] item : items) {
            String[] a = analyst(item[analystField]);
            if (a != null && matches(a, type, star)) {
                out.add(item);
            }
        }
        return out;
    }

    private static boolean matches(String[] a, String type, String star) {
        return (type == null || type.isEmpty() || "0".equals(type) || Arrays.asList(a[3].split(",")).contains(type))
                && (star == null || star.isEmpty() || "0".equals(star) || a[4].equals(star));
    }

    private static List<String[]> by(List<String[]> items, String analystId) {
        List<String[]> out = new ArrayList<>();
        for (String[] item : items) {
            if (item[1].equals(analystId)) {
                out.add(item);
            }
        }
        return out;
    }

    private static List<String[]> byId(List<String[]> items, String id) {
        List<String[]> out = new ArrayList<>();
        for (String[] item : items) {
            if (item[2].equals(id)) {
                out.add(item);
            }
        }
        return out;
    }

    /** Items whose field (1: analyst id, 2: own id) the user marked. */
    private List<String[]> marked(List<String[]> items, String kind, String user, int field) {
        List<String[]> out = new ArrayList<>();
        for (String[] item : items) {
            if (marks(kind, user).contains(item[field])) {
                out.add(item);
            }
        }
        return out;
    }

    /** GET analyst/teacherFiltrate?userid&type&star&page: one page of analysts. */
    private String teachers(Map<String, String> p) {
        List<String[]> matching = new ArrayList<>();
        for (String[] a : analysts) {
            if (matches(a, p.get("type"), p.get("star"))) {
                matching.add(a);
            }
        }
        int page = Integer.parseInt(p.getOrDefault("page", "0").isEmpty() ? "0" : p.get("page"));
        StringBuilder out = new StringBuilder();
        for (int i = page * PAGE_SIZE; i < Math.min(matching.size(), (page + 1) * PAGE_SIZE); i++) {
            String json = analystJson(matching.get(i), p.get("userid"));
            out.append(out.length() > 0 ? "," : "").append(json, 0, json.length() - 1)
                    .append(",\"page\":\"").append(page + 1).append("\"}");
        }
        return "{\"code\":0,\"more\":" + PAGE_SIZE + ",\"data\":[" + out + "]}";
    }

    /** Sets ("1") or clears ("2") the user's mark on an id. */
    private String toggle(String kind, Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        if (user.isEmpty()) {
            return error("请先登录");
        }
        if ("1".equals(p.get("select"))) {
            marks(kind, user).add(p.get("mid"));
        } else {
            marks(kind, user).remove(p.get("mid"));
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private String ask(Map<String, String> p) {
        String user = p.getOrDefault("userid", "");
        String question = p.getOrDefault("question", "").trim();
        if (user.isEmpty()) {
            return error("请先登录");
        }
        if (question.isEmpty()) {
            return error("问题不能为空");
        }
        synchronized (this) {
            asked.computeIfAbsent(user, k -> new ArrayList<>())
                    .add(new String[]{String.valueOf(nextId++), java.time.LocalDate.now().toString(), question, ""});
        }
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    /** Replaces an answer's text, or deletes the answer for a null reply. */
    private synchronized String changeAnswer(Map<String, String> p, String reply) {
        for (int i = 0; i < answers.size(); i++) {
            String[] a = answers.get(i);
            if (a[2].equals(p.get("answerId"))) {
                if (reply == null) {
                    answers.remove(i);
                } else {
                    a[5] = reply;
                }
                return "{\"code\":0,\"msg\":\"ok\"}";
            }
        }
        return error("回答不存在");
    }
}
