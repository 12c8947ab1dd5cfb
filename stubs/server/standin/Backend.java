/*
 * Stand-in for the app's backend API, its coupon service and the weather service, none of which can
 * be reached here. It runs in-process on a free loopback port (JDK com.sun.net.httpserver) and
 * computes every answer from the request and the data in data.json beside this file; the files it
 * hands out (pictures, scenic maps, spot and offline packages, the update APK) are built at start.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Backend {

    /** The settings the app reads (ApiConfig and WeatherRequest); valid 3DES key and IV sizes. */
    public static final String TRIPLE_DES_KEY = "standin-3des-key-24bytes";
    public static final String SECRET_ID = "standiv8";
    public static final String PARTNER_ID = "standin-partner";
    public static final String SIGN_KEY = "standin1";
    public static final String AUTH_KEY = "standin-auth";
    public static final String BEACON_UUID = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    private static final String DATA = "stubs/server/standin/data.json";

    private static Backend shared;

    private final HttpServer server;
    private final File files;
    private final JsonObject data;
    private final String base;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, JsonObject> configs = new HashMap<String, JsonObject>();
    private final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final List<JsonObject> photos = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final Map<String, JsonObject> coupons = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> shares = new ConcurrentHashMap<String, String>();
    private final List<Integer> pool = new ArrayList<Integer>();

    private Backend(File dir) throws Exception {
        files = dir;
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement a : data.getAsJsonObject("campaign").getAsJsonArray("amounts")) {
            pool.add(a.getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        buildFiles();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("listening on " + base);
    }

    /** Starts the one stand-in of this process (files under target/standin) and points the app's settings at it. */
    public static synchronized Backend shared() {
        if (shared == null) {
            try {
                File dir = new File("target/standin");
                dir.mkdirs();
                shared = new Backend(dir);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pockettour.baseUrl", shared.base);
            System.setProperty("pockettour.couponUrl", shared.base + "/coupon/checkstandcoupon/get");
            System.setProperty("pockettour.weatherUrl", shared.base + "/weather/index");
            System.setProperty("pockettour.tripleDesKey", TRIPLE_DES_KEY);
            System.setProperty("pockettour.secretId", SECRET_ID);
            System.setProperty("pockettour.partnerId", PARTNER_ID);
            System.setProperty("pockettour.signKey", SIGN_KEY);
            System.setProperty("pockettour.authKey", AUTH_KEY);
        }
        return shared;
    }

    public String baseUrl() {
        return base;
    }

    /** The SMS code last issued for a phone; there is no SMS gateway, so it is also logged. */
    public String smsCode(String phone) {
        String[] issued = smsCodes.get(phone);
        return issued == null ? null : issued[1];
    }

    public List<JsonObject> feedback() {
        return feedback;
    }

    public List<JsonObject> photos() {
        return photos;
    }

    private static void log(String line) {
        System.out.println("[stand-in backend] " + line);
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/files/") || path.startsWith("/haigou/")) {
                File f = new File(files, path.substring(path.startsWith("/files/") ? 7 : 1));
                if (!f.isFile() || path.contains("..")) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendFile(ex, f);
                }
                return;
            }
            if (path.equals("/weather/index")) {
                json(ex, weather(query(ex).get("cityname")));
                return;
            }
            if (path.equals("/upload/pic")) {
                json(ex, upload(ex, body));
                return;
            }
            JsonObject req = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!validToken(ex.getRequestHeaders().getFirst("X-token"))) {
                json(ex, error("403", "非法请求"));
                return;
            }
            json(ex, route(path, req));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, error("500", "服务器错误"));
        }
    }

    private JsonObject route(String path, JsonObject req) {
        String[] p = path.split("/");
        String last = p[p.length - 1];
        if (path.equals("/city/newall")) return cities();
        if (path.equals("/region/nearregion")) return nearRegions(req);
        if (path.equals("/region/newallpackage")) return allPackages();
        if (path.startsWith("/region/config/")) return regionConfig(last);
        if (path.equals("/food/getall")) return foods(str(req, "city"));
        if (path.startsWith("/food/detail/")) return foodDetail(last);
        if (path.startsWith("/user/getpassword/")) return smsCode(last, true);
        if (path.equals("/user/register")) return register(req);
        if (path.equals("/user/pic")) return recordPhotos(req);
        if (path.startsWith("/user/getpicinfo/")) return photoList(last);
        if (path.equals("/user/spot/check")) return spotCheck(req);
        if (path.startsWith("/user/share/") && p.length == 5) return share(p[3], p[4]);
        if (path.equals("/feedback/add")) return addFeedback(req);
        if (path.equals("/android/compare")) return compareVersion(str(req, "version"));
        if (path.equals("/redpaper/open")) return campaignState();
        if (path.equals("/redpaper/checkloginredpaper")) return checkEnvelope(str(req, "phone"));
        if (path.equals("/redpaper/getloginredpaper")) return drawEnvelope(str(req, "phone"));
        if (path.startsWith("/redpaper/getshareuri/")) return shareUri(last);
        if (path.equals("/coupon/checkstandcoupon/get")) return couponList(req);
        if (path.equals("/discover/ads")) return ads(cityOf(req));
        if (path.equals("/food/auth")) return auth();
        if (path.equals("/goods/list")) return goods(cityOf(req), str(req, "category"));
        if (path.equals("/shop/list")) return shops(cityOf(req), str(req, "type"));
        if (path.startsWith("/shop/detail/")) return shop(last);
        return error("404", "接口不存在");
    }

    // ------------------------------------------------------------------ answers

    private JsonObject cities() {
        JsonObject d = new JsonObject();
        d.add("city_list", data.getAsJsonArray("cities"));
        d.addProperty("defalut", data.get("defaultCity").getAsString());
        return ok(d);
    }

    private List<JsonObject> regionsOf(String city) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("city").getAsString().equals(city)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private boolean knownCity(String city) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            if (c.getAsString().equals(city)) {
                return true;
            }
        }
        return false;
    }

    /** The city's regions, nearest to (x, y) first when a position is given, else in show order. */
    private JsonObject nearRegions(JsonObject req) {
        String city = str(req, "city");
        if (!knownCity(city)) {
            return error("404", "城市不存在");
        }
        final double x = num(req, "x");
        final double y = num(req, "y");
        List<JsonObject> list = regionsOf(city);
        Collections.sort(list, (a, b) -> {
            if (x == 0 && y == 0) {
                return a.get("order").getAsInt() - b.get("order").getAsInt();
            }
            return Double.compare(distance(a, x, y), distance(b, x, y));
        });
        int start = (int) num(req, "start");
        int number = (int) num(req, "number");
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + number); i++) {
            page.add(regionInfo(list.get(i)));
        }
        JsonObject d = new JsonObject();
        d.add("region_list", page);
        return ok(d);
    }

    private static double distance(JsonObject region, double x, double y) {
        double cx = (region.get("ulx").getAsDouble() + region.get("lrx").getAsDouble()) / 2;
        double cy = (region.get("uly").getAsDouble() + region.get("lry").getAsDouble()) / 2;
        return Math.hypot(cx - x, cy - y);
    }

    private JsonObject regionInfo(JsonObject r) {
        String uuid = r.get("uuid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("region_uuid", uuid);
        o.addProperty("region_name", r.get("name").getAsString());
        o.addProperty("show_order", r.get("order").getAsInt());
        o.addProperty("show_pic", url("pic_" + uuid + ".png"));
        o.addProperty("package_name", packageName(r));
        o.addProperty("package_address", url(packageName(r)));
        o.addProperty("map_address", url(mapName(uuid)));
        for (String k : new String[]{"ulx", "uly", "lrx", "lry"}) {
            o.addProperty(k, r.get(k).getAsDouble());
        }
        o.addProperty("is_new", "false");
        return o;
    }

    private JsonObject allPackages() {
        JsonArray cities = new JsonArray();
        int n = 0;
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject city = new JsonObject();
            city.addProperty("city_id", String.valueOf(++n));
            city.addProperty("city_name", c.getAsString());
            JsonArray regions = new JsonArray();
            for (JsonObject r : regionsOf(c.getAsString())) {
                File zip = new File(files, packageName(r));
                JsonObject o = new JsonObject();
                o.addProperty("region_uuid", r.get("uuid").getAsString());
                o.addProperty("region_name", r.get("name").getAsString());
                o.addProperty("createTime", r.get("createTime").getAsString());
                o.addProperty("package_name", zip.getName());
                o.addProperty("package_size", zip.length());
                o.addProperty("package_address", url(zip.getName()));
                o.addProperty("package_md5", md5(read(zip)));
                JsonArray spots = new JsonArray();
                for (JsonElement s : r.getAsJsonArray("spots")) {
                    spots.add(s.getAsJsonObject().get("id").getAsString());
                }
                o.add("spot_list", spots);
                regions.add(o);
            }
            city.add("region_list", regions);
            cities.add(city);
        }
        JsonObject d = new JsonObject();
        d.add("cityList", cities);
        return ok(d);
    }

    /** The region's configuration, 3DES-encrypted as the app stores and decrypts it. */
    private JsonObject regionConfig(String uuid) {
        JsonObject config = configs.get(uuid);
        if (config == null) {
            return error("404", "景区不存在");
        }
        JsonObject o = ok(null);
        o.addProperty("data", encrypt(gson.toJson(config)));
        return o;
    }

    private JsonObject foods(String city) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("city").getAsString().equals(city)) {
                JsonObject o = new JsonObject();
                o.addProperty("food_uuid", f.get("uuid").getAsString());
                o.addProperty("food_name", f.get("name").getAsString());
                o.addProperty("food_desc", f.get("desc").getAsString());
                JsonArray pics = new JsonArray();
                pics.add(url("food_" + f.get("uuid").getAsString() + ".png"));
                o.add("food_picture", pics);
                list.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("food_list", list);
        return ok(d);
    }

    private JsonObject foodDetail(String uuid) {
        for (JsonElement e : data.getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("uuid").getAsString().equals(uuid)) {
                JsonObject d = new JsonObject();
                d.add("seller_list", f.getAsJsonArray("merchants"));
                return ok(d);
            }
        }
        return error("404", "美食不存在");
    }

    /** Issues a token and a six-digit code for the phone; the code is logged instead of sent. */
    private JsonObject smsCode(String phone, boolean log) {
        if (!phone.matches("1\\d{10}")) {
            return error("400", "手机号码格式错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{token, code});
        log("SMS to " + phone + ": code " + code);
        JsonObject o = ok(null);
        o.addProperty("uuid", token);
        return o;
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "phone");
        String[] issued = smsCodes.get(phone);
        if (issued == null || !issued[0].equals(str(req, "user"))) {
            return error("401", "请先获取验证码");
        }
        if (!issued[1].equals(str(req, "password"))) {
            return error("402", "验证码错误");
        }
        users.put(issued[0], phone);
        return ok(new JsonPrimitive(issued[0]));
    }

    /** Stores a multipart "imageFile" part and answers the stored file's name. */
    private JsonObject upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return error("400", "没有文件");
        }
        byte[] boundary = ("--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int partStart = indexOf(body, boundary, 0);
        while (partStart >= 0) {
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int next = indexOf(body, boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"imageFile\"")) {
                String name = "photo_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
                File dir = new File(files, "photos");
                dir.mkdirs();
                write(new File(dir, name), java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                JsonObject o = new JsonObject();
                o.addProperty("url", "photos/" + name);
                return o;
            }
            partStart = next;
        }
        return error("400", "没有文件");
    }

    private JsonObject recordPhotos(JsonObject req) {
        JsonElement d = req.get("data");
        JsonObject payload = d == null ? null : d.isJsonObject() ? d.getAsJsonObject()
                : JsonParser.parseString(d.getAsString()).getAsJsonObject();
        if (payload == null || !payload.has("pic_list")) {
            return error("400", "没有照片");
        }
        for (JsonElement e : payload.getAsJsonArray("pic_list")) {
            JsonObject p = e.getAsJsonObject();
            String phone = users.get(str(p, "user_uuid"));
            if (phone != null) {
                p.addProperty("phone", phone);
            }
            photos.add(p);
        }
        return ok(new JsonPrimitive(String.valueOf(payload.getAsJsonArray("pic_list").size())));
    }

    /** The user's photos: those recorded with this token, and those of the phone that logged in with it. */
    private JsonObject photoList(String userUuid) {
        JsonArray list = new JsonArray();
        String phone = users.get(userUuid);
        synchronized (photos) {
            for (JsonObject p : photos) {
                if (!userUuid.equals(str(p, "user_uuid")) && (phone == null || !phone.equals(str(p, "phone")))) {
                    continue;
                }
                JsonObject region = regionByUuid(str(p, "region_uuid"));
                JsonObject o = new JsonObject();
                o.addProperty("uuid", str(p, "pic_uuid"));
                o.addProperty("name", str(p, "pic_name"));
                o.addProperty("picTime", str(p, "pic_time"));
                o.addProperty("picAddress", url(str(p, "pic_address")));
                o.addProperty("smallPicAddress", url(str(p, "pic_address")));
                o.addProperty("regionUuid", str(p, "region_uuid"));
                o.addProperty("regionName", region == null ? "" : region.get("name").getAsString());
                o.addProperty("city", region == null ? "" : region.get("city").getAsString());
                o.addProperty("province", "江苏省");
                o.addProperty("spotUuid", str(p, "spot_uuid"));
                o.addProperty("spotName", spotName(region, str(p, "spot_uuid")));
                o.addProperty("x", str(p, "x"));
                o.addProperty("y", str(p, "y"));
                list.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("pictureList", list);
        return ok(d);
    }

    /** Whether a photo of the user has been recorded with that value under the key. */
    private boolean hasPhoto(String userUuid, String key, String value) {
        synchronized (photos) {
            for (JsonObject p : photos) {
                if (userUuid.equals(str(p, "user_uuid")) && value.equals(str(p, key))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A stamp is known for a user at a spot once a photo of that user there has been recorded. */
    private JsonObject spotCheck(JsonObject req) {
        if (hasPhoto(str(req, "user_name"), "spot_uuid", str(req, "spot_uuid"))) {
            return ok(new JsonPrimitive("true"));
        }
        return error("404", "未盖章");
    }

    private JsonObject share(String userId, String albumUuid) {
        if (!hasPhoto(userId, "region_uuid", albumUuid)) {
            return error("404", "相册尚未上传");
        }
        String id = md5((userId + "/" + albumUuid).getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        shares.put(id, userId + "/" + albumUuid);
        JsonObject o = ok(null);
        o.addProperty("url", "/share/album/" + id);
        return o;
    }

    private JsonObject addFeedback(JsonObject req) {
        if (str(req, "content").trim().isEmpty()) {
            return error("400", "反馈内容不能为空");
        }
        feedback.add(req);
        JsonObject o = ok(new JsonPrimitive(String.valueOf(feedback.size())));
        o.addProperty("message", "感谢您的反馈");
        return o;
    }

    private JsonObject compareVersion(String version) {
        JsonObject latest = data.getAsJsonObject("version");
        if (compare(version, latest.get("version").getAsString()) >= 0) {
            return error("201", "已是最新版本");
        }
        JsonObject d = latest.deepCopy();
        d.addProperty("address", url(latest.get("name").getAsString()));
        return ok(d);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p - q;
            }
        }
        return 0;
    }

    private JsonObject campaignState() {
        JsonObject o = new JsonObject();
        boolean open = data.getAsJsonObject("campaign").get("open").getAsBoolean();
        synchronized (pool) {
            o.addProperty("open", String.valueOf(open));
            o.addProperty("money", String.valueOf(!pool.isEmpty()));
        }
        return o;
    }

    /** "200" while the phone has not received an envelope. */
    private JsonObject checkEnvelope(String phone) {
        synchronized (coupons) {
            if (coupons.containsKey(phone)) {
                return error("201", "您已经领取过红包");
            }
        }
        return ok(null);
    }

    /** Draws an amount from the remaining pool, once per phone, and keeps it as the phone's coupon. */
    private JsonObject drawEnvelope(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return error("400", "请先登录");
        }
        JsonObject coupon;
        synchronized (coupons) {
            if (coupons.containsKey(phone)) {
                return error("201", "您已经领取过红包");
            }
            synchronized (pool) {
                if (pool.isEmpty()) {
                    return error("202", "红包已经抢完了");
                }
                int amount = pool.remove(random.nextInt(pool.size()));
                long now = System.currentTimeMillis();
                int days = data.getAsJsonObject("campaign").get("validDays").getAsInt();
                coupon = new JsonObject();
                coupon.addProperty("amount", String.valueOf(amount));
                coupon.addProperty("checkCouponId", String.valueOf(coupons.size() + 1));
                coupon.addProperty("code", "LMD" + phone.substring(7) + String.format("%06d", random.nextInt(1000000)));
                coupon.addProperty("memberId", phone);
                coupon.addProperty("receiveTime", String.valueOf(now));
                coupon.addProperty("resId", data.getAsJsonObject("campaign").get("activity").getAsString());
                coupon.addProperty("resName", "老门东商户优惠券");
                coupon.addProperty("status", "0");
                coupon.addProperty("useTime", "");
                coupon.addProperty("validEnd", String.valueOf(now + days * 86400000L));
                coupons.put(phone, coupon);
            }
        }
        JsonObject o = ok(null);
        o.addProperty("message", "SUCCESS");
        o.addProperty("money", coupon.get("amount").getAsString());
        o.addProperty("wamount", coupon.get("amount").getAsString());
        o.addProperty("wcode", coupon.get("code").getAsString());
        o.addProperty("wstatus", coupon.get("status").getAsString());
        o.addProperty("wvalidEnd", coupon.get("validEnd").getAsString());
        o.addProperty("wreceiveTime", coupon.get("receiveTime").getAsString());
        return o;
    }

    private JsonObject shareUri(String phone) {
        JsonObject o = ok(null);
        o.addProperty("message", "SUCCESS");
        o.addProperty("url", "/redpaper/share/" + md5(phone.getBytes(StandardCharsets.UTF_8)).substring(0, 12));
        return o;
    }

    /** The coupon service: DES-encrypted query and its md5 in, the phone's coupons of one page out. */
    private JsonObject couponList(JsonObject req) {
        String enc = str(req, "data");
        JsonObject result = new JsonObject();
        if (!md5((enc + AUTH_KEY).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(str(req, "md5"))) {
            result.addProperty("resultCode", "403");
            result.addProperty("resultMsg", "签名错误");
            return result;
        }
        JsonObject q = JsonParser.parseString(desDecrypt(enc)).getAsJsonObject();
        int pageNum = Math.max(1, (int) num(q, "pageNum"));
        int pageSize = Math.max(1, (int) num(q, "pageSize"));
        // the phone's earlier coupons (data.json) and the envelope it drew; each one's status as of now:
        // "1" used where the data marks it redeemed, "3" expired once its end has passed, else "0"
        List<JsonObject> all = new ArrayList<JsonObject>();
        if (data.getAsJsonObject("coupons").has(str(q, "phone"))) {
            for (JsonElement e : data.getAsJsonObject("coupons").getAsJsonArray(str(q, "phone"))) {
                all.add(e.getAsJsonObject().deepCopy());
            }
        }
        synchronized (coupons) {
            if (coupons.containsKey(str(q, "phone"))) {
                all.add(coupons.get(str(q, "phone")).deepCopy());
            }
        }
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject c : all) {
            JsonElement redeemed = c.remove("redeemed");
            c.addProperty("status", redeemed != null && redeemed.getAsBoolean() ? "1"
                    : Long.parseLong(str(c, "validEnd")) < System.currentTimeMillis() ? "3" : "0");
            if (str(q, "activityId").equals(str(c, "resId"))) {
                mine.add(c);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(mine.size(), pageNum * pageSize); i++) {
            page.add(mine.get(i));
        }
        JsonObject rd = new JsonObject();
        rd.add("data", page);
        result.addProperty("resultCode", "0");
        result.add("resultData", rd);
        return result;
    }

    /** The asked city, or the default one when none is given. */
    private String cityOf(JsonObject req) {
        String city = str(req, "city");
        return city.isEmpty() ? data.get("defaultCity").getAsString() : city;
    }

    /** The city's ads, in their order, turning every 3 s. */
    private JsonObject ads(String city) {
        JsonArray pool = new JsonArray();
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            n++;
            if (str(a, "city").equals(city)) {
                JsonObject ad = new JsonObject();
                ad.addProperty("adName", str(a, "name"));
                ad.addProperty("imageUrl", url("ad_" + n + ".png"));
                if (a.has("link")) {
                    ad.addProperty("linkUrl", base + str(a, "link"));
                }
                ad.addProperty("order", a.get("order").getAsInt());
                pool.add(ad);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("playingOrder", 1);
        info.addProperty("timing", 3);
        info.add("pool", pool);
        return ok(info);
    }

    /** The goods of a kind in a city: the foods (CATE) with their merchants, or the specialties with their shops. */
    private List<JsonObject> goodsOf(String city, boolean specialty) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(specialty ? "specialties" : "foods")) {
            if (e.getAsJsonObject().get("city").getAsString().equals(city)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray shopsOf(JsonObject goods) {
        return goods.getAsJsonArray(goods.has("shops") ? "shops" : "merchants");
    }

    /** What each city has opened: its foods and specialties and their shops. */
    private JsonObject auth() {
        JsonArray result = new JsonArray();
        int n = 0;
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject a = new JsonObject();
            a.addProperty("cityName", c.getAsString());
            a.addProperty("cityId", String.valueOf(++n));
            a.addProperty("foodsCount", goodsOf(c.getAsString(), false).size());
            a.addProperty("foodsShopCount", shopEntities(c.getAsString(), false).size());
            a.addProperty("specialCount", goodsOf(c.getAsString(), true).size());
            a.addProperty("specialShopCount", shopEntities(c.getAsString(), true).size());
            result.add(a);
        }
        JsonObject d = new JsonObject();
        d.add("result", result);
        return ok(d);
    }

    private JsonObject goods(String city, String category) {
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonObject g : goodsOf(city, "SPECIALTY".equals(category))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", ++n);
            o.addProperty("goodsName", str(g, "name"));
            o.addProperty("goodsDesc", str(g, "desc"));
            o.addProperty("typeName", "SPECIALTY".equals(category) ? "特产" : "美食");
            JsonArray shops = new JsonArray();
            for (JsonElement m : shopsOf(g)) {
                shops.add(shopEntity(m.getAsJsonObject(), city));
            }
            o.add("shop", shops);
            list.add(o);
        }
        return ok(list);
    }

    /** The city's shops of the kind, each once. */
    private List<JsonObject> shopEntities(String city, boolean specialty) {
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        for (JsonObject g : goodsOf(city, specialty)) {
            for (JsonElement m : shopsOf(g)) {
                JsonObject shop = shopEntity(m.getAsJsonObject(), city);
                shops.put(str(shop, "uuid"), shop);
            }
        }
        return new ArrayList<JsonObject>(shops.values());
    }

    private JsonObject shops(String city, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject shop : shopEntities(city, "SPECIALTY".equals(type))) {
            list.add(shop);
        }
        return ok(list);
    }

    private JsonObject shop(String uuid) {
        for (JsonElement c : data.getAsJsonArray("cities")) {
            for (boolean specialty : new boolean[]{false, true}) {
                for (JsonObject shop : shopEntities(c.getAsString(), specialty)) {
                    if (str(shop, "uuid").equals(uuid)) {
                        return ok(shop);
                    }
                }
            }
        }
        return error("404", "商家不存在");
    }

    /** A merchant as the shop screens read it; two pictures are made for it at start. */
    private JsonObject shopEntity(JsonObject m, String city) {
        String uuid = shopUuid(m);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("shopName", str(m, "name"));
        o.addProperty("cityName", city);
        String[] phones = str(m, "phone").split("、");
        o.addProperty("tel", phones[0]);
        o.addProperty("backTel", phones.length > 1 ? phones[1] : "");
        o.addProperty("address", str(m, "address"));
        o.addProperty("lng", str(m, "x"));
        o.addProperty("lat", str(m, "y"));
        o.addProperty("businessHours", str(m, "hours"));
        o.addProperty("remark", str(m, "remark"));
        o.addProperty("trafficCondition", str(m, "traffic"));
        o.addProperty("bestBuy", str(m, "bestBuy"));
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject pic = new JsonObject();
            pic.addProperty("url", url("shop_" + uuid + "_" + i + ".png"));
            pics.add(pic);
        }
        o.add("shopPicList", pics);
        JsonArray tags = new JsonArray();
        if (m.has("tags")) {
            for (JsonElement t : m.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.addProperty("tagName", t.getAsString());
                tags.add(tag);
            }
        }
        o.add("shopTagList", tags);
        return o;
    }

    private static String shopUuid(JsonObject m) {
        return "shop-" + md5(str(m, "name").getBytes(StandardCharsets.UTF_8)).substring(0, 10);
    }

    private JsonObject weather(String city) {
        JsonObject o = new JsonObject();
        JsonObject w = city == null ? null : data.getAsJsonObject("weather").getAsJsonObject(city);
        if (w == null) {
            o.addProperty("resultcode", "202");
            o.addProperty("reason", "查询不到该城市的信息");
            o.addProperty("error_code", 203902);
            return o;
        }
        JsonObject today = new JsonObject();
        today.addProperty("temperature", w.get("temperature").getAsString());
        today.addProperty("weather", w.get("weather").getAsString());
        today.addProperty("city", city);
        JsonObject id = new JsonObject();
        id.addProperty("fa", w.get("fa").getAsString());
        id.addProperty("fb", w.get("fb").getAsString());
        today.add("weather_id", id);
        JsonObject result = new JsonObject();
        result.add("today", today);
        o.addProperty("resultcode", "200");
        o.addProperty("reason", "successed!");
        o.add("result", result);
        return o;
    }

    // ------------------------------------------------------------------ files built at start

    private void buildFiles() throws Exception {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            buildRegion(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            write(new File(files, "food_" + f.get("uuid").getAsString() + ".png"),
                    png(320, 180, Integer.parseInt(f.get("color").getAsString(), 16)));
        }
        for (Map.Entry<String, JsonElement> album : data.getAsJsonObject("cloudAlbum").entrySet()) {
            for (JsonElement e : album.getValue().getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                String name = "photos/cloud_" + str(p, "pic_time") + ".png";
                write(new File(files, name), png(320, 240, Integer.parseInt(str(p, "color"), 16)));
                p.addProperty("phone", album.getKey());
                p.addProperty("pic_uuid", str(p, "pic_time"));
                p.addProperty("pic_name", str(p, "pic_time"));
                p.addProperty("pic_address", name);
                photos.add(p);
            }
        }
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("ads")) {
            write(new File(files, "ad_" + (++n) + ".png"), png(480, 225, Integer.parseInt(str(e.getAsJsonObject(), "color"), 16)));
        }
        for (String kind : new String[]{"foods", "specialties"}) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                for (JsonElement m : shopsOf(e.getAsJsonObject())) {
                    for (int i = 1; i <= 2; i++) {
                        write(new File(files, "shop_" + shopUuid(m.getAsJsonObject()) + "_" + i + ".png"),
                                png(320, 185, i == 1 ? 0x8D6E63 : 0x5D4037));
                    }
                }
            }
        }
        StringBuilder shop = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>口袋海购</title></head><body><h1>口袋海购</h1>");
        for (JsonElement e : data.getAsJsonArray("foods")) {
            JsonObject f = e.getAsJsonObject();
            shop.append("<p>").append(f.get("name").getAsString()).append(" · ").append(f.get("city").getAsString()).append("</p>");
        }
        write(new File(files, "haigou/index.html"), shop.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        Map<String, byte[]> apk = new LinkedHashMap<String, byte[]>();
        apk.put("AndroidManifest.xml", ("<manifest package=\"com.jd.pockettour\" android:versionName=\""
                + data.getAsJsonObject("version").get("version").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
        write(new File(files, data.getAsJsonObject("version").get("name").getAsString()), zip(apk));
    }

    /** Publishes a new package of the scenic area, as its operators do when they update it: the device's copy is then out of date. */
    public synchronized void publish(String regionUuid) throws Exception {
        JsonObject r = regionByUuid(regionUuid);
        r.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        buildRegion(r);
        log("published " + packageName(r));
    }

    /** The area's picture, encrypted map and config, its spot packages and its offline package. */
    private void buildRegion(JsonObject r) throws Exception {
        Map<String, byte[]> packageEntries = new LinkedHashMap<String, byte[]>();
        String uuid = r.get("uuid").getAsString();
        JsonObject config = buildArea(r, r, "", packageEntries);
        if (r.has("subareas")) {
            // a sub-area ("block") has its own map and spots, in a folder of the area's package
            for (JsonElement e : r.getAsJsonArray("subareas")) {
                JsonObject sub = e.getAsJsonObject();
                String dir = sub.get("uuid").getAsString() + "_" + r.get("createTime").getAsString() + "/";
                JsonObject subConfig = buildArea(sub, r, dir, packageEntries);
                packageEntries.put(dir + sub.get("uuid").getAsString() + ".properties",
                        encrypt(gson.toJson(subConfig)).getBytes(StandardCharsets.UTF_8));
            }
        }
        configs.put(uuid, config);
        packageEntries.put(uuid + ".properties", encrypt(gson.toJson(config)).getBytes(StandardCharsets.UTF_8));
        write(new File(files, packageName(r)), zip(packageEntries));
    }

    /** An area's (or sub-area's) picture, encrypted map and spot packages, put in the package under prefix; returns its config. */
    private JsonObject buildArea(JsonObject a, JsonObject r, String prefix, Map<String, byte[]> packageEntries) throws Exception {
        String uuid = a.get("uuid").getAsString();
        int color = Integer.parseInt(a.get("color").getAsString(), 16);
        write(new File(files, "pic_" + uuid + ".png"), png(320, 160, color));
        byte[] map = encryptBytes(png(600, 400, color | 0x404040));
        write(new File(files, mapName(uuid)), map);
        JsonObject config = new JsonObject();
        config.addProperty("regionId", uuid);
        config.addProperty("regionName", a.get("name").getAsString());
        config.addProperty("regionCity", r.get("city").getAsString());
        JsonObject gps = new JsonObject();
        gps.add("leftTop", pair(a.get("ulx").getAsString(), a.get("uly").getAsString()));
        gps.add("rightBottom", pair(a.get("lrx").getAsString(), a.get("lry").getAsString()));
        config.add("regionGPS", gps);
        config.addProperty("regionCreateTime", r.get("createTime").getAsString());
        config.addProperty("regionPic", mapName(uuid));
        config.addProperty("regionPackageName", packageName(r));
        config.addProperty("regionPackageAddress", url(packageName(r)));
        config.addProperty("mapAddress", url(mapName(uuid)));
        config.addProperty("beaconUUID", BEACON_UUID);
        JsonArray spots = new JsonArray();
        JsonArray spotIds = new JsonArray();
        int minor = 0;
        for (JsonElement se : a.getAsJsonArray("spots")) {
            JsonObject s = se.getAsJsonObject();
            String id = s.get("id").getAsString();
            Map<String, byte[]> spotFiles = new LinkedHashMap<String, byte[]>();
            spotFiles.put(id + ".wav", encryptBytes(wav(220 + 55 * minor)));
            spotFiles.put(id + ".lrc", encryptBytes((s.get("name").getAsString() + "\n"
                    + s.get("text").getAsString() + "\n").getBytes("GBK")));
            spotFiles.put(id + "_seal.png", encryptBytes(png(96, 96, 0xC62828)));
            StringBuilder sum = new StringBuilder();
            for (byte[] f : spotFiles.values()) {
                sum.append(md5(f));
            }
            String spotMd5 = md5(sum.toString().getBytes(StandardCharsets.UTF_8));
            spotFiles.put("sumAllMd5", spotMd5.getBytes(StandardCharsets.UTF_8));
            write(new File(files, id + ".zip"), zip(spotFiles));
            for (Map.Entry<String, byte[]> f : spotFiles.entrySet()) {
                packageEntries.put(prefix + id + "/" + f.getKey(), f.getValue());
            }
            JsonObject spot = new JsonObject();
            spot.addProperty("spotId", id);
            spot.addProperty("spotName", s.get("name").getAsString());
            spot.add("spotGPS", pair(s.get("lng").getAsString(), s.get("lat").getAsString()));
            spot.add("wordGPS", pair(s.get("lng").getAsString(), s.get("lat").getAsString()));
            spot.addProperty("spotIntroduce", id + ".wav");
            spot.addProperty("spotLrc", id + ".lrc");
            spot.addProperty("spotSeal", id + "_seal.png");
            spot.addProperty("triggerScope", 30);
            spot.addProperty("gpsOn", true);
            spot.addProperty("beaconOn", true);
            spot.addProperty("md5", spotMd5);
            JsonObject beacon = new JsonObject();
            beacon.addProperty("uuid", BEACON_UUID);
            beacon.addProperty("major", "1");
            beacon.addProperty("minor", String.valueOf(++minor));
            JsonArray beacons = new JsonArray();
            beacons.add(beacon);
            spot.add("beacon", beacons);
            spot.addProperty("packageAddress", url(id + ".zip"));
            spot.addProperty("pushContent", s.get("text").getAsString());
            spot.addProperty("spotType", "1");
            spots.add(spot);
            spotIds.add(id);
        }
        config.add("spots", spots);
        config.add("spotIds", spotIds);
        packageEntries.put(prefix + mapName(uuid), map);
        return config;
    }

    private static String mapName(String uuid) {
        return "map_" + uuid + ".png";
    }

    private static String packageName(JsonObject region) {
        return region.get("uuid").getAsString() + "_" + region.get("createTime").getAsString() + ".zip";
    }

    private JsonObject regionByUuid(String uuid) {
        for (JsonElement e : data.getAsJsonArray("regions")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String spotName(JsonObject region, String spotId) {
        if (region != null) {
            for (JsonElement s : region.getAsJsonArray("spots")) {
                if (s.getAsJsonObject().get("id").getAsString().equals(spotId)) {
                    return s.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return "";
    }

    private String url(String file) {
        return base + "/files/" + file;
    }

    // ------------------------------------------------------------------ crypto, as the app does it

    private boolean validToken(String token) {
        String clear = token == null ? null : decrypt(token);
        return clear != null && clear.matches("\\d{5}" + java.util.regex.Pattern.quote(PARTNER_ID));
    }

    private static Cipher tripleDes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(TRIPLE_DES_KEY.getBytes())),
                new IvParameterSpec(SECRET_ID.getBytes()));
        return cipher;
    }

    static byte[] encryptBytes(byte[] clear) {
        try {
            return tripleDes(Cipher.ENCRYPT_MODE).doFinal(clear);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String clear) {
        return java.util.Base64.getEncoder().encodeToString(encryptBytes(clear.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) {
        try {
            return new String(tripleDes(Cipher.DECRYPT_MODE).doFinal(java.util.Base64.getMimeDecoder().decode(text)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String desDecrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad coupon query", e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ generated media

    /** A solid PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9));
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Eight seconds of a low sine tone as 1 kHz 8-bit mono WAV (long enough to pause, small enough to download). */
    static byte[] wav(int hz) {
        int rate = 1000, n = rate * 8;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(out);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            z.putNextEntry(new ZipEntry(e.getKey()));
            z.write(e.getValue());
            z.closeEntry();
        }
        z.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ plumbing

    private static JsonObject ok(JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", "成功");
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }


    private static JsonArray pair(String a, String b) {
        JsonArray arr = new JsonArray();
        arr.add(a);
        arr.add(b);
        return arr;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A file from the requested "bytes=N-" range on (206), else whole. Offline packages come at
     * about 10 KB/s, as over a mobile network, so that a download can be paused on the way.
     */
    private static void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? parseInt(range.substring(6, range.length() - 1)) : 0;
        int status = 200;
        if (from > 0 && from < bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            bytes = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        boolean slow = f.getName().matches(".*_\\d+\\.zip");
        try {
            for (int i = 0; i < bytes.length; i += 1024) {
                out.write(bytes, i, Math.min(1024, bytes.length - i));
                out.flush();
                if (slow) {
                    Thread.sleep(100);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(File f, byte[] bytes) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
