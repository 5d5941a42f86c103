package com.bravitec.emro.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The in-memory state of the mall server stand-in and the work behind every endpoint. It is seeded from seed.json.
 * Every public or handler method is called with the instance lock held (MallServer synchronizes on it).
 * Users are identified only by dealerId (sometimes named buyerId), as the app does.
 */
final class MallState {

    static final long DAY = 24L * 3600 * 1000;
    static final String MSG_OK = "操作成功";

    /** A failed call: the envelope gets this code and msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A successful reply with its own msg. */
    static final class Reply {
        final Object data;
        final String msg;

        Reply(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** One request: method, path (without the /mall/V2 prefix), query and form parameters, path variables. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> params;
        final Map<String, String> vars = new HashMap<>();

        Req(String method, String path, Map<String, List<String>> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The first non-blank value among the given names; "null" and "undefined" count as blank. */
        String p(String... names) {
            for (String n : names) {
                List<String> vs = params.get(n);
                if (vs == null) {
                    continue;
                }
                for (String v : vs) {
                    if (!blank(v)) {
                        return v.trim();
                    }
                }
            }
            return "";
        }

        /** True when the parameter was sent at all (even empty). */
        boolean has(String name) {
            return params.containsKey(name);
        }

        String v(String var) {
            String s = vars.get(var);
            return s == null || blank(s) ? "" : s;
        }

        int i(String name, int def) {
            return toInt(p(name), def);
        }
    }

    final String base;
    private final String seedText;
    JSONObject seed;
    private final Random random = new Random();

    // catalogue
    final Map<Integer, JSONObject> brands = new LinkedHashMap<>();
    final Map<Integer, JSONObject> categories = new LinkedHashMap<>(); // every level, by id; parentId and level added
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, JSONObject> gifts = new LinkedHashMap<>();
    final Map<Integer, JSONObject> coupons = new LinkedHashMap<>();

    // per user
    final Map<String, JSONObject> users = new LinkedHashMap<>(); // by dealerId
    final Map<String, List<JSONObject>> carts = new HashMap<>();
    final Map<String, List<JSONObject>> addresses = new HashMap<>();
    final Map<String, List<JSONObject>> invoices = new HashMap<>();
    final Map<String, List<JSONObject>> favourites = new HashMap<>();
    final Map<String, List<JSONObject>> scoreRecords = new HashMap<>();
    final Map<String, List<JSONObject>> exchangeRecords = new HashMap<>();
    final Map<String, Set<Integer>> claimedCoupons = new HashMap<>();
    final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();

    private long nextId = 700000;
    private long nextOrderId = 3000100;

    MallState(String base, String seedText) {
        this.base = base;
        this.seedText = seedText;
        reset();
    }

    // ------------------------------------------------------------------------------------------------ seeding

    void reset() {
        seed = JSON.parseObject(seedText.replace("{base}", base), Feature.OrderedField);
        brands.clear();
        categories.clear();
        goods.clear();
        gifts.clear();
        coupons.clear();
        users.clear();
        carts.clear();
        addresses.clear();
        invoices.clear();
        favourites.clear();
        scoreRecords.clear();
        exchangeRecords.clear();
        claimedCoupons.clear();
        orders.clear();
        smsCodes.clear();
        nextId = 700000;
        nextOrderId = 3000100;
        long now = System.currentTimeMillis();

        for (JSONObject b : objects(seed.getJSONArray("brands"))) {
            brands.put(b.getInteger("id"), b);
        }
        for (JSONObject c : objects(seed.getJSONArray("categories"))) {
            addCategory(c, 0, 1);
        }
        for (JSONObject g : objects(seed.getJSONArray("goods"))) {
            g.put("images", new JSONArray(List.of(base + "/files/img/goods-" + g.getString("id") + ".png",
                    base + "/files/img/goods-" + g.getString("id") + "-2.png")));
            g.put("image", base + "/files/img/goods-" + g.getString("id") + ".png");
            goods.put(g.getString("id"), g);
        }
        for (JSONObject g : objects(seed.getJSONArray("gifts"))) {
            gifts.put(g.getString("id"), g);
        }
        for (JSONObject c : objects(seed.getJSONArray("coupons"))) {
            c.put("useStarttime", now + c.getLongValue("useStartDays") * DAY);
            c.put("useEndtime", now + c.getLongValue("useEndDays") * DAY);
            c.put("gtStartTime", now + c.getLongValue("gtStartDays") * DAY);
            c.put("gtEndTime", now + c.getLongValue("gtEndDays") * DAY);
            c.put("marketRmNum", c.getIntValue("remainedNum"));
            c.put("receiveCnt", c.getIntValue("cpNum") - c.getIntValue("remainedNum"));
            coupons.put(c.getInteger("couponId"), c);
        }
        for (JSONObject u : objects(seed.getJSONArray("users"))) {
            if (u.containsKey("birthday")) {
                u.put("birthday", parseDay(u.getString("birthday")));
            }
            users.put(u.getString("dealerId"), u);
        }
        for (JSONObject a : objects(seed.getJSONArray("addresses"))) {
            list(addresses, a.getString("dealerId")).add(normalAddress(a));
        }
        for (JSONObject inv : objects(seed.getJSONArray("invoices"))) {
            list(invoices, inv.getString("dealerId")).add(normalInvoice(inv));
        }
        for (JSONObject f : objects(seed.getJSONArray("favourites"))) {
            JSONObject row = new JSONObject(true);
            row.put("sellerGoodsId", f.getString("sellerGoodsId"));
            row.put("addTime", now - f.getLongValue("daysAgo") * DAY);
            list(favourites, f.getString("dealerId")).add(row);
        }
        for (JSONObject c : objects(seed.getJSONArray("cart"))) {
            newCartRow(c.getString("dealerId"), c.getString("sellerGoodsId"), c.getIntValue("num"), false);
        }
        for (JSONObject o : objects(seed.getJSONArray("orders"))) {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : objects(o.getJSONArray("goods"))) {
                JSONObject row = new JSONObject(true);
                row.put("sellerGoodsId", g.getString("sellerGoodsId"));
                row.put("num", g.getIntValue("num"));
                rows.add(row);
            }
            JSONObject order = buildOrder(o.getString("dealerId"), o.getLongValue("orderId"), rows,
                    address(o.getString("dealerId"), o.getString("addressId")), null,
                    invoice(o.getString("dealerId"), o.getString("invoiceId")), Collections.emptyList());
            long t = now - o.getLongValue("daysAgo") * DAY;
            order.put("orderTime", t);
            applyStatus(order, o.getIntValue("status"), o.getIntValue("payType"), t + 3600_000L);
            orders.put(order.getLong("orderId"), order);
        }
        for (JSONObject s : objects(seed.getJSONArray("scoreRecords"))) {
            addScoreRecord(s.getString("dealerId"), s.getIntValue("type"), s.getIntValue("score"),
                    now - s.getLongValue("daysAgo") * DAY, s.getString("orderId"), s.getString("goodsName"),
                    s.getString("giftName"), 0);
        }
    }

    private void addCategory(JSONObject c, int parentId, int level) {
        c.put("parentId", parentId);
        c.put("level", level);
        categories.put(c.getInteger("id"), c);
        for (JSONObject child : objects(c.getJSONArray("childrens"))) {
            addCategory(child, c.getIntValue("id"), level + 1);
        }
    }

