// Part of the stand-in for the SDK's server (see SdkServer): its data, held in memory and seeded
// from stubs/server-data.json, and the answers computed from it. Every answer is a Map written as
// JSON; failures carry status -1 and the message under each name a client reads.
package stubserver;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final class User {
        long id;
        long parent;
        String name;
        String password = "";
        String phone = "";
        String realName = "";
        String idcard = "";
        String openId = "";
        double ptb;
        double bindPtb;
        boolean online;
        final List<Map<String, Object>> roles = new ArrayList<>();
    }

    static final class Voucher {
        long id;
        String gameId;
        String introduce;
        String method;
        long full;
        long reduction;
        long stime;
        long etime;
    }

    static final class Held {
        String account;
        long voucher;
        boolean used;
    }

    static final class Pack {
        long id;
        String gameId;
        String name;
        String suffix;
        String describe;
        String digest;
        long start;
        long end;
        final List<String> codes = new ArrayList<>();
        final Map<String, String> given = new HashMap<>();
    }

    final Map<String, Object> game;
    final String gameKey;
    private final Map<String, User> byName = new HashMap<>();
    private final Map<Long, User> byId = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Object> codes;
    private final List<Voucher> vouchers = new ArrayList<>();
    private final List<Held> held = new ArrayList<>();
    private final List<Pack> packs = new ArrayList<>();
    private final List<Map<String, Object>> messages;
    private final Map<String, List<Long>> readMessages = new HashMap<>();
    private final Map<String, Object> welfare;
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private long nextId = 30001;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> data) {
        game = (Map<String, Object>) data.get("game");
        gameKey = str(game.get("key"));
        for (Object o : (List<Object>) data.get("accounts")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = num(m.get("id"));
            u.name = str(m.get("account"));
            u.password = str(m.get("password"));
            u.phone = str(m.get("phone"));
            u.realName = str(m.get("real_name"));
            u.idcard = str(m.get("idcard"));
            u.ptb = ((Number) m.get("ptb")).doubleValue();
            u.bindPtb = ((Number) m.get("bind_ptb")).doubleValue();
            add(u);
        }
        for (Object o : (List<Object>) data.get("small_accounts")) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = num(m.get("id"));
            u.name = str(m.get("account"));
            u.parent = num(m.get("parent"));
            add(u);
        }
        codes = (Map<String, Object>) data.get("verify_codes");
        for (Object o : (List<Object>) data.get("vouchers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Voucher v = new Voucher();
            v.id = num(m.get("id"));
            v.gameId = str(m.get("game_id"));
            v.introduce = str(m.get("introduce"));
            v.method = str(m.get("method"));
            v.full = num(m.get("full"));
            v.reduction = num(m.get("reduction"));
            v.stime = num(m.get("stime"));
            v.etime = num(m.get("etime"));
            vouchers.add(v);
        }
        for (Object o : (List<Object>) data.get("held_vouchers")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Held h = new Held();
            h.account = str(m.get("account"));
            h.voucher = num(m.get("voucher"));
            h.used = num(m.get("used")) == 1;
            held.add(h);
        }
        for (Object o : (List<Object>) data.get("packs")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Pack p = new Pack();
            p.id = num(m.get("id"));
            p.gameId = str(m.get("game_id"));
            p.name = str(m.get("name"));
            p.suffix = str(m.get("suffix"));
            p.describe = str(m.get("describe"));
            p.digest = str(m.get("digest"));
            p.start = num(m.get("start_time"));
            p.end = num(m.get("end_time"));
            for (Object c : (List<Object>) m.get("codes")) {
                p.codes.add(str(c));
            }
            packs.add(p);
        }
        messages = new ArrayList<>();
        for (Object o : (List<Object>) data.get("messages")) {
            messages.add((Map<String, Object>) o);
        }
        welfare = (Map<String, Object>) data.get("welfare");
    }

    private void add(User u) {
        byName.put(u.name, u);
        byId.put(u.id, u);
    }

    // ---------------------------------------------------------------- helpers

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dec(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 1);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A refusal, with the message under every name the clients read it from. */
    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", -1);
        m.put("code", -1);
        m.put("msg", msg);
        m.put("return_msg", msg);
        m.put("return_code", msg);
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    String gameId() {
        return str(game.get("id"));
    }

    /** The account a request names: by name under "account", else by id or name under "user_id". */
    User user(SdkServer.Req r, String... keys) {
        for (String k : keys.length == 0 ? new String[] {"account", "user_id"} : keys) {
            String v = r.get(k);
            if (v.isEmpty()) {
                continue;
            }
            User u = byName.get(v);
            if (u == null && v.matches("\\d{1,18}")) {
                u = byId.get(Long.parseLong(v));
            }
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** Real-name data belongs to the person: a small account uses its main account's. */
    private User person(User u) {
        return u.parent != 0 && byId.containsKey(u.parent) ? byId.get(u.parent) : u;
    }

    private static LocalDate birth(String idcard) {
        if (idcard.length() != 18) {
            return null;
        }
        try {
            return LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean validIdcard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]") || birth(id) == null) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** -1 without real-name data, else the age in years today. */
    private int age(User u) {
        LocalDate b = birth(person(u).idcard);
        return b == null ? -1 : Period.between(b, LocalDate.now()).getYears();
    }

    /** 1 adult, 2 minor, 0 no real-name data. */
    private int isAdult(User u) {
        int age = age(u);
        return age < 0 ? 0 : age >= 18 ? 1 : 2;
    }

    private String birthday(User u) {
        LocalDate b = birth(person(u).idcard);
        return b == null ? "" : b.toString();
    }

    private String pi(User u) {
        User p = person(u);
        return p.idcard.isEmpty() ? "" : md5(p.idcard + p.realName).substring(0, 16);
    }

    private String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        u.online = true;
        return t;
    }

    private Map<String, Object> loginAnswer(User u, String msg) {
        String token = issueToken(u);
        long ts = now();
        User p = person(u);
        int age = age(u);
        Map<String, Object> m = ok("return_msg", msg, "user_id", String.valueOf(u.id), "account", u.name,
                "token", token, "timeStamp", String.valueOf(ts), "sign", md5(u.id + "" + ts + token + gameKey),
                "isAdult", isAdult(u), "age_status", age >= 0 && age < 18 ? 1 : 0,
                "birthday", birthday(u), "pi", pi(u), "phone", p.phone, "is_uc", "0");
        // 未成年人单笔充值上限（元）：8岁以下不可充值，8-16岁50，16-18岁100；成年人0为不限。
        m.put("payment", age < 0 || age >= 18 ? 0 : age < 8 ? -1 : age < 16 ? 50 : 100);
        return m;
    }

    // ---------------------------------------------------------------- game and session

    Map<String, Object> init(SdkServer.Req r) {
        if (!gameId().equals(r.get("game_id"))) {
            return fail("游戏不存在");
        }
        if (!r.get("game_appid").isEmpty() && !str(game.get("app_id")).equals(r.get("game_appid"))) {
            return fail("游戏appid不匹配");
        }
        return ok("return_msg", "初始化成功", "game_name", game.get("name"));
    }

    Map<String, Object> floating(SdkServer.Req r) {
        int type = (int) num(game.get("floating"));
        return ok("type", type, "pic", SdkServer.image("floating"));
    }

    Map<String, Object> appController(SdkServer.Req r) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("CERTIFICATION_POP_UP", num(game.get("certification_pop_up")));
        return ok("return_msg", c);
    }

    Map<String, Object> controlAccountShow(SdkServer.Req r) {
        Map<String, Object> m = num(game.get("hide_main_account")) == 1 ? ok() : fail("显示主号入口");
        m.put("status", num(game.get("hide_main_account")) == 1 ? 1 : 0);
        return m;
    }

    Map<String, Object> serviceQq(SdkServer.Req r) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("qq", str(game.get("service_qq")));
        return ok("data", d);
    }

    Map<String, Object> tokenVerify(SdkServer.Req r) {
        Long id = tokens.get(r.get("token"));
        User u = id == null ? null : byId.get(id);
        if (u == null) {
            Map<String, Object> m = fail("token无效或已过期");
            m.put("status", 0);
            return m;
        }
        if (!r.get("user_id").equals(String.valueOf(u.id)) && !r.get("user_id").equals(u.name)) {
            Map<String, Object> m = fail("token与用户不匹配");
            m.put("status", 0);
            return m;
        }
        return ok("user_id", String.valueOf(u.id), "account", u.name, "msg", "ok");
    }

    Map<String, Object> offline(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        u.online = false;
        tokens.values().removeIf(id -> id == u.id);
        return ok("return_msg", "已下线");
    }

    Map<String, Object> uploadRole(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> role = new LinkedHashMap<>();
        for (String k : new String[] {"game_id", "server_name", "role_name", "role_level"}) {
            role.put(k, r.get(k));
        }
        u.roles.removeIf(x -> x.get("server_name").equals(role.get("server_name")) && x.get("role_name").equals(role.get("role_name")));
        u.roles.add(role);
        return ok("return_msg", "角色上传成功");
    }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> login(SdkServer.Req r) {
        User u = byName.get(r.get("account"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (u.parent != 0 || u.password.isEmpty()) {
            return fail("小号不能直接登录，请登录主号后选择");
        }
        if (!u.password.equals(r.get("password"))) {
            return fail("密码错误");
        }
        return loginAnswer(u, "登录成功");
    }

    Map<String, Object> checkAccount(SdkServer.Req r) {
        String a = r.get("account");
        if (!a.matches("[A-Za-z0-9_]{4,20}")) {
            Map<String, Object> m = fail("账号须为4-20位字母、数字或下划线");
            m.put("status", 0);
            return m;
        }
        return byName.containsKey(a) ? fail("账号已存在") : ok("return_msg", "账号可以注册");
    }

    Map<String, Object> register(SdkServer.Req r) {
        String a = r.get("account");
        if (!a.matches("[A-Za-z0-9_]{4,20}")) {
            return fail("账号须为4-20位字母、数字或下划线");
        }
        if (byName.containsKey(a)) {
            return fail("账号已存在");
        }
        User u = new User();
        u.name = a;
        if (!r.get("depend_account").isEmpty() || !r.get("depend_id").isEmpty()) {
            User main = user(r, "depend_account", "depend_id");
            if (main == null || main.parent != 0) {
                return fail("主账号不存在");
            }
            if (smallAccounts(main).size() >= 10) {
                return fail("每个游戏最多创建10个小号");
            }
            u.parent = main.id;
        } else {
            if (r.get("password").length() < 6) {
                return fail("密码至少6位");
            }
            u.password = r.get("password");
        }
        u.id = nextId++;
        add(u);
        return ok("return_msg", "注册成功", "extend", u.name, "user_id", String.valueOf(u.id));
    }

    Map<String, Object> registerPhone(SdkServer.Req r) {
        String phone = r.get("account");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        if (byName.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (r.get("code").isEmpty() || !r.get("code").equals(str(codes.get(phone)))) {
            return fail("验证码错误");
        }
        if (r.get("password").length() < 6) {
            return fail("密码至少6位");
        }
        User u = new User();
        u.id = nextId++;
        u.name = phone;
        u.phone = phone;
        u.password = r.get("password");
        add(u);
        return ok("return_msg", "注册成功", "extend", u.name, "user_id", String.valueOf(u.id));
    }

    Map<String, Object> verifyCode(SdkServer.Req r, String key) {
        String target = r.get(key);
        if (target.isEmpty() || !r.get("code").equals(str(codes.get(target)))) {
            return fail("验证码错误");
        }
        return ok("return_msg", "验证成功");
    }

    private List<User> smallAccounts(User main) {
        List<User> l = new ArrayList<>();
        for (User u : byId.values()) {
            if (u.parent == main.id) {
                l.add(u);
            }
        }
        l.sort((a, b) -> Long.compare(a.id, b.id));
        return l;
    }

    Map<String, Object> dependList(SdkServer.Req r) {
        User main = user(r, "depend_account", "account", "user_id");
        if (main == null) {
            return fail("账号不存在");
        }
        main = person(main);
        List<Object> list = new ArrayList<>();
        for (User s : smallAccounts(main)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("small_id", String.valueOf(s.id));
            m.put("small_name", s.name);
            list.add(m);
        }
        return ok("return_msg", list);
    }

    Map<String, Object> smallAccountLogin(SdkServer.Req r) {
        User main = user(r, "account");
        if (main == null || main.parent != 0) {
            return fail("主账号不存在");
        }
        Long tokenOwner = tokens.get(r.get("token"));
        if (!r.get("token").isEmpty() && (tokenOwner == null || tokenOwner != main.id)) {
            return fail("登录已失效，请重新登录");
        }
        User s = user(r, "small_id", "small_name");
        if (s == null || s.parent != main.id) {
            return fail("小号不存在");
        }
        if (person(s).idcard.isEmpty()) {
            return fail("请先完成实名认证");
        }
        return loginAnswer(s, "小号登录成功");
    }

    Map<String, Object> thirdLogin(SdkServer.Req r) {
        String type = r.get("login_type");
        String openId = r.get("open_id");
        if (type.isEmpty() || r.get("access_token").isEmpty()) {
            return fail("第三方授权失败");
        }
        // Without an open id (Baidu gives none) the access token names the user.
        String key = type + ":" + (openId.isEmpty() ? "token:" + r.get("access_token") : openId);
        User u = null;
        for (User x : byId.values()) {
            if (key.equals(x.openId)) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.name = type.replace("login", "") + "_" + md5(key).substring(0, 10);
            u.openId = key;
            add(u);
        }
        return loginAnswer(u, "登录成功");
    }

    /** A visitor (an account without password, e.g. from third-party login) takes a name and password. */
    Map<String, Object> visitorUpgrade(SdkServer.Req r) {
        User u = user(r);
        String name = r.get("new_account");
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.password.isEmpty() || u.parent != 0) {
            return fail("该账号不是游客账号");
        }
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            return fail("账号须为4-20位字母、数字或下划线");
        }
        if (byName.containsKey(name)) {
            return fail("账号已存在");
        }
        if (r.get("password").length() < 6) {
            return fail("密码至少6位");
        }
        byName.remove(u.name);
        for (Held h : held) {
            if (h.account.equals(u.name)) {
                h.account = name;
            }
        }
        for (Pack p : packs) {
            if (p.given.containsKey(u.name)) {
                p.given.put(name, p.given.remove(u.name));
            }
        }
        if (readMessages.containsKey(u.name)) {
            readMessages.put(name, readMessages.remove(u.name));
        }
        u.name = name;
        u.password = r.get("password");
        byName.put(name, u);
        return ok("msg", "账号升级成功", "account", name);
    }

    Map<String, Object> getUserInfo(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        User p = person(u);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", String.valueOf(u.id));
        d.put("account", u.name);
        d.put("real_name", p.realName);
        d.put("idcard", p.idcard.isEmpty() ? "" : p.idcard.substring(0, 4) + "**********" + p.idcard.substring(14));
        d.put("realname_status", p.idcard.isEmpty() ? "0" : "1");
        d.put("IsAdult", isAdult(u) == 1 ? 1 : 2);
        d.put("birthday", birthday(u));
        d.put("pi", pi(u));
        d.put("phone", p.phone);
        return ok("msg", "", "data", d);
    }

    Map<String, Object> setRealName(SdkServer.Req r, String nameKey) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        User p = person(u);
        String name = r.get(nameKey);
        String id = r.get("idcard").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return fail("请输入中文姓名");
        }
        if (!validIdcard(id)) {
            return fail("身份证号码不正确");
        }
        if (!p.idcard.isEmpty()) {
            return fail("该账号已实名认证");
        }
        p.realName = name;
        p.idcard = id;
        return ok("code", 1, "msg", "实名认证成功", "return_msg", "实名认证成功");
    }

    Map<String, Object> balance(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        return ok("ptb", u.ptb, "bind_ptb", u.bindPtb, "ptb_money", String.format("%.2f", u.ptb),
                "balance", String.format("%.2f", u.bindPtb), "return_msg", "");
    }

    /** The plain-JSON coin query (body may be empty: then nobody is named). */
    Map<String, Object> getPtb(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            Map<String, Object> m = fail("未指定账号");
            m.put("status", 0);
            return m;
        }
        return ok("ptb", u.ptb, "bind_ptb", u.bindPtb);
    }

    // ---------------------------------------------------------------- vouchers

    private Voucher voucher(long id) {
        for (Voucher v : vouchers) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    private boolean forGame(Voucher v, String gameId) {
        return v.gameId.equals("0") || v.gameId.equals(gameId);
    }

    private Map<String, Object> voucherJson(Voucher v, String account, boolean datesAsText) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("account", account);
        String gameName = v.gameId.equals("0") ? "全平台通用" : str(game.get("name"));
        m.put("gname", gameName);
        m.put("gamename", gameName);
        m.put("stime", datesAsText ? day(v.stime) : v.stime);
        m.put("etime", datesAsText ? day(v.etime) : v.etime);
        m.put("full", v.full);
        m.put("reduction", v.reduction);
        m.put("user_introduce", v.introduce);
        m.put("user_method", v.method);
        m.put("game_id", num(v.gameId));
        m.put("expire", v.etime);
        return m;
    }

    private interface HeldFilter {
        boolean keep(Held h, Voucher v);
    }

    private Map<String, Object> heldList(SdkServer.Req r, HeldFilter f) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        long page = Math.max(1, num(r.get("page")));
        List<Object> all = new ArrayList<>();
        for (Held h : held) {
            Voucher v = voucher(h.voucher);
            if (h.account.equals(u.name) && v != null && f.keep(h, v)) {
                all.add(voucherJson(v, u.name, false));
            }
        }
        int size = 10;
        int from = r.get("page").isEmpty() ? 0 : (int) Math.min(all.size(), (page - 1) * size);
        int to = r.get("page").isEmpty() ? all.size() : Math.min(all.size(), from + size);
        List<Object> pageList = new ArrayList<>(all.subList(from, to));
        if (pageList.isEmpty()) {
            Map<String, Object> m = fail("暂无代金券");
            m.put("status", 0);
            return m;
        }
        return ok("return_msg", pageList);
    }

    /** Unused, unexpired vouchers of the account that apply to this game and this amount. */
    Map<String, Object> usableVouchers(SdkServer.Req r) {
        final double money = r.get("init_money").isEmpty() ? Double.MAX_VALUE : dec(r.get("init_money"));
        final String g = r.get("game_id");
        return heldList(r, (h, v) -> !h.used && v.etime > now() && forGame(v, g) && v.full <= money);
    }

    /** exclusive "1": vouchers of this game only, else all-game ones; by use flag; unused ones unexpired. */
    Map<String, Object> vouchersByUse(SdkServer.Req r) {
        final String g = r.get("game_id");
        final boolean exclusive = r.get("exclusive").equals("1");
        final boolean used = r.get("use").equals("1");
        return heldList(r, (h, v) -> h.used == used && (used || v.etime > now())
                && (exclusive ? v.gameId.equals(g) : v.gameId.equals("0")));
    }

    /** Overdue: unused vouchers whose time ran out. */
    Map<String, Object> overdueVouchers(SdkServer.Req r) {
        final String g = r.get("game_id");
        final boolean exclusive = r.get("exclusive").equals("1");
        return heldList(r, (h, v) -> !h.used && v.etime <= now()
                && (exclusive ? v.gameId.equals(g) : v.gameId.equals("0")));
    }

    /** How many of the account's vouchers fit this amount ("0" when none). */
    Map<String, Object> reduction(SdkServer.Req r) {
        Map<String, Object> m = usableVouchers(r);
        Object list = m.get("return_msg");
        return ok("return_msg", list instanceof List ? String.valueOf(((List<?>) list).size()) : "0");
    }

    /** Vouchers of this game (or all games) still to be claimed by the account. */
    Map<String, Object> claimableVouchers(SdkServer.Req r) {
        User u = user(r);
        String g = r.get("game_id");
        List<Object> list = new ArrayList<>();
        for (Voucher v : vouchers) {
            if (forGame(v, g) && v.etime > now() && (u == null || findHeld(u.name, v.id) == null)) {
                list.add(voucherJson(v, u == null ? "" : u.name, true));
            }
        }
        return ok("data", list, "return_msg", "");
    }

    private Held findHeld(String account, long voucher) {
        for (Held h : held) {
            if (h.account.equals(account) && h.voucher == voucher) {
                return h;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- packs

    private Pack pack(SdkServer.Req r) {
        for (String k : new String[] {"gift_id"}) {
            for (Pack p : packs) {
                if (!r.get(k).isEmpty() && String.valueOf(p.id).equals(r.get(k))) {
                    return p;
                }
            }
        }
        for (Pack p : packs) {
            if (!r.get("giftbag_name").isEmpty() && p.name.equals(r.get("giftbag_name"))) {
                return p;
            }
        }
        return null;
    }

    Map<String, Object> packDetail(SdkServer.Req r) {
        Pack p = pack(r);
        if (p == null) {
            return fail("礼包不存在");
        }
        User u = user(r);
        String code = u == null ? null : p.given.get(u.name);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(p.id));
        d.put("giftbag_name", p.name);
        d.put("game_name", str(game.get("name")));
        d.put("currency_novice", code == null ? "" : code);
        d.put("desribe", p.describe);
        d.put("icon", SdkServer.image("pack" + p.id));
        d.put("received", code == null ? "0" : "1");
        d.put("novice_num", String.valueOf(p.codes.size() - p.given.size()));
        d.put("game_suffix", p.suffix);
        d.put("digest", p.digest);
        d.put("start_time", String.valueOf(p.start));
        d.put("end_time", String.valueOf(p.end));
        return ok("list", d);
    }

    Map<String, Object> receivePack(SdkServer.Req r) {
        User u = user(r);
        if (u == null) {
            return fail("请先登录");
        }
        Pack p = pack(r);
        if (p == null) {
            return fail("礼包不存在");
        }
        if (p.given.containsKey(u.name)) {
            return fail("您已领取过该礼包");
        }
        if (p.end != 0 && p.end <= now()) {
            return fail("礼包已过期");
        }
        for (String c : p.codes) {
            if (!p.given.containsValue(c)) {
                p.given.put(u.name, c);
                return ok("return_msg", "领取成功", "novice", c);
            }
        }
        return fail("礼包已领完");
    }

    // ---------------------------------------------------------------- messages and welfare

    Map<String, Object> messages(SdkServer.Req r) {
        User u = user(r, "user_id", "account");
        if (u == null) {
            return fail("用户不存在");
        }
        List<Long> read = readMessages.getOrDefault(u.name, new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            long to = num(m.get("user_id"));
            if ((to == 0 || to == u.id) && str(m.get("game_id")).equals(r.get("game_id"))) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("id", String.valueOf(m.get("id")));
                e.put("game_id", str(m.get("game_id")));
                e.put("game_name", str(game.get("name")));
                e.put("title", m.get("title"));
                e.put("content", m.get("content"));
                e.put("creat_time", String.valueOf(m.get("time")));
                e.put("user_id", String.valueOf(u.id));
                e.put("is_read", read.contains(num(m.get("id"))) ? 1 : 0);
                list.add(e);
            }
        }
        if (list.isEmpty()) {
            Map<String, Object> m = fail("暂无消息");
            m.put("status", 0);
            return m;
        }
        return ok("return_msg", list);
    }

    Map<String, Object> readMessage(SdkServer.Req r) {
        User u = user(r, "user_id", "account");
        if (u == null) {
            return fail("用户不存在");
        }
        long id = num(r.get("article_id"));
        for (Map<String, Object> m : messages) {
            if (num(m.get("id")) == id) {
                List<Long> read = readMessages.computeIfAbsent(u.name, k -> new ArrayList<>());
                if (!read.contains(id)) {
                    read.add(id);
                }
                return ok("return_msg", "已读");
            }
        }
        return fail("消息不存在");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> welfare(SdkServer.Req r, String kind) {
        List<Object> list = new ArrayList<>();
        for (Object o : (List<Object>) welfare.get(kind)) {
            Map<String, Object> w = (Map<String, Object>) o;
            if (str(w.get("game_id")).equals(r.get("game_id"))) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("aaa", w.get("title"));
                e.put("bbb", w.get("desc"));
                e.put("ccc", w.get("time"));
                e.put("icon", SdkServer.image(str(w.get("icon"))));
                list.add(e);
            }
        }
        return list.isEmpty() ? fail("暂无福利") : ok("return_msg", list);
    }

    // ---------------------------------------------------------------- pay (never paid here)

    @SuppressWarnings("unchecked")
    Map<String, Object> payWays(SdkServer.Req r) {
        List<Object> ways = (List<Object>) game.get("pay_ways");
        Map<String, Object> m = ok("return_msg", "");
        for (String w : new String[] {"zfb", "wx", "jby", "hfb", "jft"}) {
            m.put(w, ways.contains(w) ? 1 : 0);
        }
        return m;
    }

    Map<String, Object> discount(SdkServer.Req r) {
        if (user(r) == null) {
            return fail("用户不存在");
        }
        return ok("discount_type", num(game.get("discount_type")), "discount", str(game.get("discount")), "return_msg", "");
    }

    /**
     * Records the order, unpaid: nothing here can take the money. A wap order ("wft") gets the
     * pay.example page that shows it; the cashier answers that it is not paid.
     */
    Map<String, Object> order(SdkServer.Req r, String kind) {
        User u = user(r);
        if (u == null) {
            return fail("用户不存在");
        }
        double price = dec(r.get("price"));
        if (price <= 0) {
            return fail("订单金额不正确");
        }
        String no = "SP" + now() + String.format("%04d", orders.size() + 1);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_number", no);
        o.put("account", u.name);
        o.put("kind", kind);
        o.put("pay_way", r.get("code"));
        o.put("title", r.get("title"));
        o.put("price", String.format("%.2f", price));
        o.put("djj_id", r.get("djj_id"));
        o.put("pay_status", 0);
        orders.put(no, o);
        Map<String, Object> m = kind.equals("wft") ? ok("msg", "订单已创建，请在页面完成支付") : fail("订单未支付：本环境不接收付款");
        if (!kind.equals("wft")) {
            m.put("status", 0);
        }
        m.putAll(o);
        m.put("url", "http://pay.example/media.php?s=/order/show/order_number/" + no);
        return m;
    }

    /** The pay page of pay.example: shows the order it names, or records the top-up it is asked for; never paid. */
    String payPage(String query) {
        Map<String, Object> o = null;
        for (String no : orders.keySet()) {
            if (query.endsWith("/order_number/" + no)) {
                o = orders.get(no);
            }
        }
        if (o == null) {
            String no = "HB" + now() + String.format("%04d", orders.size() + 1);
            o = new LinkedHashMap<>();
            o.put("order_number", no);
            o.put("kind", "bind_ptb");
            o.put("request", query);
            o.put("pay_status", 0);
            orders.put(no, o);
        }
        return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>订单 " + o.get("order_number")
                + "</h3><p>" + str(o.get("title")) + " " + str(o.get("price")) + "</p><p>状态：未支付（本环境不接收付款）</p></body></html>";
    }
}
