package com.bravitec.emro.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the EMRO mall server (the app's Client.BASE_URL), for runs and tests on 127.0.0.1.
 * JDK com.sun.net.httpserver plus fastjson only, no Android or app classes.
 *
 * <p>Every API answer is the envelope {code, msg, data} (code 0 = success, msg always present) with
 * Cache-Control: no-store. The state lives in memory, seeded from seed.json next to this class; users are told apart
 * by dealerId only. {@code sign} is ignored. Payment endpoints only hand out SDK parameters: an order becomes paid or
 * shipped only through {@link #setOrderStatus(long, int)} called by a test.
 *
 * <pre>
 *   MallServer server = MallServer.start(0);             // 0 = any free port
 *   System.setProperty("emro.base_url", server.baseUrl()); // http://127.0.0.1:port/mall/V2
 *   ...
 *   server.stop();
 * </pre>
 * Command line: {@code java -cp <classes>:<fastjson.jar>:stubs/host com.bravitec.emro.host.MallServer [port]}.
 */
public final class MallServer {

    /** The path the app's BASE_URL ends with ("http://interface.mall.example/mall/V2"). */
    public static final String PATH_PREFIX = "/mall/V2";
    /**
     * DES key (DES/ECB/PKCS5Padding, UTF-8, standard Base64) of the customer-chat app key: the same name and value as
     * util.DESCoder.KEY_MOBILE, which decodes it in the app.
     */
    public static final String KEY_MOBILE = "bravEmro";
    /** Same as {@link #KEY_MOBILE}. */
    public static final String DES_KEY = KEY_MOBILE;
    /** The system property the app's Client reads its base address from. */
    public static final String BASE_URL_PROPERTY = "emro.base_url";

    private interface Handler extends Function<MallState.Req, Object> {
    }

    private static final class Route {
        final String method; // null = any
        final String[] segments;
        final boolean exact; // registered with a trailing slash: matches only that spelling
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.exact = pattern.length() > 1 && pattern.endsWith("/");
            this.segments = trim(pattern).split("/");
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final MallState state;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean verbose;

    private MallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        state = new MallState("http://127.0.0.1:" + http.getAddress().getPort() + PATH_PREFIX, readSeed());
        registerRoutes();
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ================================================================================================= public API

    /** Starts a server on 127.0.0.1 (port 0 = a free one). */
    public static MallServer start(int port) {
        try {
            return new MallServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("mall server could not start on port " + port, e);
        }
    }

    /** Starts a server and sets the system property emro.base_url to its base URL (before the app's Client loads). */
    public static MallServer startForApp(int port) {
        MallServer s = start(port);
        System.setProperty(BASE_URL_PROPERTY, s.baseUrl());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/mall/V2": what Client.BASE_URL must be; the app appends paths starting with "/". */
    public String baseUrl() {
        return state.base;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Restores the seeded state (users, carts, orders, ...) and clears the request log. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
        requestLog.clear();
    }

    /** Every request so far, as "METHOD /path?query | form fields", path without /mall/V2. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** The last SMS code issued for a phone (registration or password reset), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.smsCodes.get(mobile);
        }
    }

    /**
     * Test hook: moves an order to a status (1 unpaid, 2 paid, 3 shipped, 6 completed, 8 cancelled), setting pay time
     * and pay type (3, shown as Alipay) and shipping time the way the real flow would. No HTTP call can do this.
     */
    public void setOrderStatus(long orderId, int status) {
        setOrderStatus(orderId, status, 3);
    }

    /** As {@link #setOrderStatus(long, int)} with the pay type the detail shows (1 UnionPay, 6 WeChat, 3 or other Alipay). */
    public void setOrderStatus(long orderId, int status, int payType) {
        synchronized (state) {
            JSONObject o = state.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            MallState.applyStatus(o, status, payType, System.currentTimeMillis());
        }
    }

    /** Test hook: makes this build the newest that the version check (/AppMallStoreNew/1) knows, until reset. */
    public void setNewestBuild(int build) {
        synchronized (state) {
            state.seed.getJSONObject("appUpdate").put("build", build);
        }
    }

    public void markPaid(long orderId) {
        setOrderStatus(orderId, 2);
    }

    public void markShipped(long orderId) {
        setOrderStatus(orderId, 3);
    }

    /** The user record (dealerId, loginName, mobile, password, dealerName, score, ...), a copy; null if unknown. */
    public JSONObject user(String dealerId) {
        synchronized (state) {
            JSONObject u = state.user(dealerId);
            return u == null ? null : copy(u);
        }
    }

    /** The user with this login name or mobile, a copy; null if unknown. */
    public JSONObject userByLogin(String loginName) {
        synchronized (state) {
            JSONObject u = state.userByLogin(loginName);
            return u == null ? null : copy(u);
        }
    }

    /** The points balance. */
    public int points(String dealerId) {
        synchronized (state) {
            JSONObject u = state.user(dealerId);
            return u == null ? 0 : u.getIntValue("score");
        }
    }

    /** Cart rows as the cart list shows them (id = cart row id, sellerGoodsId, num, ...); buy-now rows excluded. */
    public JSONArray cart(String dealerId) {
        synchronized (state) {
            JSONArray out = new JSONArray();
            for (JSONObject row : MallState.list(state.carts, dealerId)) {
                if (!row.getBooleanValue("buyNow")) {
                    out.add(state.cartItem(row));
                }
            }
            return out;
        }
    }

    /** Sum of the quantities in the cart (what /cart/cartNum answers). */
    public int cartCount(String dealerId) {
        synchronized (state) {
            return state.cartCount(dealerId);
        }
    }

    /** The dealer's orders, newest first (orderId, status, amount, orderGoods, consignee, invoice fields, ...). */
    public JSONArray orders(String dealerId) {
        synchronized (state) {
            JSONArray out = new JSONArray();
            for (JSONObject o : state.ordersOf(dealerId)) {
                out.add(copy(o));
            }
            return out;
        }
    }

    /** One order, a copy; null if unknown. */
    public JSONObject order(long orderId) {
        synchronized (state) {
            JSONObject o = state.orders.get(orderId);
            return o == null ? null : copy(o);
        }
    }

    public JSONArray addresses(String dealerId) {
        synchronized (state) {
            return copy(new JSONArray(new ArrayList<>(MallState.list(state.addresses, dealerId))));
        }
    }

    public JSONArray invoices(String dealerId) {
        synchronized (state) {
            return copy(new JSONArray(new ArrayList<>(MallState.list(state.invoices, dealerId))));
        }
    }

    /** The sellerGoodsIds the dealer keeps as favourites, oldest first. */
    public List<String> favourites(String dealerId) {
        synchronized (state) {
            List<String> out = new ArrayList<>();
            for (JSONObject f : MallState.list(state.favourites, dealerId)) {
                out.add(f.getString("sellerGoodsId"));
            }
            return out;
        }
    }

    /** The couponIds the dealer claimed. */
    public List<Integer> claimedCoupons(String dealerId) {
        synchronized (state) {
            return new ArrayList<>(state.claimedCoupons.getOrDefault(dealerId, Collections.emptySet()));
        }
    }

    /** A coupon as the market lists it for nobody (remainedNum, marketRmNum, ...), a copy; null if unknown. */
    public JSONObject coupon(int couponId) {
        synchronized (state) {
            JSONObject c = state.coupons.get(couponId);
            return c == null ? null : copy(c);
        }
    }

    /** The dealer's gift exchange records, oldest first. */
    public JSONArray exchangeRecords(String dealerId) {
        synchronized (state) {
            return copy(new JSONArray(new ArrayList<>(MallState.list(state.exchangeRecords, dealerId))));
        }
    }

    /** The dealer's points history, in insertion order. */
    public JSONArray scoreRecords(String dealerId) {
        synchronized (state) {
            return copy(new JSONArray(new ArrayList<>(MallState.list(state.scoreRecords, dealerId))));
        }
    }

    /** A goods item (stock, salesVolume, prices, ...), a copy; null if unknown. */
    public JSONObject goods(String sellerGoodsId) {
        synchronized (state) {
            JSONObject g = state.goods.get(sellerGoodsId);
            return g == null ? null : copy(g);
        }
    }

    /**
     * Test hook (until the next reset): adds n copies of a goods item, ids 2001, 2002, ..., each named "<name> #k", with
     * the item's brand, category, attributes and prices, so a search finds more than one page. Returns their ids.
     */
    public List<String> addGoodsCopies(String sellerGoodsId, int n) {
        synchronized (state) {
            List<String> ids = new ArrayList<>();
            for (int k = 1; k <= n; k++) {
                JSONObject g = copy(state.goods.get(sellerGoodsId));
                String id = String.valueOf(2000 + state.goods.size() - 7);
                g.put("id", id);
                g.put("goodsName", g.getString("goodsName") + " #" + k);
                state.goods.put(id, g);
                ids.add(id);
            }
            return ids;
        }
    }

    /** Encodes like the server does for the chat app key (DES/ECB/PKCS5Padding with KEY_MOBILE, Base64). */
    public static String desEncode(String plain) {
        return MallState.desEncode(plain);
    }

    public static String desDecode(String encoded) {
        return MallState.desDecode(encoded);
    }

    private static JSONObject copy(JSONObject o) {
        return JSON.parseObject(o.toJSONString());
    }

    private static JSONArray copy(JSONArray a) {
        return JSON.parseArray(a.toJSONString());
    }

    // ================================================================================================= command line

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        MallServer s = start(port);
        s.setVerbose(true);
        System.out.println("EMRO mall server stand-in: " + s.baseUrl());
        System.out.println("Start the app with -D" + BASE_URL_PROPERTY + "=" + s.baseUrl());
        System.out.println("Users: 13800000001/123456 (dealerId 10001, personal), 13800000002/abc12345 (10002, company),"
                + " 13800000003/123456 (distributor: code 999)");
        Thread.currentThread().join();
    }

    // ================================================================================================= seed

    private static String readSeed() throws IOException {
        String file = System.getProperty("emro.seed");
        if (file != null) {
            return Files.readString(Paths.get(file), StandardCharsets.UTF_8);
        }
        try (InputStream in = MallServer.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Path p = Paths.get("stubs/host/com/bravitec/emro/host/seed.json");
        if (Files.exists(p)) {
            return Files.readString(p, StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (classpath com/bravitec/emro/host/seed.json, or -Demro.seed=<file>)");
    }

    // ================================================================================================= routes

    private void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    private void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    private void any(String pattern, Handler h) {
        routes.add(new Route(null, pattern, h));
    }

    private void registerRoutes() {
        MallState s = state;
        // user, login, registration, password, profile, company data
        any("/user/appMallLogin", s::login);                       // also /user/appMallLogin/
        any("/sms/appRegister/verify", s::smsRegister);
        any("/user/mall/register", s::register);
        any("/sms/appMall/getPassword", s::smsResetPassword);
        any("/user/resetMallPwd", s::resetPassword);
        any("/user/mobeditpwd", s::changePassword);
        get("/myinfo", s::myInfo);                                  // GET /myinfo/
        post("/myinfo", s::saveMyInfo);                             // POST /myinfo
        any("/user/getCompanyNature", s::companyNatures);
        any("/brandlibrary/cate", s::companyScopes);
        any("/user/app/getMallSobotInfo", s::sobotInfo);
        // start and update
        any("/adver/getAppStartAdvers", s::appStartAdverts);
        any("/AppMallStoreNew/{n}", s::appUpdate);
        // home
        any("/adver/appMall/{n}", s::banners);
        any("/index/mall/notice", s::notices);
        any("/index/mall/dailyRecommendation", s::dailyRecommendation);
        any("/index/mall/getHomeRecGoodsImgs", s::newGoods);
        any("/index/appMall/getHomeFloors", s::homeFloors);
        any("/index/floorBrands", s::floorBrands);
        any("/index/floorGoods", s::floorGoods);
        any("/index/mall/floorAdvertisement", s::floorAdvertisement);
        // search, categories, brands, goods
        any("/goods/hotSearch", s::hotSearch);                      // also /goods/hotSearch/
        any("/goods/mall/suggest", s::suggest);
        any("/goods/search/appMall/{page}/{size}", s::searchGoods);
        any("/goods/search/appMall/{page}", s::searchGoods);
        any("/goods/search/face/{page}/{size}", s::searchFace);
        any("/goods/mall/detail/{id}", s::goodsDetail);
        any("/category/app/selectCategory", s::categoryTree);
        any("/brand/app/selectForSaleBrands", s::saleBrands);
        // favourites
        any("/memberFavorite/getNum1", s::favouriteNum);
        any("/memberFavorite/addAppMemberFavorite", s::addFavourite);
        any("/memberFavorite/deleteMemberFavorite", s::deleteFavourites);
        any("/memberFavorite/selectMemberFavorite/{page}", s::favouriteList);
        any("/memberFavorite/selectMemberFavorite", s::favouriteList);
        // cart: the two mallAdd spellings differ (add vs set the total)
        any("/cart/app/mallAdd/", s::cartAdd);
        any("/cart/app/mallAdd", s::cartSet);
        any("/cart/cartList", s::cartList);
        any("/cart/cartNum", s::cartNum);
        any("/cart/mobile/del", s::cartDelete);
        any("/cart/app/cartOrder", s::cartOrderPreview);
        // orders
        any("/order/app/mallOrder", s::submitOrder);
        any("/order/AppMallList/{status}/{page}", s::orderList);
        any("/order/detailAppMall", s::orderDetail);
        any("/order/count/status/{dealerId}", s::orderCount);
        any("/order/cancel/{orderId}", s::orderCancel);
        any("/order/app/receipt", s::orderReceipt);
        // payment: SDK parameters only, the order stays unpaid
        any("/payment/beeCloudSubmit", s::alipay);
        any("/payment/appWeixin", s::wxpay);
        any("/payment/app/pay", s::payInfo);
        any("/payment/app/toPayInfo", s::payInfo);                  // Client.TOPAYINFO
        // addresses
        any("/consignaddress/buyerid/{dealerId}", s::addressList);
        any("/consignaddress/default/{dealerId}", s::defaultAddress);
        any("/consignaddress", s::addAddress);
        any("/consignaddress/mobileEdit", s::editAddress);
        any("/consignaddress/mobile/del", s::deleteAddress);
        // invoices
        any("/invoice/buyerid/{dealerId}", s::invoiceList);
        any("/invoice/addAppMallInvoice", s::addInvoice);
        any("/invoice/mobile/edit", s::editInvoice);
        any("/invoice/mobile/del", s::deleteInvoice);
        any("/invoice/setdefault/{id}/{dealerId}", s::invoiceSetDefault);
        // points and gifts
        any("/score/app/mall/findScoreRecord/{page}/{size}", s::scoreRecords);
        any("/score/appdelete/{id}", s::deleteScoreRecords);
        any("/giftStore/app/{page}", s::giftStore);
        any("/giftExchangeRecord/addAppGiftRecord", s::exchangeGift);
        any("/giftExchangeRecord/selectAppGift/{page}", s::exchangeRecords);
        any("/giftExchangeRecord/appdelete/{dealerId}", s::deleteExchangeRecords);
        // coupons
        any("/mall/coupons/getCouponsOfMarket", s::couponMarket);
        any("/mall/coupons/receiveCoupons", s::claimCoupon);
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * Finds the route of a path. Routes registered with a trailing slash match only that spelling and win over the
     * others (the two /cart/app/mallAdd spellings mean different things); elsewhere the trailing slash is optional.
     * A route of the request's method wins over an any-method one, which wins over one of another method.
     */
    private Route match(String method, String path, Map<String, String> vars) {
        boolean slash = path.length() > 1 && path.endsWith("/");
        String[] segs = trim(path).split("/");
        for (int pass = 0; pass < 2; pass++) {
            Route best = null;
            Map<String, String> bestVars = null;
            int bestScore = -1;
            for (Route r : routes) {
                if ((pass == 0) != r.exact || (r.exact && !slash) || r.segments.length != segs.length) {
                    continue;
                }
                Map<String, String> v = new LinkedHashMap<>();
                boolean ok = true;
                for (int i = 0; i < segs.length && ok; i++) {
                    String want = r.segments[i];
                    if (want.startsWith("{") && want.endsWith("}")) {
                        v.put(want.substring(1, want.length() - 1), segs[i]);
                    } else {
                        ok = want.equals(segs[i]);
                    }
                }
                int score = r.method == null ? 1 : r.method.equals(method) ? 2 : 0;
                if (ok && score > bestScore) {
                    best = r;
                    bestVars = v;
                    bestScore = score;
                }
            }
            if (best != null) {
                vars.putAll(bestVars);
                return best;
            }
        }
        return null;
    }

    // ================================================================================================= HTTP

    private static void addParams(Map<String, List<String>> params, String raw, boolean decodeTwiceKeyword) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (decodeTwiceKeyword && "keyword".equals(k)) {
                v = decode(v); // the app URL-encodes the search keyword twice
            }
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String rawPath = ex.getRequestURI().getRawPath();
            String path = decode(rawPath);
            if (path.startsWith(PATH_PREFIX + "/") || path.equals(PATH_PREFIX)) {
                path = path.substring(PATH_PREFIX.length());
            }
            if (path.isEmpty()) {
                path = "/";
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String bodyText = new String(body, StandardCharsets.UTF_8);
            Map<String, List<String>> params = new LinkedHashMap<>();
            addParams(params, ex.getRequestURI().getRawQuery(), true);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (bodyText.trim().startsWith("{") && !contentType.contains("urlencoded")) {
                try {
                    JSONObject json = JSON.parseObject(bodyText);
                    for (String k : json.keySet()) {
                        params.computeIfAbsent(k, x -> new ArrayList<>()).add(json.getString(k));
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else if (!bodyText.isEmpty()) {
                addParams(params, bodyText, true);
            }
            String query = ex.getRequestURI().getRawQuery();
            String entry = method + " " + path + (query == null ? "" : "?" + query) + (bodyText.isEmpty() ? "" : " | " + bodyText);
            requestLog.add(entry);
            if (verbose) {
                System.out.println("[MallServer] " + entry);
            }

            if (serveFile(ex, path)) {
                return;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            Route route = match(method, path, vars);
            if (route == null) {
                sendJson(ex, 404, envelope(404, "接口不存在: " + path, null));
                return;
            }
            MallState.Req req = new MallState.Req(method, path, params);
            req.vars.putAll(vars);
            JSONObject env;
            synchronized (state) {
                try {
                    Object result = route.handler.apply(req);
                    if (result instanceof MallState.Reply) {
                        MallState.Reply reply = (MallState.Reply) result;
                        env = envelope(0, reply.msg, reply.data);
                    } else {
                        env = envelope(0, MallState.MSG_OK, result);
                    }
                } catch (MallState.ApiError e) {
                    env = envelope(e.code, e.getMessage(), null);
                }
            }
            sendJson(ex, 200, env);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        o.put("data", data);
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject env) throws IOException {
        send(ex, status, "application/json;charset=UTF-8",
                JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Images, APKs, the invoice PDF, HTML pages and Weex bundle placeholders. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        String lower = path.toLowerCase();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/files/img/") && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) {
            int size = name.contains("!400400") ? 64 : name.contains("!800800") ? 96 : 48;
            send(ex, 200, "image/png", ServedFiles.png(name, size));
            return true;
        }
        if (path.startsWith("/files/app/") && lower.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", ServedFiles.apk(name));
            return true;
        }
        if (path.startsWith("/files/invoice/") && lower.endsWith(".pdf")) {
            boolean issued;
            synchronized (state) {
                issued = state.orders.values().stream().anyMatch(o -> (state.base + path).equals(o.getString("invoiceUrl")));
            }
            if (issued) {
                send(ex, 200, "application/pdf", ServedFiles.pdf("EMRO e-invoice " + name.replace(".pdf", "")));
                return true;
            }
        }
        if (path.equals("/files/empty.json")) {
            send(ex, 200, "application/json;charset=UTF-8", new byte[0]); // a reply with no body at all
            return true;
        }
        if (path.startsWith("/weex/") && lower.endsWith(".js")) {
            send(ex, 200, "application/javascript;charset=UTF-8",
                    ServedFiles.weexBundle(name.replace(".js", "")).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String html = null;
        if (path.equals("/page/about/jfRule.jsp")) {
            html = ServedFiles.pointsRule();
        } else if (path.endsWith("/page/agreement.html")) {
            html = ServedFiles.agreement();
        } else if (path.startsWith("/page/notice/")) {
            JSONObject n;
            synchronized (state) {
                n = state.notice(name.replace(".html", ""));
            }
            html = n == null ? null : ServedFiles.html(n.getString("title"), "<p>" + ServedFiles.escape(n.getString("content")) + "</p>");
        } else if (path.startsWith("/page/activity/")) {
            html = ServedFiles.html("活动", "<p>EMRO商城活动页 " + ServedFiles.escape(name) + "</p>");
        } else if (path.equals("/page/search.html")) {
            html = ServedFiles.html("搜索", "<p>商品搜索</p>");
        }
        if (html != null) {
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith("/files/") || path.startsWith("/page/")) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return false;
    }
}