    // ------------------------------------------------------------------------------------------------ helpers

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s.trim()) || "undefined".equals(s.trim());
    }

    static int toInt(String s, int def) {
        try {
            return blank(s) ? def : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    static <T> List<T> list(Map<String, List<T>> m, String key) {
        return m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.replace("[", "").replace("]", "").replace("\"", "").split("[,;]")) {
                if (!blank(s)) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static BigDecimal money(Object v) {
        if (v == null || blank(String.valueOf(v))) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    static ApiError fail(String msg) {
        return new ApiError(1, msg);
    }

    long newId() {
        return ++nextId;
    }

    static String parseDay(String day) {
        if (blank(day)) {
            return "";
        }
        if (day.matches("\\d{9,}")) {
            return day;
        }
        // noon UTC of that day, so the app shows the same date in any time zone from UTC-11 to UTC+11
        for (String pattern : new String[]{"yyyy/MM/dd", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return String.valueOf(f.parse(day.trim()).getTime() + DAY / 2);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return "";
    }

    /** DES/ECB/PKCS5Padding with MallServer.KEY_MOBILE (= util.DESCoder.KEY_MOBILE), standard Base64. */
    static String desEncode(String plain) {
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, f.generateSecret(new DESKeySpec(MallServer.KEY_MOBILE.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String desDecode(String encoded) {
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(MallServer.KEY_MOBILE.getBytes(StandardCharsets.UTF_8))));
            return new String(c.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String alg, String s) {
        try {
            byte[] d = MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app may send the password as typed (native login) or hashed by the Weex page's encodePassword
     * (util.Encrypt.md5AndSha: SHA-1 hex of the MD5 hex). Accepted: the stored password itself, or its hex MD5, SHA-1,
     * SHA-256, SHA-1 of the MD5 hex (md5AndSha), MD5 of the SHA-1 hex (any letter case).
     */
    static boolean passwordMatches(String stored, String given) {
        if (stored == null || given == null || given.isEmpty()) {
            return false;
        }
        if (stored.equals(given)) {
            return true;
        }
        String md5 = hex("MD5", stored), sha1 = hex("SHA-1", stored);
        for (String form : new String[]{md5, sha1, hex("SHA-256", stored), hex("SHA-1", md5), hex("MD5", sha1)}) {
            if (form.equalsIgnoreCase(given)) {
                return true;
            }
        }
        return false;
    }

    JSONObject user(String dealerId) {
        return blank(dealerId) ? null : users.get(dealerId.trim());
    }

    /** The user a call names, or "please log in" for a guest or unknown dealerId. */
    JSONObject requireUser(String dealerId) {
        if (blank(dealerId)) {
            throw new ApiError(1, "请先登录");
        }
        JSONObject u = users.get(dealerId.trim());
        if (u == null) {
            throw new ApiError(1, "用户不存在，请重新登录");
        }
        return u;
    }

    JSONObject userByLogin(String loginName) {
        if (blank(loginName)) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (loginName.equals(u.getString("loginName")) || loginName.equals(u.getString("mobile"))
                    || loginName.equals(u.getString("userName"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject goodsOrFail(String sellerGoodsId) {
        JSONObject g = blank(sellerGoodsId) ? null : goods.get(sellerGoodsId.trim());
        if (g == null) {
            throw fail("商品不存在或已下架");
        }
        return g;
    }

    // ------------------------------------------------------------------------------------------------ user, login, sms

    JSONObject loginData(JSONObject u) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"openId", "mobile", "dealerName", "userName", "loginId", "dealerType", "dealerId",
                "checkStatus"}) {
            d.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        for (String k : new String[]{"rankScore", "rank", "score", "cash", "bean"}) {
            d.put(k, u.getIntValue(k));
        }
        d.put("cartNum", cartCount(u.getString("dealerId")));
        return d;
    }

    Object login(Req r) {
        String loginName = r.p("loginName", "mobile", "userName", "username", "account", "phone");
        String password = r.p("password", "pwd", "passWord");
        if (blank(loginName)) {
            throw fail("请输入手机号码");
        }
        if (password.isEmpty() || "@".equals(password)) {
            throw fail("请输入密码");
        }
        JSONObject u = userByLogin(loginName);
        if (u == null) {
            throw fail("账号不存在");
        }
        if (!passwordMatches(u.getString("password"), password)) {
            throw fail("用户名或密码错误");
        }
        if (u.getBooleanValue("distributor")) {
            // the app takes msg as the distributor app's download URL
            throw new ApiError(999, seed.getString("distributorApk"));
        }
        return new Reply(loginData(u), "登录成功");
    }

    private static void checkMobile(String mobile) {
        if (blank(mobile)) {
            throw fail("请输入手机号码");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号码");
        }
    }

    private String issueCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[MallServer] SMS code for " + mobile + ": " + code);
        return code;
    }

    private void checkCode(String mobile, String code) {
        if (blank(code)) {
            throw fail("请输入验证码");
        }
        if (!code.equals(smsCodes.get(mobile))) {
            throw fail("验证码错误");
        }
    }

    Object smsRegister(Req r) {
        String mobile = r.p("mobile", "phone");
        checkMobile(mobile);
        if (userByLogin(mobile) != null) {
            throw fail("该手机号已注册");
        }
        issueCode(mobile);
        return new Reply(null, "验证码已发送");
    }

    Object smsResetPassword(Req r) {
        String mobile = r.p("mobile", "phone");
        checkMobile(mobile);
        if (userByLogin(mobile) == null) {
            throw fail("该手机号未注册");
        }
        issueCode(mobile);
        return new Reply(null, "验证码已发送");
    }

    Object register(Req r) {
        String mobile = r.p("mobile", "phone");
        checkMobile(mobile);
        if (userByLogin(mobile) != null) {
            throw fail("该手机号已注册");
        }
        checkCode(mobile, r.p("verifyCode", "code"));
        String password = r.p("password");
        if (password.isEmpty()) {
            throw fail("请输入密码");
        }
        String dealerType = r.p("dealerType");
        if (dealerType.isEmpty()) {
            dealerType = blank(r.p("company", "dealerName")) ? "4" : "1";
        }
        String dealerName = r.p("dealerName", "company");
        if (!"4".equals(dealerType) && dealerName.isEmpty()) {
            throw fail("请填写公司名称");
        }
        String dealerId = String.valueOf(10000 + users.size() + 1);
        while (users.containsKey(dealerId)) {
            dealerId = String.valueOf(Integer.parseInt(dealerId) + 1);
        }
        JSONObject u = new JSONObject(true);
        u.put("dealerId", dealerId);
        u.put("loginId", String.valueOf(Integer.parseInt(dealerId) + 10000));
        u.put("loginName", mobile);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("userName", r.p("userName").isEmpty() ? mobile : r.p("userName"));
        u.put("dealerType", dealerType);
        u.put("dealerName", dealerName);
        u.put("checkStatus", "0");
        u.put("openId", "");
        u.put("rank", 1);
        u.put("rankScore", 0);
        u.put("score", 0);
        u.put("cash", 0);
        u.put("bean", 0);
        u.put("dpoState", "0");
        u.put("regChannel", r.p("regChannel"));
        u.put("sourceType", r.p("sourceType"));
        for (String k : new String[]{"linkman", "linkTel", "qq", "address"}) {
            if (!r.p(k).isEmpty()) {
                u.put(k, r.p(k));
            }
        }
        if (!r.p("saleCustomerGroup").isEmpty()) {
            u.put("saleCustomerGroup", r.i("saleCustomerGroup", 0));
        }
        if (!r.p("operateScope").isEmpty()) {
            u.put("operateScope", r.p("operateScope"));
        }
        u.put("provinceId", r.i("provinceId", 110000));
        u.put("cityId", r.i("cityId", 110100));
        u.put("areaId", r.i("areaId", 110101));
        users.put(dealerId, u);
        smsCodes.remove(mobile);
        return new Reply(loginData(u), "注册成功");
    }

    Object resetPassword(Req r) {
        String mobile = r.p("mobile", "phone");
        checkMobile(mobile);
        JSONObject u = userByLogin(mobile);
        if (u == null) {
            throw fail("该手机号未注册");
        }
        checkCode(mobile, r.p("code", "verifyCode"));
        String pw = r.p("newPassword", "password");
        if (pw.isEmpty()) {
            throw fail("请输入新密码");
        }
        u.put("password", pw);
        smsCodes.remove(mobile);
        return new Reply(null, "密码重置成功");
    }

    Object changePassword(Req r) {
        String loginId = r.p("loginId");
        JSONObject u = null;
        for (JSONObject x : users.values()) {
            if (!loginId.isEmpty() && loginId.equals(x.getString("loginId"))) {
                u = x;
            }
        }
        if (u == null) {
            u = requireUser(r.p("dealerId"));
        }
        if (!passwordMatches(u.getString("password"), r.p("oldPassword"))) {
            throw fail("原密码错误");
        }
        String pw = r.p("newPassword");
        if (pw.isEmpty()) {
            throw fail("请输入新密码");
        }
        u.put("password", pw);
        return new Reply(null, "密码修改成功");
    }

    JSONObject profile(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("dealerId", u.getString("dealerId"));
        d.put("dealerType", u.getString("dealerType"));
        d.put("dealerName", u.getString("dealerName") == null ? "" : u.getString("dealerName"));
        d.put("mobile", u.getString("mobile"));
        d.put("userName", u.getString("userName"));
        d.put("checkStatus", u.getString("checkStatus"));
        d.put("dpoState", u.getString("dpoState") == null ? "0" : u.getString("dpoState"));
        for (String k : new String[]{"linkman", "gender", "address", "qq", "linkTel", "birthday"}) {
            if (u.getString(k) != null && !u.getString(k).isEmpty()) {
                d.put(k, u.getString(k));
            }
        }
        d.put("countryId", 100);
        d.put("provinceId", u.getIntValue("provinceId"));
        d.put("cityId", u.getIntValue("cityId"));
        d.put("areaId", u.getIntValue("areaId"));
        if (u.containsKey("saleCustomerGroup")) {
            d.put("saleCustomerGroup", u.getIntValue("saleCustomerGroup"));
        }
        if (!blank(u.getString("operateScope"))) {
            d.put("operateScope", u.getString("operateScope"));
            d.put("operateScope1", scopeName(u.getString("operateScope")));
        }
        d.put("score", u.getIntValue("score"));
        d.put("rank", u.getIntValue("rank"));
        return d;
    }

    private String scopeName(String id) {
        for (JSONObject s : objects(seed.getJSONArray("companyScopes"))) {
            if (s.getString("id").equals(id)) {
                return s.getString("name");
            }
        }
        return "";
    }

    Object myInfo(Req r) {
        return profile(requireUser(r.p("dealerId")));
    }

    Object saveMyInfo(Req r) {
        JSONObject u = requireUser(r.p("dealerId", "buyerId"));
        boolean person = r.has("telephone") || r.has("gender") || r.has("birthday");
        if (person && r.p("telephone").isEmpty()) {
            throw fail("请填写手机号码");
        }
        if (r.has("dealerName") && r.p("dealerName").isEmpty() && !"4".equals(u.getString("dealerType"))) {
            throw fail("请填写公司名称");
        }
        if (r.has("telephone")) {
            u.put("mobile", r.p("telephone"));
        }
        for (String k : new String[]{"dealerName", "linkman", "gender", "address", "qq", "linkTel"}) {
            if (r.has(k)) {
                u.put(k, r.p(k));
            }
        }
        if (r.has("birthday")) {
            u.put("birthday", parseDay(r.p("birthday")));
        }
        for (String k : new String[]{"provinceId", "cityId", "areaId", "saleCustomerGroup"}) {
            if (!r.p(k).isEmpty()) {
                u.put(k, r.i(k, 0));
            }
        }
        if (!r.p("operateScope").isEmpty()) {
            u.put("operateScope", String.valueOf(r.i("operateScope", 0)));
        }
        return new Reply(null, "资料修改成功");
    }

    Object companyNatures(Req r) {
        return seed.getJSONArray("companyNatures");
    }

    Object companyScopes(Req r) {
        return seed.getJSONArray("companyScopes");
    }

    Object sobotInfo(Req r) {
        JSONObject s = seed.getJSONObject("sobot");
        JSONObject d = new JSONObject(true);
        d.put("isShow", s.getString("isShow"));
        d.put("sobotNo", s.getString("sobotNo"));
        d.put("appKey", desEncode(s.getString("appKey")));
        return d;
    }

    Object appStartAdverts(Req r) {
        JSONArray a = new JSONArray();
        JSONObject ad = new JSONObject(true);
        ad.put("image", base + "/files/img/start-ad.png");
        ad.put("targetUrl", base + "/page/activity/2.html");
        ad.put("duration", 3);
        a.add(ad);
        return a;
    }

    Object appUpdate(Req r) {
        JSONObject u = seed.getJSONObject("appUpdate");
        boolean hasNew = r.i("build", 0) < u.getIntValue("build");
        JSONObject d = new JSONObject(true);
        d.put("versionName", u.getString("versionName"));
        d.put("version", u.getString("versionName"));
        d.put("build", u.getIntValue("build"));
        d.put("versionCode", u.getIntValue("build"));
        d.put("hasNew", hasNew ? 1 : 0);
        d.put("isForce", u.getIntValue("isForce"));
        d.put("updateContent", u.getString("updateContent"));
        if (hasNew) {
            d.put("downloadUrl", u.getString("downloadUrl"));
            d.put("url", u.getString("downloadUrl"));
        }
        d.put("channel", r.p("channel"));
        return d;
    }

    // ------------------------------------------------------------------------------------------------ home

    Object banners(Req r) {
        return seed.getJSONObject("home").getJSONArray("banners");
    }

    Object notices(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject n : objects(seed.getJSONObject("home").getJSONArray("notices"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", n.get("id"));
            o.put("title", n.getString("title"));
            o.put("targetUrl", n.getString("targetUrl"));
            out.add(o);
        }
        return out;
    }

    JSONObject notice(String id) {
        for (JSONObject n : objects(seed.getJSONObject("home").getJSONArray("notices"))) {
            if (n.getString("id").equals(id)) {
                return n;
            }
        }
        return null;
    }

    private JSONArray goodsItems(JSONArray ids) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject g = goods.get(String.valueOf(id));
            if (g != null) {
                out.add(goodsItem(g));
            }
        }
        return out;
    }

    Object dailyRecommendation(Req r) {
        return goodsItems(seed.getJSONObject("home").getJSONArray("dailyRecommendation"));
    }

    Object newGoods(Req r) {
        return goodsItems(seed.getJSONObject("home").getJSONArray("newGoods"));
    }

    private JSONObject floorBrand(JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.getString("id"));
        o.put("brandId", b.getString("id"));
        o.put("brandName", b.getString("nameCn"));
        o.put("brandNameCn", b.getString("nameCn"));
        o.put("nameCn", b.getString("nameCn"));
        o.put("logo", b.getString("logo"));
        return o;
    }

    Object homeFloors(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject f : objects(seed.getJSONObject("home").getJSONArray("floors"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", f.getString("id"));
            o.put("floorName", f.getString("floorName"));
            o.put("backgroundColor", f.getString("backgroundColor"));
            JSONArray cates = new JSONArray();
            for (Object cid : f.getJSONArray("categoryIds")) {
                JSONObject c = categories.get(Integer.valueOf(String.valueOf(cid)));
                JSONObject co = new JSONObject(true);
                co.put("categoryId", c.getString("id"));
                co.put("cateNo", c.getString("cateNo"));
                co.put("name", c.getString("name"));
                String has = goodsUnder(c.getIntValue("id")).isEmpty() ? "0" : "1";
                co.put("hasGoods", has);
                co.put("hasMallGoods", has);
                co.put("hasInitialGoods", has);
                cates.add(co);
            }
            o.put("homeFloorCates", cates);
            JSONArray brandsOut = new JSONArray();
            for (Object bid : f.getJSONArray("brandIds")) {
                brandsOut.add(floorBrand(brands.get(Integer.valueOf(String.valueOf(bid)))));
            }
            o.put("homeFloorBrands", brandsOut);
            JSONArray gl = new JSONArray();
            for (Object gid : f.getJSONArray("goodsIds")) {
                JSONObject g = goods.get(String.valueOf(gid));
                JSONObject go = new JSONObject(true);
                go.put("id", g.getString("id"));
                go.put("sellerGoodsId", g.getString("id"));
                go.put("goodsName", g.getString("goodsName"));
                go.put("buyNo", g.getString("buyNo"));
                go.put("model", g.getString("model"));
                go.put("image", g.getString("image"));
                go.put("marketPrice", money(g.get("marketPrice")));
                go.put("salePrice", money(g.get("salePrice")));
                gl.add(go);
            }
            o.put("homeFloorGoods", gl);
            o.put("homeFloorAdvers", f.getJSONArray("advers"));
            out.add(o);
        }
        return out;
    }

    Object floorBrands(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject b : brands.values()) {
            out.add(floorBrand(b));
        }
        return out;
    }

    Object floorGoods(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject f : objects(seed.getJSONObject("home").getJSONArray("floors"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", f.getString("id"));
            o.put("name", f.getString("floorName"));
            o.put("goods", goodsItems(f.getJSONArray("goodsIds")));
            JSONArray adver = new JSONArray();
            for (JSONObject a : objects(f.getJSONArray("advers"))) {
                JSONObject ao = new JSONObject(true);
                ao.put("image", a.getString("mobilImg"));
                ao.put("targetUrl", a.getString("mobilUrl"));
                adver.add(ao);
            }
            o.put("adver", adver);
            out.add(o);
        }
        return out;
    }

    Object floorAdvertisement(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject f : objects(seed.getJSONObject("home").getJSONArray("floors"))) {
            out.addAll(f.getJSONArray("advers"));
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------------ catalogue

    /** The goods row every list shows (id = sellerGoodsId). */
    JSONObject goodsItem(JSONObject g) {
        JSONObject o = new JSONObject(true);
        JSONObject b = brands.get(g.getInteger("brandId"));
        JSONObject c = categories.get(g.getInteger("categoryId"));
        o.put("id", g.getString("id"));
        o.put("sellerGoodsId", g.getString("id"));
        o.put("goodsId", g.getString("goodsId"));
        o.put("goodsName", g.getString("goodsName"));
        o.put("title", g.getString("goodsName"));
        o.put("model", g.getString("model"));
        o.put("buyNo", g.getString("buyNo"));
        o.put("brandId", String.valueOf(g.getIntValue("brandId")));
        o.put("brandName", b == null ? "" : b.getString("nameCn"));
        o.put("categoryId", String.valueOf(g.getIntValue("categoryId")));
        o.put("categoryName", c == null ? "" : c.getString("name"));
        o.put("salePrice", money(g.get("salePrice")).toPlainString());
        o.put("price", money(g.get("salePrice")).toPlainString());
        o.put("marketPrice", money(g.get("marketPrice")).toPlainString());
        o.put("measure", g.getString("measure"));
        o.put("stock", String.valueOf(g.getIntValue("stock")));
        o.put("salesVolume", g.getIntValue("salesVolume"));
        o.put("packageNum", g.getString("packageNum"));
        o.put("orderQuantity", g.getIntValue("orderQuantity"));
        o.put("batchQuantity", g.getIntValue("batchQuantity"));
        o.put("isZc", g.getIntValue("isZc"));
        o.put("isConvertShow", g.getIntValue("isConvertShow"));
        o.put("convertSalePrice", g.containsKey("convertSalePrice") ? g.getDoubleValue("convertSalePrice")
                : money(g.get("salePrice")).doubleValue());
        o.put("convertUnit", g.getString("convertUnit") == null ? g.getString("measure") : g.getString("convertUnit"));
        for (String k : new String[]{"isSale", "isRebates", "isFullcut", "isFullgive", "isBean"}) {
            o.put(k, g.getString(k) == null ? "0" : g.getString(k));
        }
        o.put("image", g.getString("image"));
        return o;
    }

    /** The ids of a category and all its descendants. */
    private Set<Integer> subtree(int categoryId) {
        Set<Integer> out = new LinkedHashSet<>();
        out.add(categoryId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JSONObject c : categories.values()) {
                if (out.contains(c.getIntValue("parentId")) && out.add(c.getIntValue("id"))) {
                    grew = true;
                }
            }
        }
        return out;
    }

    /** Resolves a category filter given as id or cateNo. */
    private Integer categoryByAny(String idOrNo) {
        for (JSONObject c : categories.values()) {
            if (c.getString("cateNo").equals(idOrNo)) {
                return c.getInteger("id");
            }
        }
        for (JSONObject c : categories.values()) {
            if (c.getString("id").equals(idOrNo)) {
                return c.getInteger("id");
            }
        }
        return null;
    }

    private List<JSONObject> goodsUnder(int categoryId) {
        Set<Integer> ids = subtree(categoryId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (ids.contains(g.getIntValue("categoryId"))) {
                out.add(g);
            }
        }
        return out;
    }

    private String haystack(JSONObject g) {
        StringBuilder sb = new StringBuilder();
        sb.append(g.getString("goodsName")).append(' ').append(g.getString("model")).append(' ').append(g.getString("buyNo"));
        JSONObject b = brands.get(g.getInteger("brandId"));
        if (b != null) {
            sb.append(' ').append(b.getString("nameCn")).append(' ').append(b.getString("nameEn"));
        }
        Integer cid = g.getInteger("categoryId");
        while (cid != null && categories.containsKey(cid)) {
            JSONObject c = categories.get(cid);
            sb.append(' ').append(c.getString("name"));
            cid = c.getIntValue("parentId") == 0 ? null : c.getInteger("parentId");
        }
        for (JSONObject a : objects(g.getJSONArray("attrs"))) {
            sb.append(' ').append(a.getString("attrValue"));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    static boolean matchesKeyword(String hay, String keyword) {
        for (String token : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!token.isEmpty() && !hay.contains(token)) {
                return false;
            }
        }
        return true;
    }

    /** Filters, sorts; keyword already decoded. */
    private List<JSONObject> search(String keyword, String brandId, String categoryId, String attrValueIds,
                                    String advantage, String sortField, String sortFlag) {
        Set<Integer> cats = null;
        if (!blank(categoryId)) {
            Integer c = categoryByAny(categoryId);
            cats = c == null ? Collections.emptySet() : subtree(c);
        }
        Set<String> brandIds = new LinkedHashSet<>(split(brandId));
        // attribute values of one attribute are alternatives, different attributes must all match
        Map<String, Set<String>> wanted = new LinkedHashMap<>();
        Set<String> valueIds = new LinkedHashSet<>(split(attrValueIds));
        if (!valueIds.isEmpty()) {
            for (JSONObject g : goods.values()) {
                for (JSONObject a : objects(g.getJSONArray("attrs"))) {
                    if (valueIds.contains(a.getString("attrValueId"))) {
                        wanted.computeIfAbsent(a.getString("attrName"), k -> new LinkedHashSet<>()).add(a.getString("attrValueId"));
                    }
                }
            }
            if (wanted.isEmpty()) {
                return new ArrayList<>();
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            if (!blank(keyword) && !matchesKeyword(haystack(g), keyword)) {
                continue;
            }
            if (!brandIds.isEmpty() && !brandIds.contains(g.getString("brandId"))) {
                continue;
            }
            if (cats != null && !cats.contains(g.getIntValue("categoryId"))) {
                continue;
            }
            if (!blank(advantage) && (g.getJSONArray("advantage") == null
                    || !g.getJSONArray("advantage").contains(advantage))) {
                continue;
            }
            boolean ok = true;
            for (Set<String> alternatives : wanted.values()) {
                boolean any = false;
                for (JSONObject a : objects(g.getJSONArray("attrs"))) {
                    any |= alternatives.contains(a.getString("attrValueId"));
                }
                ok &= any;
            }
            if (ok) {
                out.add(g);
            }
        }
        if (!blank(sortField)) {
            Comparator<JSONObject> cmp;
            switch (sortField) {
                case "salePrice":
                case "price":
                    cmp = Comparator.comparing(g -> money(g.get("salePrice")));
                    break;
                case "marketPrice":
                    cmp = Comparator.comparing(g -> money(g.get("marketPrice")));
                    break;
                case "salesVolume":
                case "sales":
                    cmp = Comparator.comparingInt(g -> g.getIntValue("salesVolume"));
                    break;
                case "stock":
                    cmp = Comparator.comparingInt(g -> g.getIntValue("stock"));
                    break;
                default:
                    cmp = null;
            }
            if (cmp != null) {
                out.sort("1".equals(sortFlag) ? cmp.reversed() : cmp);
            }
        }
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> all, int page, int size) {
        int p = Math.max(page, 1), s = size < 1 ? 10 : size;
        int from = Math.min((p - 1) * s, all.size());
        return all.subList(from, Math.min(from + s, all.size()));
    }

    /** The facets of a result: categories, brands, attributes (grouped by name). */
    private void facets(List<JSONObject> found, JSONObject d, boolean face) {
        Map<Integer, JSONObject> cs = new LinkedHashMap<>();
        Map<Integer, JSONObject> bs = new LinkedHashMap<>();
        Map<String, Map<String, JSONObject>> attrs = new LinkedHashMap<>();
        for (JSONObject g : found) {
            JSONObject c = categories.get(g.getInteger("categoryId"));
            JSONObject co = new JSONObject(true);
            co.put("categoryId", c.getString("id"));
            co.put("categoryName", c.getString("name"));
            co.put("cateNo", c.getString("cateNo"));
            cs.putIfAbsent(c.getInteger("id"), co);
            JSONObject b = brands.get(g.getInteger("brandId"));
            JSONObject bo = new JSONObject(true);
            bo.put("brandId", b.getString("id"));
            bo.put("brandName", b.getString("nameCn"));
            bo.put("logo", b.getString("logo"));
            bs.putIfAbsent(b.getInteger("id"), bo);
            for (JSONObject a : objects(g.getJSONArray("attrs"))) {
                JSONObject ao = new JSONObject(true);
                ao.put("attrValueId", a.getString("attrValueId"));
                ao.put("attrValue", a.getString("attrValue"));
                attrs.computeIfAbsent(a.getString("attrName"), k -> new LinkedHashMap<>()).putIfAbsent(a.getString("attrValueId"), ao);
            }
        }
        d.put("categorys", new JSONArray(new ArrayList<>(cs.values())));
        d.put("brands", new JSONArray(new ArrayList<>(bs.values())));
        JSONArray attrArray = new JSONArray();
        for (Map.Entry<String, Map<String, JSONObject>> e : attrs.entrySet()) {
            JSONObject o = new JSONObject(true);
            if (face) {
                o.put("name", e.getKey());
                o.put("data", new JSONArray(new ArrayList<>(e.getValue().values())));
            } else {
                o.put(e.getKey(), new JSONArray(new ArrayList<>(e.getValue().values())));
            }
            attrArray.add(o);
        }
        d.put(face ? "attrArray" : "attrs", attrArray);
    }

    Object searchGoods(Req r) {
        List<JSONObject> found = search(r.p("keyword"), r.p("brandId"), r.p("categoryId"), r.p("attrValueIds"),
                r.p("advantage"), r.p("sortFields"), r.p("sortFlags"));
        JSONObject d = new JSONObject(true);
        d.put("total", found.size());
        JSONArray list = new JSONArray();
        for (JSONObject g : page(found, toInt(r.v("page"), 1), toInt(r.v("size"), 10))) {
            list.add(goodsItem(g));
        }
        d.put("goodsList", list);
        d.put("advantage", seed.getJSONArray("advantages"));
        facets(found, d, false);
        return d;
    }

    Object searchFace(Req r) {
        List<JSONObject> found = search(r.p("keyword"), r.p("brandId"), r.p("categoryId"), r.p("attrValueIds"),
                r.p("advantage"), r.p("sortFields"), r.p("sortFlags"));
        JSONObject d = new JSONObject(true);
        d.put("total", found.size());
        JSONArray list = new JSONArray();
        for (JSONObject g : page(found, toInt(r.v("page"), 1), toInt(r.v("size"), 8))) {
            list.add(goodsItem(g));
        }
        d.put("goodsList", list);
        d.put("advantage", seed.getJSONArray("advantages"));
        facets(found, d, true);
        return d;
    }

    Object suggest(Req r) {
        String kw = r.p("keyword");
        JSONArray out = new JSONArray();
        if (blank(kw)) {
            return out;
        }
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject b : brands.values()) {
            names.add(b.getString("nameCn"));
        }
        for (JSONObject c : categories.values()) {
            names.add(c.getString("name"));
        }
        for (JSONObject g : goods.values()) {
            names.add(g.getString("goodsName"));
        }
        String k = kw.toLowerCase(Locale.ROOT);
        for (String n : names) {
            if (n.toLowerCase(Locale.ROOT).contains(k) && out.size() < 10) {
                int num = search(n, "", "", "", "", "", "").size();
                if (num > 0) {
                    JSONObject o = new JSONObject(true);
                    o.put("name", n);
                    o.put("num", num);
                    out.add(o);
                }
            }
        }
        return out;
    }

    Object hotSearch(Req r) {
        JSONObject home = seed.getJSONObject("home");
        JSONObject d = new JSONObject(true);
        d.put("keyword", home.getJSONArray("hotWords"));
        JSONArray messages = new JSONArray();
        for (JSONObject n : objects(home.getJSONArray("notices"))) {
            JSONObject m = new JSONObject(true);
            m.put("title", n.getString("title"));
            m.put("targetUrl", n.getString("targetUrl"));
            messages.add(m);
        }
        d.put("message", messages);
        JSONArray hotBrands = new JSONArray();
        for (Object id : home.getJSONArray("hotBrandIds")) {
            JSONObject b = brands.get(Integer.valueOf(String.valueOf(id)));
            JSONObject o = new JSONObject(true);
            o.put("id", b.getString("id"));
            o.put("name", b.getString("nameCn"));
            o.put("logo", b.getString("logo"));
            hotBrands.add(o);
        }
        d.put("hotBrand", hotBrands);
        JSONArray hot = new JSONArray();
        for (Object id : home.getJSONArray("dailyRecommendation")) {
            hot.add(goodsItem(goods.get(String.valueOf(id))));
        }
        d.put("hot", hot);
        return d;
    }

    Object goodsDetail(Req r) {
        JSONObject g = goodsOrFail(r.v("id"));
        JSONObject d = goodsItem(g);
        d.put("images", g.getJSONArray("images"));
        d.put("price", money(g.get("salePrice")));
        d.put("salePrice", money(g.get("salePrice")));
        d.put("marketPrice", money(g.get("marketPrice")));
        JSONArray attrs = new JSONArray();
        for (JSONObject a : objects(g.getJSONArray("attrs"))) {
            JSONObject o = new JSONObject(true);
            o.put("attrName", a.getString("attrName"));
            o.put("attrValue", a.getString("attrValue"));
            attrs.add(o);
        }
        d.put("attrs", attrs);
        d.put("activityList", g.getJSONArray("activityList") == null ? new JSONArray() : g.getJSONArray("activityList"));
        d.put("detail", g.getString("detail"));
        JSONObject u = user(r.p("dealerId"));
        if (u != null) {
            d.put("isFavorite", isFavourite(u.getString("dealerId"), g.getString("id")) ? 1 : 0);
        }
        return d;
    }

    private JSONObject categoryNode(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.getString("id"));
        o.put("parentId", c.getString("parentId"));
        o.put("cateNo", c.getString("cateNo"));
        o.put("name", c.getString("name"));
        o.put("shortName", c.getString("shortName") == null ? c.getString("name") : c.getString("shortName"));
        List<JSONObject> under = goodsUnder(c.getIntValue("id"));
        o.put("hasGoods", under.isEmpty() ? "0" : "1");
        o.put("image", base + "/files/img/category-" + c.getString("id") + ".png");
        if (c.getIntValue("level") == 1) {
            Map<Integer, JSONObject> bs = new LinkedHashMap<>();
            for (JSONObject g : under) {
                JSONObject b = brands.get(g.getInteger("brandId"));
                JSONObject bo = new JSONObject(true);
                bo.put("id", b.getString("id"));
                bo.put("brandId", b.getString("id"));
                bo.put("nameCn", b.getString("nameCn"));
                bo.put("logo", b.getString("logo"));
                bs.putIfAbsent(b.getInteger("id"), bo);
            }
            o.put("brand", new JSONArray(new ArrayList<>(bs.values())));
        }
        JSONArray children = new JSONArray();
        for (JSONObject child : objects(c.getJSONArray("childrens"))) {
            children.add(categoryNode(child));
        }
        o.put("childrens", children);
        return o;
    }

    Object categoryTree(Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories.values()) {
            if (c.getIntValue("level") == 1) {
                out.add(categoryNode(c));
            }
        }
        return out;
    }

    Object saleBrands(Req r) {
        Map<String, JSONArray> byKey = new java.util.TreeMap<>();
        for (JSONObject b : brands.values()) {
            JSONObject o = new JSONObject(true);
            o.put("id", b.getString("id"));
            o.put("nameCn", b.getString("nameCn"));
            o.put("nameEn", b.getString("nameEn"));
            o.put("logo", b.getString("logo"));
            byKey.computeIfAbsent(b.getString("key"), k -> new JSONArray()).add(o);
        }
        JSONArray all = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byKey.entrySet()) {
            JSONObject o = new JSONObject(true);
            o.put("key", e.getKey());
            o.put("list", e.getValue());
            all.add(o);
        }
        JSONObject d = new JSONObject(true);
        d.put("AllBrands", all);
        return d;
    }

    // ------------------------------------------------------------------------------------------------ favourites

    boolean isFavourite(String dealerId, String sellerGoodsId) {
        for (JSONObject f : list(favourites, dealerId)) {
            if (f.getString("sellerGoodsId").equals(sellerGoodsId)) {
                return true;
            }
        }
        return false;
    }

    Object favouriteNum(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        return isFavourite(u.getString("dealerId"), r.p("sellerGoodsId")) ? 1 : 0;
    }

    Object addFavourite(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        JSONObject g = goodsOrFail(r.p("sellerGoodsId"));
        if (!isFavourite(u.getString("dealerId"), g.getString("id"))) {
            JSONObject row = new JSONObject(true);
            row.put("sellerGoodsId", g.getString("id"));
            row.put("addTime", System.currentTimeMillis());
            list(favourites, u.getString("dealerId")).add(row);
        }
        return new Reply(null, "收藏成功");
    }

    Object deleteFavourites(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        List<String> ids = split(r.p("sellerGoodsIds", "sellerGoodsId"));
        if (ids.isEmpty()) {
            throw fail("请先选择商品");
        }
        list(favourites, u.getString("dealerId")).removeIf(f -> ids.contains(f.getString("sellerGoodsId")));
        return new Reply(null, "取消收藏成功");
    }

    Object favouriteList(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        int queryType = r.i("queryType", 0);
        long now = System.currentTimeMillis();
        long limit = queryType == 1 ? 3 * DAY : queryType == 2 ? 30 * DAY : queryType == 3 ? 90 * DAY : Long.MAX_VALUE;
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> favs = new ArrayList<>(list(favourites, u.getString("dealerId")));
        Collections.reverse(favs); // newest first (seeded rows carry older addTimes: sort by it)
        favs.sort((x, y) -> Long.compare(y.getLongValue("addTime"), x.getLongValue("addTime")));
        for (JSONObject f : favs) {
            JSONObject g = goods.get(f.getString("sellerGoodsId"));
            if (g != null && now - f.getLongValue("addTime") <= limit) {
                JSONObject o = goodsItem(g);
                o.put("addTime", f.getLongValue("addTime"));
                rows.add(o);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("list", new JSONArray(new ArrayList<>(page(rows, toInt(r.v("page"), 1), r.i("size", 10)))));
        d.put("total", rows.size());
        return d;
    }

    // ------------------------------------------------------------------------------------------------ cart

    /** The app's quantity rule: at least orderQuantity, and beyond it a multiple of batchQuantity. */
    static void checkQuantity(JSONObject g, int num) {
        int min = Math.max(g.getIntValue("orderQuantity"), 1);
        int batch = g.getIntValue("batchQuantity");
        if (num < min) {
            throw fail("数量小于起订量～");
        }
        if (batch > 1 && (num - min) % batch != 0) {
            throw fail("超出部分须按照" + batch + "的倍数购买");
        }
    }

    static int parseNum(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw fail("请输入正确的购买数量");
        }
    }

    private JSONObject newCartRow(String dealerId, String sellerGoodsId, int num, boolean buyNow) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(newId()));
        row.put("sellerGoodsId", sellerGoodsId);
        row.put("num", num);
        row.put("buyNow", buyNow);
        row.put("addTime", System.currentTimeMillis());
        list(carts, dealerId).add(row);
        return row;
    }

    private JSONObject cartRowFor(String dealerId, String sellerGoodsId) {
        for (JSONObject row : list(carts, dealerId)) {
            if (!row.getBooleanValue("buyNow") && row.getString("sellerGoodsId").equals(sellerGoodsId)) {
                return row;
            }
        }
        return null;
    }

    int cartCount(String dealerId) {
        int n = 0;
        for (JSONObject row : list(carts, dealerId)) {
            if (!row.getBooleanValue("buyNow")) {
                n += row.getIntValue("num");
            }
        }
        return n;
    }

    /** POST /cart/app/mallAdd/ : adds num to the row (a new row when absent); isBuyNow=1 makes a separate hidden row. */
    Object cartAdd(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        String dealerId = u.getString("dealerId");
        JSONObject g = goodsOrFail(r.p("sellerGoodsId"));
        int num = parseNum(r.p("num"));
        checkQuantity(g, num);
        if ("1".equals(r.p("isBuyNow"))) {
            list(carts, dealerId).removeIf(row -> row.getBooleanValue("buyNow")
                    && row.getString("sellerGoodsId").equals(g.getString("id")));
            JSONObject row = newCartRow(dealerId, g.getString("id"), num, true);
            return new Reply(row.getString("id"), "添加成功");
        }
        JSONObject row = cartRowFor(dealerId, g.getString("id"));
        if (row == null) {
            row = newCartRow(dealerId, g.getString("id"), num, false);
        } else {
            row.put("num", row.getIntValue("num") + num);
        }
        return new Reply(row.getString("id"), "添加成功");
    }

    /** POST /cart/app/mallAdd : sets the row's total quantity. */
    Object cartSet(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        String dealerId = u.getString("dealerId");
        JSONObject g = goodsOrFail(r.p("sellerGoodsId"));
        int num = parseNum(r.p("num"));
        checkQuantity(g, num);
        JSONObject row = cartRowFor(dealerId, g.getString("id"));
        if (row == null) {
            row = newCartRow(dealerId, g.getString("id"), num, false);
        } else {
            row.put("num", num);
        }
        return new Reply(row.getString("id"), "修改成功");
    }

    JSONObject cartItem(JSONObject row) {
        JSONObject g = goods.get(row.getString("sellerGoodsId"));
        JSONObject o = goodsItem(g);
        o.put("id", row.getString("id"));
        o.put("cartId", row.getString("id"));
        o.put("num", row.getIntValue("num"));
        o.put("subtotal", money(g.get("salePrice")).multiply(BigDecimal.valueOf(row.getIntValue("num"))).toPlainString());
        return o;
    }

    Object cartList(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        JSONArray items = new JSONArray();
        for (JSONObject row : list(carts, u.getString("dealerId"))) {
            if (!row.getBooleanValue("buyNow")) {
                items.add(cartItem(row));
            }
        }
        JSONArray out = new JSONArray();
        if (!items.isEmpty()) {
            JSONObject shop = new JSONObject(true);
            shop.put("shopId", "1");
            shop.put("shopName", "EMRO自营");
            shop.put("goodsList", items);
            shop.put("customCart", items);
            out.add(shop);
        }
        return out;
    }

    Object cartNum(Req r) {
        JSONObject u = user(r.p("dealerId"));
        return u == null ? 0 : cartCount(u.getString("dealerId"));
    }

    Object cartDelete(Req r) {
        JSONObject u = requireUser(r.p("dealerId", "buyerId"));
        List<String> ids = split(r.p("cartId", "cartIds", "ids"));
        if (ids.isEmpty()) {
            throw fail("请选择商品");
        }
        list(carts, u.getString("dealerId")).removeIf(row -> ids.contains(row.getString("id")));
        return new Reply(null, "删除成功");
    }

    private List<JSONObject> cartRows(String dealerId, String ids) {
        List<String> wanted = split(ids);
        if (wanted.isEmpty()) {
            throw fail("请选择商品");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : wanted) {
            JSONObject found = null;
            for (JSONObject row : list(carts, dealerId)) {
                if (row.getString("id").equals(id)) {
                    found = row;
                }
            }
            if (found == null) {
                throw fail("购物车商品不存在，请刷新后重试");
            }
            rows.add(found);
        }
        return rows;
    }

    JSONObject defaultAddress(String dealerId) {
        for (JSONObject a : list(addresses, dealerId)) {
            if ("1".equals(a.getString("isDefault"))) {
                return a;
            }
        }
        return null;
    }

    JSONObject defaultInvoice(String dealerId) {
        for (JSONObject i : list(invoices, dealerId)) {
            if ("1".equals(i.getString("isDefault"))) {
                return i;
            }
        }
        return null;
    }

    JSONObject address(String dealerId, String id) {
        for (JSONObject a : list(addresses, dealerId)) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    JSONObject invoice(String dealerId, String id) {
        for (JSONObject i : list(invoices, dealerId)) {
            if (i.getString("id").equals(id)) {
                return i;
            }
        }
        return null;
    }

    Object cartOrderPreview(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        String dealerId = u.getString("dealerId");
        List<JSONObject> rows = cartRows(dealerId, r.p("ids", "cartIds", "goodsIds"));
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject row : rows) {
            items.add(cartItem(row));
            total = total.add(money(goods.get(row.getString("sellerGoodsId")).get("salePrice"))
                    .multiply(BigDecimal.valueOf(row.getIntValue("num"))));
        }
        JSONObject shop = new JSONObject(true);
        shop.put("shopId", "1");
        shop.put("shopName", "EMRO自营");
        shop.put("goods", items);
        JSONObject d = new JSONObject(true);
        d.put("shops", new JSONArray(List.of(shop)));
        JSONObject addr = r.p("addressId").isEmpty() ? defaultAddress(dealerId) : address(dealerId, r.p("addressId"));
        if (addr != null) {
            d.put("buyerAddr", addr);
        }
        JSONObject inv = defaultInvoice(dealerId);
        if (inv != null) {
            d.put("buyerInv", inv);
        }
        BigDecimal freight = BigDecimal.ZERO.setScale(2);
        d.put("orderTotalGoodsPrice", total.toPlainString());
        d.put("orderTotalFreight", freight.toPlainString());
        d.put("orderTotalPayPrice", total.add(freight).toPlainString());
        d.put("goodsNum", rows.stream().mapToInt(x -> x.getIntValue("num")).sum());
        return d;
    }

    // ------------------------------------------------------------------------------------------------ orders

    JSONObject buildOrder(String dealerId, long orderId, List<JSONObject> rows, JSONObject addr, JSONObject invAddr,
                          JSONObject inv, List<String> couponIds) {
        JSONObject o = new JSONObject(true);
        o.put("orderId", orderId);
        o.put("parentOrderId", orderId);
        o.put("orderNo", "EM" + orderId);
        o.put("dealerId", dealerId);
        o.put("buyerId", dealerId);
        o.put("status", 1);
        o.put("orderTime", System.currentTimeMillis());
        o.put("orderChannel", 6);
        o.put("consignAddressId", addr.getIntValue("id"));
        o.put("consignee", addr.getString("consignee"));
        o.put("mobile", addr.getString("mobile"));
        o.put("countryId", 100);
        o.put("provinceId", addr.getIntValue("provinceId"));
        o.put("cityId", addr.getIntValue("cityId"));
        o.put("areaId", addr.getIntValue("areaId"));
        o.put("address", addr.getString("address"));
        JSONArray og = new JSONArray();
        BigDecimal goodsAmount = BigDecimal.ZERO.setScale(2);
        for (JSONObject row : rows) {
            JSONObject g = goods.get(row.getString("sellerGoodsId"));
            int num = row.getIntValue("num");
            JSONObject item = new JSONObject(true);
            item.put("id", String.valueOf(newId()));
            item.put("sellerGoodsId", g.getString("id"));
            item.put("goodsId", g.getString("goodsId"));
            item.put("title", g.getString("goodsName"));
            item.put("goodsName", g.getString("goodsName"));
            item.put("buyNo", g.getString("buyNo"));
            item.put("model", g.getString("model"));
            item.put("measure", g.getString("measure"));
            item.put("image", g.getString("image"));
            item.put("num", num);
            item.put("saleUnitPrice", money(g.get("salePrice")));
            item.put("unitPrice", money(g.get("marketPrice")));
            og.add(item);
            goodsAmount = goodsAmount.add(money(g.get("salePrice")).multiply(BigDecimal.valueOf(num)));
        }
        o.put("orderGoods", og);
        o.put("goodsNum", rows.stream().mapToInt(x -> x.getIntValue("num")).sum());
        BigDecimal freight = BigDecimal.ZERO.setScale(2);
        o.put("goodsAmount", goodsAmount);
        o.put("freightAmount", freight);
        o.put("amount", goodsAmount.add(freight));
        o.put("payAmount", goodsAmount.add(freight));
        o.put("couponIds", new JSONArray(new ArrayList<>(couponIds)));
        if (inv != null) {
            o.put("invoiceId", inv.getString("id"));
            o.put("invType", inv.getString("invType"));
            o.put("invTitle", inv.getString("invTitle"));
            o.put("invTitleType", inv.getString("invTitleType"));
            o.put("taxpayeRno", inv.getString("taxpayeRno"));
            JSONObject ra = invAddr != null ? invAddr : addr;
            o.put("recvName", ra.getString("consignee"));
            o.put("recvMobile", ra.getString("mobile"));
            o.put("recvProvince", ra.getIntValue("provinceId"));
            o.put("recvCity", ra.getIntValue("cityId"));
            o.put("recvArea", ra.getIntValue("areaId"));
            o.put("recvAddress", ra.getString("address"));
            o.put("invoiceUrl", base + "/files/invoice/" + orderId + ".pdf");
            o.put("eInvoiceUrl", base + "/files/invoice/" + orderId + ".pdf");
        }
        return o;
    }

    /** Sets a status the way the real flow would leave the order (pay time, pay type, shipping time). */
    static void applyStatus(JSONObject o, int status, int payType, long when) {
        o.put("status", status);
        if (status == 2 || status == 3 || status == 6) {
            if (!o.containsKey("payTime")) {
                o.put("payTime", when);
                o.put("payType", payType <= 0 ? 3 : payType);
            }
        }
        if ((status == 3 || status == 6) && !o.containsKey("shippingTime")) {
            o.put("shippingTime", when + 3600_000L);
        }
        if (status == 6 && !o.containsKey("finishTime")) {
            o.put("finishTime", when + 7200_000L);
        }
    }

    Object submitOrder(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        String dealerId = u.getString("dealerId");
        if (r.p("consignAddressId", "addressId").isEmpty()) {
            throw fail("请选择收货地址");
        }
        JSONObject addr = address(dealerId, r.p("consignAddressId", "addressId"));
        if (addr == null) {
            throw fail("收货地址不存在，请重新选择");
        }
        List<JSONObject> rows = cartRows(dealerId, r.p("cartIds", "ids", "goodsIds"));
        JSONObject inv = null;
        if (!r.p("invoiceId").isEmpty() && !"-1".equals(r.p("invoiceId"))) {
            inv = invoice(dealerId, r.p("invoiceId"));
            if (inv == null) {
                throw fail("发票信息不存在，请重新选择");
            }
            if ("1".equals(inv.getString("invType")) && blank(inv.getString("invTitleType"))) {
                throw fail("发票信息不完整，请编辑补全！");
            }
        }
        JSONObject invAddr = null;
        if (!r.p("invoiceAddressId").isEmpty()) {
            invAddr = address(dealerId, r.p("invoiceAddressId"));
            if (invAddr == null) {
                throw fail("发票寄送地址不存在，请重新选择");
            }
        }
        for (JSONObject row : rows) {
            checkQuantity(goods.get(row.getString("sellerGoodsId")), row.getIntValue("num"));
        }
        List<String> couponIds = split(r.p("couponIds", "couponId", "selectedCouponIds"));
        long orderId = ++nextOrderId;
        JSONObject order = buildOrder(dealerId, orderId, rows, addr, invAddr, inv, couponIds);
        order.put("remark", r.p("remark", "buyerMessage"));
        orders.put(orderId, order);
        list(carts, dealerId).removeAll(rows);
        for (JSONObject item : objects(order.getJSONArray("orderGoods"))) {
            JSONObject g = goods.get(item.getString("sellerGoodsId"));
            int num = item.getIntValue("num");
            g.put("salesVolume", g.getIntValue("salesVolume") + num);
            int taken = g.getIntValue("stock") >= 0 ? Math.min(g.getIntValue("stock"), num) : 0;
            g.put("stock", g.getIntValue("stock") - taken);
            item.put("stockTaken", taken);
        }
        JSONObject d = new JSONObject(true);
        d.put("parentOrderId", orderId);
        d.put("orderId", orderId);
        d.put("totalAmount", order.getBigDecimal("amount"));
        return new Reply(d, "下单成功");
    }

    JSONObject orderOrFail(String orderId, String dealerId) {
        JSONObject o = null;
        try {
            o = orders.get(Long.parseLong(orderId.trim()));
        } catch (NumberFormatException ignored) {
            // not found
        }
        if (o == null || (!blank(dealerId) && !dealerId.trim().equals(o.getString("dealerId")))) {
            throw fail("订单不存在");
        }
        return o;
    }

    static String statusName(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return "已发货";
            case 6:
                return "交易完成";
            case 8:
                return "已取消";
            default:
                return "";
        }
    }

    JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(o));
        v.put("statusName", statusName(o.getIntValue("status")));
        return v;
    }

    List<JSONObject> ordersOf(String dealerId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.getString("dealerId").equals(dealerId)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("orderTime")).reversed());
        return out;
    }

    Object orderList(Req r) {
        JSONObject u = requireUser(r.p("dealerId", "buyerId"));
        int tab = toInt(r.v("status"), 0);
        int status = tab == 4 ? 6 : tab == 5 ? 8 : tab;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : ordersOf(u.getString("dealerId"))) {
            if (status == 0 || o.getIntValue("status") == status) {
                rows.add(orderView(o));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("total", rows.size());
        d.put("rows", new JSONArray(new ArrayList<>(page(rows, toInt(r.v("page"), 1), r.i("size", 10)))));
        return d;
    }

    Object orderDetail(Req r) {
        JSONObject o = orderOrFail(r.p("orderId"), r.p("dealerId"));
        JSONArray a = new JSONArray();
        a.add(orderView(o));
        return a;
    }

    Object orderCount(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId") : r.v("dealerId"));
        int[] statuses = {1, 2, 3, 6, 8};
        JSONArray out = new JSONArray();
        for (int s : statuses) {
            int n = 0;
            for (JSONObject o : ordersOf(u.getString("dealerId"))) {
                if (o.getIntValue("status") == s) {
                    n++;
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("status", s);
            c.put("count", n);
            out.add(c);
        }
        return out;
    }

    Object orderCancel(Req r) {
        JSONObject o = orderOrFail(r.v("orderId").isEmpty() ? r.p("orderId") : r.v("orderId"), r.p("dealerId"));
        if (o.getIntValue("status") != 1) {
            throw fail("订单当前状态不能取消");
        }
        o.put("status", 8);
        o.put("cancelTime", System.currentTimeMillis());
        for (JSONObject item : objects(o.getJSONArray("orderGoods"))) {
            JSONObject g = goods.get(item.getString("sellerGoodsId"));
            if (g != null) {
                g.put("stock", g.getIntValue("stock") + item.getIntValue("stockTaken"));
            }
        }
        return new Reply(null, "取消成功");
    }

    Object orderReceipt(Req r) {
        JSONObject o = orderOrFail(r.p("orderId"), r.p("dealerId"));
        if (o.getIntValue("status") != 3) {
            throw fail("订单当前状态不能确认收货");
        }
        applyStatus(o, 6, 0, System.currentTimeMillis());
        // points: 1 per yuan of goods amount, credited on receipt
        int points = o.getBigDecimal("goodsAmount").intValue();
        if (points > 0) {
            JSONObject u = users.get(o.getString("dealerId"));
            if (u != null) {
                u.put("score", u.getIntValue("score") + points);
                String firstGoods = o.getJSONArray("orderGoods").getJSONObject(0).getString("title");
                addScoreRecord(u.getString("dealerId"), 1, points, System.currentTimeMillis(), o.getString("orderId"),
                        firstGoods, null, o.getIntValue("goodsNum"));
            }
        }
        return new Reply(null, "已确认收货");
    }

    // ------------------------------------------------------------------------------------------------ payment

    private JSONObject payableOrder(Req r) {
        JSONObject o = orderOrFail(r.p("orderId", "parentOrderId"), r.p("dealerId"));
        if (o.getIntValue("status") != 1) {
            throw fail("订单状态已改变，无需支付");
        }
        o.put("payRequests", o.getIntValue("payRequests") + 1);
        return o;
    }

    Object alipay(Req r) {
        JSONObject o = payableOrder(r);
        String amount = o.getBigDecimal("payAmount").toPlainString();
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", o.getString("orderNo"));
        biz.put("total_amount", amount);
        biz.put("subject", "EMRO商城订单" + o.getString("orderId"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        // Alipay's app-pay order string carries an RSA2 signature over its other parameters,
        // computed with the merchant's private key. In this stub, sign is a fixed text and app_id
        // is a fixed number, so this string is not signed at all.
        String form = "app_id=2021000000000000&biz_content=" + java.net.URLEncoder.encode(biz.toJSONString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + java.net.URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), StandardCharsets.UTF_8)
                + "&version=1.0&sign=STANDIN";
        JSONObject d = new JSONObject(true);
        d.put("form", form);
        d.put("orderId", o.getLongValue("orderId"));
        d.put("totalAmount", amount);
        return d;
    }

    Object wxpay(Req r) {
        JSONObject o = payableOrder(r);
        JSONObject d = new JSONObject(true);
        d.put("appid", "wx0000000000000000");
        d.put("partnerid", "1900000109");
        // In WeChat Pay, the prepayid comes from WeChat's own unified order call. This stub builds
        // it locally from the order id and the current time instead.
        d.put("prepayid", "wx" + o.getString("orderId") + System.currentTimeMillis());
        d.put("noncestr", Long.toHexString(random.nextLong()));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("package", "Sign=WXPay");
        // In WeChat Pay, the app payment request is signed over appid, partnerid, prepayid,
        // noncestr, timestamp and package, using the merchant key. This stub returns a fixed sign
        // value instead.
        d.put("sign", "STANDIN");
        return d;
    }

    Object payInfo(Req r) {
        JSONObject o = orderOrFail(r.p("orderId", "parentOrderId"), r.p("dealerId"));
        JSONObject d = new JSONObject(true);
        d.put("orderId", o.getLongValue("orderId"));
        d.put("status", o.getIntValue("status"));
        d.put("totalAmount", o.getBigDecimal("amount"));
        d.put("payAmount", o.getBigDecimal("payAmount"));
        d.put("balance", 0);
        d.put("balanceDeduction", 0);
        d.put("payTypes", new JSONArray(List.of("alipay", "weixin")));
        return d;
    }

    // ------------------------------------------------------------------------------------------------ addresses

    JSONObject normalAddress(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.put("id", a.getIntValue("id"));
        String name = a.getString("consignee") != null ? a.getString("consignee") : a.getString("consignName");
        o.put("consignName", name);
        o.put("consignee", name);
        o.put("mobile", a.getString("mobile"));
        o.put("isDefault", "1".equals(a.getString("isDefault")) ? "1" : "0");
        o.put("countryId", 100);
        o.put("provinceId", a.getIntValue("provinceId"));
        o.put("cityId", a.getIntValue("cityId"));
        o.put("areaId", a.getIntValue("areaId"));
        o.put("townId", 0);
        o.put("address", a.getString("address"));
        o.put("postCode", a.getString("postCode") == null ? "" : a.getString("postCode"));
        o.put("isJd", 0);
        return o;
    }

    private void checkAddress(Req r) {
        if (r.p("consignee", "consignName").isEmpty()) {
            throw fail("请填写收货人姓名");
        }
        if (r.p("mobile").isEmpty()) {
            throw fail("请填写联系电话");
        }
        if (r.p("address").isEmpty()) {
            throw fail("请填写详细地址");
        }
    }

    private void setDefaultAddress(String dealerId, JSONObject a) {
        for (JSONObject x : list(addresses, dealerId)) {
            x.put("isDefault", x == a ? "1" : "0");
        }
    }

    private void fillAddress(JSONObject a, Req r) {
        a.put("consignee", r.p("consignee", "consignName"));
        a.put("consignName", r.p("consignee", "consignName"));
        a.put("mobile", r.p("mobile"));
        a.put("address", r.p("address"));
        a.put("provinceId", r.i("provinceId", -1));
        a.put("cityId", r.i("cityId", -1));
        a.put("areaId", r.i("areaId", -1));
        if (r.has("postCode")) {
            a.put("postCode", r.p("postCode"));
        }
    }

    Object addressList(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId", "buyerId") : r.v("dealerId"));
        List<JSONObject> list = new ArrayList<>(list(addresses, u.getString("dealerId")));
        list.sort(Comparator.comparing((JSONObject a) -> !"1".equals(a.getString("isDefault"))));
        return new JSONArray(new ArrayList<>(list));
    }

    Object defaultAddress(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId") : r.v("dealerId"));
        JSONObject a = defaultAddress(u.getString("dealerId"));
        return a == null ? new JSONObject() : a;
    }

    Object addAddress(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        checkAddress(r);
        JSONObject a = new JSONObject(true);
        a.put("id", (int) newId());
        fillAddress(a, r);
        a = normalAddress(a);
        List<JSONObject> list = list(addresses, u.getString("dealerId"));
        list.add(a);
        if ("1".equals(r.p("isDefault")) || list.size() == 1) {
            setDefaultAddress(u.getString("dealerId"), a);
        }
        return new Reply(a, "添加成功");
    }

    Object editAddress(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        JSONObject a = address(u.getString("dealerId"), r.p("Id", "id"));
        if (a == null) {
            throw fail("地址不存在");
        }
        checkAddress(r);
        fillAddress(a, r);
        if ("1".equals(r.p("isDefault"))) {
            setDefaultAddress(u.getString("dealerId"), a);
        } else if (r.has("isDefault")) {
            a.put("isDefault", "0");
        }
        return new Reply(a, "保存成功");
    }

    Object deleteAddress(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        JSONObject a = address(u.getString("dealerId"), r.p("id", "Id"));
        if (a == null) {
            throw fail("地址不存在");
        }
        list(addresses, u.getString("dealerId")).remove(a);
        return new Reply(null, "删除成功");
    }

    // ------------------------------------------------------------------------------------------------ invoices

    JSONObject normalInvoice(JSONObject in) {
        JSONObject o = new JSONObject(true);
        o.put("id", in.getString("id"));
        for (String k : new String[]{"invTitle", "invType", "invTitleType", "taxpayeRno", "regAddress", "regTelphone",
                "bank", "bankAccount", "isDefault", "invContent", "recvName", "recvMobile", "recvProvince", "recvCity",
                "recvArea", "recvAddress"}) {
            o.put(k, in.getString(k) == null ? "" : in.getString(k));
        }
        if (o.getString("invContent").isEmpty()) {
            o.put("invContent", "商品明细");
        }
        o.put("isDefault", "1".equals(o.getString("isDefault")) ? "1" : "0");
        return o;
    }

    private void checkInvoice(String invType, String invTitleType, Req r) {
        if (r.p("invTitle").isEmpty()) {
            throw fail("请输入发票抬头");
        }
        boolean vat = "2".equals(invType);
        if (vat || "2".equals(invTitleType)) {
            if (r.p("taxpayeRno").isEmpty()) {
                throw fail("请输入纳税人识别号");
            }
        }
        if (vat) {
            String[][] required = {{"regAddress", "请输入注册地址"}, {"regTelphone", "请输入注册电话"},
                    {"bank", "请输入开户银行"}, {"bankAccount", "请输入银行账号"}};
            for (String[] f : required) {
                if (r.p(f[0]).isEmpty()) {
                    throw fail(f[1]);
                }
            }
        }
    }

    private void setDefaultInvoice(String dealerId, JSONObject inv) {
        for (JSONObject x : list(invoices, dealerId)) {
            x.put("isDefault", x == inv ? "1" : "0");
        }
    }

    Object invoiceList(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId", "buyerId") : r.v("dealerId"));
        return new JSONArray(new ArrayList<>(list(invoices, u.getString("dealerId"))));
    }

    Object addInvoice(Req r) {
        JSONObject u = requireUser(r.p("dealerId", "buyerId"));
        String dealerId = u.getString("dealerId");
        String invType = "2".equals(r.p("invType")) ? "2" : "1";
        checkInvoice(invType, r.p("invTitleType"), r);
        if ("2".equals(invType)) {
            for (JSONObject x : list(invoices, dealerId)) {
                if ("2".equals(x.getString("invType"))) {
                    throw fail("增值税专用发票只能添加一个");
                }
            }
        }
        JSONObject in = new JSONObject(true);
        in.put("id", String.valueOf(newId()));
        for (String k : new String[]{"invTitle", "invTitleType", "taxpayeRno", "regAddress", "regTelphone", "bank",
                "bankAccount", "invContent", "recvName", "recvMobile", "recvProvince", "recvCity", "recvArea", "recvAddress"}) {
            in.put(k, r.p(k));
        }
        in.put("invType", invType);
        JSONObject inv = normalInvoice(in);
        List<JSONObject> list = list(invoices, dealerId);
        list.add(inv);
        if ("1".equals(r.p("isDefault")) || list.size() == 1) {
            setDefaultInvoice(dealerId, inv);
        }
        return new Reply(inv, "保存成功");
    }

    Object editInvoice(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        JSONObject inv = invoice(u.getString("dealerId"), r.p("id"));
        if (inv == null) {
            throw fail("发票信息不存在");
        }
        String invType = inv.getString("invType"); // the type cannot be changed
        String titleType = r.has("invTitleType") ? r.p("invTitleType") : inv.getString("invTitleType");
        checkInvoice(invType, titleType, r);
        for (String k : new String[]{"invTitle", "invTitleType", "taxpayeRno", "regAddress", "regTelphone", "bank",
                "bankAccount", "invContent", "recvName", "recvMobile", "recvProvince", "recvCity", "recvArea", "recvAddress"}) {
            if (r.has(k)) {
                inv.put(k, r.p(k));
            }
        }
        if ("1".equals(r.p("isDefault"))) {
            setDefaultInvoice(u.getString("dealerId"), inv);
        } else if (r.has("isDefault")) {
            inv.put("isDefault", "0");
        }
        return new Reply(inv, "保存成功");
    }

    Object deleteInvoice(Req r) {
        JSONObject u = requireUser(r.p("buyerId", "dealerId"));
        JSONObject inv = invoice(u.getString("dealerId"), r.p("id"));
        if (inv == null) {
            throw fail("发票信息不存在");
        }
        list(invoices, u.getString("dealerId")).remove(inv);
        return new Reply(null, "删除成功");
    }

    Object invoiceSetDefault(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId", "buyerId") : r.v("dealerId"));
        JSONObject inv = invoice(u.getString("dealerId"), r.v("id").isEmpty() ? r.p("id") : r.v("id"));
        if (inv == null) {
            throw fail("发票信息不存在");
        }
        setDefaultInvoice(u.getString("dealerId"), inv);
        return new Reply(null, "设置成功");
    }

    // ------------------------------------------------------------------------------------------------ points and gifts

    void addScoreRecord(String dealerId, int type, int score, long time, String orderId, String goodsName,
                        String giftName, int count) {
        JSONObject rec = new JSONObject(true);
        String id = String.valueOf(newId());
        rec.put("id", id);
        rec.put("related_id", orderId == null ? "" : orderId);
        rec.put("score", score);
        rec.put("create_time", time);
        rec.put("type", type);
        JSONObject so = new JSONObject(true);
        so.put("dealerScoreId", id);
        so.put("orderId", orderId == null ? "" : orderId);
        so.put("goodscount", count);
        so.put("giftName", giftName == null ? "" : giftName);
        so.put("goodsName", goodsName == null ? (giftName == null ? "" : giftName) : goodsName);
        rec.put("scoreOrder", so);
        list(scoreRecords, dealerId).add(rec);
    }

    Object scoreRecords(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        List<JSONObject> recs = new ArrayList<>(list(scoreRecords, u.getString("dealerId")));
        recs.sort(Comparator.comparingLong((JSONObject x) -> x.getLongValue("create_time")).reversed());
        JSONObject d = new JSONObject(true);
        d.put("score", u.getIntValue("score"));
        d.put("total", recs.size());
        d.put("list", new JSONArray(new ArrayList<>(page(recs, toInt(r.v("page"), 1), toInt(r.v("size"), 10)))));
        return d;
    }

    Object deleteScoreRecords(Req r) {
        // the path segment is the dealerId (as in /giftExchangeRecord/appdelete/{dealerId}) or a record id
        String dealerId = users.containsKey(r.v("id")) ? r.v("id") : r.p("dealerId");
        List<String> ids = split(r.p("ids"));
        if (ids.isEmpty()) {
            ids = List.of(r.v("id"));
        }
        final List<String> gone = ids;
        int removed = 0;
        for (Map.Entry<String, List<JSONObject>> e : scoreRecords.entrySet()) {
            if (blank(dealerId) || e.getKey().equals(dealerId)) {
                int before = e.getValue().size();
                e.getValue().removeIf(x -> gone.contains(x.getString("id")));
                removed += before - e.getValue().size();
            }
        }
        if (removed == 0) {
            throw fail("记录不存在");
        }
        return new Reply(null, "删除成功");
    }

    JSONObject giftItem(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("smallPic", g.getString("smallPic"));
        o.put("marketPrice", money(g.get("marketPrice")).toPlainString());
        o.put("score", String.valueOf(g.getIntValue("score")));
        o.put("isRecommend", g.getIntValue("isRecommend"));
        return o;
    }

    Object giftStore(Req r) {
        int isRecommend = r.i("isRecommend", 0);
        String type = r.p("type");
        JSONArray range = blank(type) || "0".equals(type) ? null : seed.getJSONObject("giftScoreRanges").getJSONArray(type);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : gifts.values()) {
            if (isRecommend == 1 && g.getIntValue("isRecommend") != 1) {
                continue;
            }
            int s = g.getIntValue("score");
            if (range != null && (s < range.getIntValue(0) || s > range.getIntValue(1))) {
                continue;
            }
            found.add(giftItem(g));
        }
        JSONObject d = new JSONObject(true);
        d.put("giftList", new JSONArray(new ArrayList<>(page(found, toInt(r.v("page"), 1), r.i("size", 10)))));
        d.put("total", found.size());
        return d;
    }

    Object exchangeGift(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        String dealerId = u.getString("dealerId");
        JSONObject g = gifts.get(r.p("giftId"));
        if (g == null) {
            throw fail("礼品不存在");
        }
        int num = r.i("num", 0);
        if (num < 1) {
            throw fail("请输入正确的兑换数量");
        }
        String addrId = r.p("consignAddressId");
        JSONObject addr = blank(addrId) || "-1".equals(addrId) ? null : address(dealerId, addrId);
        if (addr == null) {
            throw fail("请先选择地址");
        }
        int cost = g.getIntValue("score") * num;
        if (cost > u.getIntValue("score")) {
            throw fail("积分不足");
        }
        u.put("score", u.getIntValue("score") - cost);
        JSONObject rec = giftItem(g);
        String id = String.valueOf(newId());
        rec.put("id", id);
        rec.put("giftId", g.getString("id"));
        rec.put("num", String.valueOf(num));
        rec.put("totalScore", cost);
        rec.put("characterStatus", "待发货");
        rec.put("consignAddressId", addr.getIntValue("id"));
        rec.put("consignee", addr.getString("consignee"));
        rec.put("createTime", System.currentTimeMillis());
        list(exchangeRecords, dealerId).add(rec);
        addScoreRecord(dealerId, 2, -cost, System.currentTimeMillis(), id, g.getString("name"), g.getString("name"), num);
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("score", u.getIntValue("score"));
        return new Reply(d, "兑换成功");
    }

    Object exchangeRecords(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        List<JSONObject> recs = new ArrayList<>(list(exchangeRecords, u.getString("dealerId")));
        Collections.reverse(recs);
        JSONObject d = new JSONObject(true);
        d.put("list", new JSONArray(new ArrayList<>(page(recs, toInt(r.v("page"), 1), r.i("size", 10)))));
        d.put("total", recs.size());
        return d;
    }

    Object deleteExchangeRecords(Req r) {
        JSONObject u = requireUser(r.v("dealerId").isEmpty() ? r.p("dealerId") : r.v("dealerId"));
        List<String> ids = split(r.p("ids"));
        if (ids.isEmpty()) {
            throw fail("请选择要删除的记录");
        }
        list(exchangeRecords, u.getString("dealerId")).removeIf(x -> ids.contains(x.getString("id")));
        return new Reply(null, "删除成功");
    }

    // ------------------------------------------------------------------------------------------------ coupons

    JSONObject couponItem(JSONObject c, String dealerId) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"couponId", "couponName", "couponAmount", "couponRate", "isFreeShipping",
                "minimumAmount", "platform", "categoryType", "strategyNames", "position", "remainedNum", "cpNum",
                "marketRmNum", "receiveCnt", "brief", "useStarttime", "useEndtime", "gtStartTime", "gtEndTime"}) {
            o.put(k, c.get(k));
        }
        long now = System.currentTimeMillis();
        boolean got = dealerId != null && claimedCoupons.getOrDefault(dealerId, Collections.emptySet())
                .contains(c.getIntValue("couponId"));
        o.put("couponType", 1);
        o.put("status", 1);
        o.put("marketLimitNum", 1);
        o.put("limitType", 1);
        o.put("grantType", 1);
        o.put("hasGot", got);
        o.put("canReceive", !got && c.getIntValue("remainedNum") > 0 && now >= c.getLongValue("gtStartTime")
                && now <= c.getLongValue("gtEndTime"));
        o.put("currentTime", now);
        return o;
    }

    Object couponMarket(Req r) {
        int position = r.i("position", 0);
        JSONObject u = user(r.p("dealerId"));
        String dealerId = u == null ? null : u.getString("dealerId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : coupons.values()) {
            if (position == 0 || c.getIntValue("position") == position) {
                found.add(couponItem(c, dealerId));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("list", new JSONArray(new ArrayList<>(page(found, r.i("page", 1), r.i("size", 20)))));
        d.put("total", found.size());
        return d;
    }

    Object claimCoupon(Req r) {
        JSONObject u = requireUser(r.p("dealerId"));
        JSONObject c = coupons.get(r.i("couponId", -1));
        if (c == null) {
            throw fail("优惠券不存在");
        }
        Set<Integer> mine = claimedCoupons.computeIfAbsent(u.getString("dealerId"), k -> new LinkedHashSet<>());
        long now = System.currentTimeMillis();
        if (mine.contains(c.getIntValue("couponId"))) {
            throw fail("您已领取过该优惠券");
        }
        if (now < c.getLongValue("gtStartTime")) {
            throw fail("领取时间未到");
        }
        if (now > c.getLongValue("gtEndTime")) {
            throw fail("领取已结束");
        }
        if (c.getIntValue("remainedNum") <= 0) {
            throw fail("优惠券已领完");
        }
        c.put("remainedNum", c.getIntValue("remainedNum") - 1);
        c.put("marketRmNum", c.getIntValue("marketRmNum") - 1);
        c.put("receiveCnt", c.getIntValue("receiveCnt") + 1);
        mine.add(c.getIntValue("couponId"));
        return new Reply(null, "领取成功");
    }
}
