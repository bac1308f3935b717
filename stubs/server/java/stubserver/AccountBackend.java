// Stand-in for the account backend (the URLs of com.elnenor.beautyaccount.LoginConstant, under
// /account): phone accounts with passwords, SMS codes, tokens, profiles, phone binding, sign-in
// with a partner (WeChat, Huawei, Google), one-key sign-in and account deletion, all kept in memory
// and answered from the requests. A request is a JSON body whose "param" holds the call's fields
// (RequestParam), or a multipart form for the picture upload. Every answer is
// {"code":200,"msg":..,"data":..}; a refused call answers its own code and message. Codes sent by
// "SMS" are kept for tests (lastCode).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class AccountBackend implements HttpHandler {
    public static final int CODE_OK = 200;
    public static final int CODE_USER_EXISTS = 55001;
    public static final int CODE_NO_USER = 55002;
    public static final int CODE_WRONG_PASSWORD = 55003;
    public static final int CODE_BAD_TOKEN = 55006;
    public static final int CODE_BAD_PARAM = 55007;
    public static final int CODE_SMS_TOO_SOON = 55504;
    public static final int CODE_WRONG_SMS_CODE = 55505;
    public static final int CODE_BAD_REFRESH_TOKEN = 55955;
    /** Seconds before a new code may be sent to the same phone. */
    public static final int SMS_INTERVAL_S = 60;
    /** Seconds an access token lives. */
    public static final long TOKEN_LIFE_S = 30L * 24 * 3600;

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String id, zoneNum, phone, password, nickname, userIcon, sex = "0", signature = "";
        String birthdayYear = "", birthdayMonth = "", birthdayDay = "", locationId = "0";
        String partner, openId, accessToken, refreshToken;
        long expireTime, regTime, addTime;
        boolean firstLogin = true, deleteApplied;
    }

    static final class SmsCode {
        String code, userId;
        long sentAt;
    }

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByPartner = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 100001;
    private int nextPic = 1;

    /** Forgets every account and code. */
    public synchronized void reset() {
        usersById.clear();
        usersByPhone.clear();
        usersByPartner.clear();
        codes.clear();
        nextId = 100001;
        nextPic = 1;
    }

    /** The last code sent to a phone ("86", "13800000000"); null when none was. */
    public synchronized String lastCode(String zoneNum, String phone) {
        SmsCode c = codes.get(key(zoneNum, phone));
        return c == null ? null : c.code;
    }

    /** Makes an account with a password, as a registration would; returns its user id. */
    public synchronized String addUser(String zoneNum, String phone, String password, String nickname) {
        User u = newUser(zoneNum, phone);
        u.password = password;
        u.nickname = nickname;
        u.firstLogin = false;
        return u.id;
    }

    /** Whether the access token is the user's current one (the other backends' check of a signed-in user). */
    public synchronized boolean isSignedIn(String userId, String accessToken) {
        User u = usersById.get(userId);
        return u != null && u.accessToken != null && u.accessToken.equals(accessToken)
                && u.expireTime >= System.currentTimeMillis() / 1000;
    }

    /**
     * The signed-in user's refresh token, nickname and picture (null when none) while the access token is its
     * current one; null otherwise (the community's check of the account it merges a sign-in into).
     */
    public synchronized String[] session(String userId, String accessToken) {
        User u = usersById.get(userId);
        return isSignedIn(userId, accessToken) ? new String[]{u.refreshToken, u.nickname, u.userIcon} : null;
    }

    /** Whether the user asked for the deletion of its account. */
    public synchronized boolean isDeleteApplied(String userId) {
        User u = usersById.get(userId);
        return u != null && u.deleteApplied;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        try {
            JsonElement data;
            synchronized (this) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                JsonObject param = type != null && type.startsWith("multipart/")
                        ? StubServer.multipart(body, type, null) : param(body);
                data = call(action, param);
            }
            answer.addProperty("code", CODE_OK);
            answer.addProperty("msg", "success");
            answer.add("data", data == null ? JsonNull.INSTANCE : data);
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement call(String action, JsonObject p) {
        // The versions of one call (plain, Security, Encryption) are answered alike.
        String a = action.replaceAll("(Encryption|Security)$", "");
        switch (a) {
            case "sendSmsVerifyCode":
            case "sendSmsVerifyCodeForBindPhone":
                return sendCode(p);
            case "checkSmsVerifyCode":
            {
                checkCode(p, false);
                JsonObject checked = new JsonObject();
                checked.addProperty("checkResult", true);
                return checked;
            }
            case "doRegisterByPhone":
                return register(p);
            case "doLoginByPhone":
                return login(p);
            case "forgetPassword":
                return resetPassword(p);
            case "refreshToken":
                return refresh(p);
            case "getUserInfo":
                return info(user(p));
            case "getUserInfoByPhone": {
                user(p);
                User other = usersByPhone.get(key(str(p, "zoneNum"), str(p, "phone")));
                if (other == null) {
                    throw new Refusal(CODE_NO_USER, "用户不存在");
                }
                return info(other);
            }
            case "registerUserInfo":
            case "updateUserInfo":
                return updateInfo(p);
            case "uploadPicLimitOne": {
                user(p);
                JsonObject d = new JsonObject();
                d.addProperty("picUrl", "http://127.0.0.1/account/pic/" + (nextPic++) + ".jpg");
                return d;
            }
            case "changePassword": {
                User u = user(p);
                if (!str(p, "oldPassword").equals(u.password)) {
                    throw new Refusal(CODE_WRONG_PASSWORD, "原密码错误");
                }
                u.password = str(p, "newPassword");
                return new JsonObject();
            }
            case "checkMobileExists":
                return new com.google.gson.JsonPrimitive(usersByPhone.containsKey(key(str(p, "zoneNum"), str(p, "phone"))));
            case "verifyPassword": {
                User u = user(p);
                if (!str(p, "password").equals(u.password)) {
                    throw new Refusal(CODE_WRONG_PASSWORD, "密码错误");
                }
                return new JsonObject();
            }
            case "bindPhone":
            case "modifyBindPhone":
                return bind(p);
            case "partnerDoLogin":
                return partnerLogin(p);
            case "weixinGetAccessTokenByCode": {
                String code = str(p, "code");
                JsonObject d = new JsonObject();
                // WeChat's own names, as the app's WeChatTokenInfo reads them
                d.addProperty("openid", "wx_" + code);
                d.addProperty("access_token", "wxat_" + code);
                d.addProperty("refresh_token", "wxrt_" + code);
                d.addProperty("expires_in", 7200);
                d.addProperty("unionid", "wxu_" + code);
                d.addProperty("scope", "snsapi_userinfo");
                return d;
            }
            case "oneKeyLogin":
            case "oneKeyLoginByPhone": {
                // The carrier session names the phone it signed in: "session:<zone>:<phone>".
                String[] s = str(p, "sessionId").split(":");
                if (s.length != 3) {
                    throw new Refusal(CODE_BAD_PARAM, "一键登录失败");
                }
                User u = usersByPhone.get(key(s[1], s[2]));
                if (u == null) {
                    u = newUser(s[1], s[2]);
                }
                return tokens(u);
            }
            case "oneKeyLoginGetPhone":
            case "oneKeyLoginGetPhoneNumber":
                throw new Refusal(CODE_BAD_PARAM, "一键登录不可用");
            case "userLoginAction":
            case "checkDefaultUser":
            case "xfPhone":
                return new JsonObject();
            case "delAccountApplication": {
                User u = user(p);
                u.deleteApplied = true;
                return new JsonObject();
            }
            case "accountApplicationStatus": {
                User u = user(p);
                JsonObject d = new JsonObject();
                // 1: the account is in use; 2: its deletion was asked for.
                d.addProperty("status", u.deleteApplied ? 2 : 1);
                return d;
            }
            default:
                throw new Refusal(404, "unknown call " + action);
        }
    }

    private JsonObject sendCode(JsonObject p) {
        String k = key(str(p, "zoneNum"), str(p, "phone"));
        String type = str(p, "type");
        boolean exists = usersByPhone.containsKey(k);
        if ("register".equals(type) && exists) {
            throw new Refusal(CODE_USER_EXISTS, "该手机号已注册");
        }
        if ("find".equals(type) && !exists) {
            throw new Refusal(CODE_NO_USER, "该手机号未注册");
        }
        long now = System.currentTimeMillis() / 1000;
        SmsCode old = codes.get(k);
        if (old != null && now - old.sentAt < SMS_INTERVAL_S) {
            throw new Refusal(CODE_SMS_TOO_SOON, "请" + (SMS_INTERVAL_S - (now - old.sentAt)) + "秒后再试");
        }
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sentAt = now;
        // a code for binding the phone is sent for the signed-in user it names
        c.userId = p.has("userId") ? str(p, "userId") : null;
        codes.put(k, c);
        return new JsonObject();
    }

    private void checkCode(JsonObject p, boolean consume) {
        String k = key(str(p, "zoneNum"), str(p, "phone"));
        SmsCode c = codes.get(k);
        if (c == null || !c.code.equals(str(p, "verifyCode"))) {
            throw new Refusal(CODE_WRONG_SMS_CODE, "验证码错误");
        }
        if (consume) {
            codes.remove(k);
        }
    }

    private JsonObject register(JsonObject p) {
        String zone = str(p, "zoneNum"), phone = str(p, "phone");
        if (usersByPhone.containsKey(key(zone, phone))) {
            throw new Refusal(CODE_USER_EXISTS, "该手机号已注册");
        }
        checkCode(p, true);
        User u = newUser(zone, phone);
        u.password = str(p, "password");
        return tokens(u);
    }

    private JsonObject login(JsonObject p) {
        User u = usersByPhone.get(key(str(p, "zoneNum"), str(p, "phone")));
        if (u == null) {
            throw new Refusal(CODE_NO_USER, "该手机号未注册");
        }
        if (u.password == null || !u.password.equals(str(p, "password"))) {
            throw new Refusal(CODE_WRONG_PASSWORD, "密码错误");
        }
        return tokens(u);
    }

    private JsonObject resetPassword(JsonObject p) {
        User u = usersByPhone.get(key(str(p, "zoneNum"), str(p, "phone")));
        if (u == null) {
            throw new Refusal(CODE_NO_USER, "该手机号未注册");
        }
        checkCode(p, true);
        u.password = str(p, "password");
        return tokens(u);
    }

    private JsonObject refresh(JsonObject p) {
        User u = usersById.get(str(p, "userId"));
        if (u == null || u.refreshToken == null || !u.refreshToken.equals(str(p, "refreshToken"))) {
            throw new Refusal(CODE_BAD_REFRESH_TOKEN, "登录已失效");
        }
        return tokens(u);
    }

    private JsonObject updateInfo(JsonObject p) {
        User u = user(p);
        if (p.has("nickname") && !p.get("nickname").isJsonNull()) {
            u.nickname = p.get("nickname").getAsString();
        }
        if (p.has("userIcon") && !p.get("userIcon").isJsonNull()) {
            u.userIcon = p.get("userIcon").getAsString();
        }
        if (p.has("sex") && !p.get("sex").isJsonNull()) {
            u.sex = p.get("sex").getAsString();
        }
        return info(u);
    }

    private JsonObject bind(JsonObject p) {
        String zone = str(p, "zoneNum"), phone = str(p, "phone");
        // the bind page's request carries no token: the code sent to the phone for this user stands for it
        SmsCode sent = codes.get(key(zone, phone));
        User u = !p.has("accessToken") && p.has("verifyCode") && sent != null && str(p, "userId").equals(sent.userId)
                ? usersById.get(sent.userId) : user(p);
        User owner = usersByPhone.get(key(zone, phone));
        if (owner != null && owner != u) {
            throw new Refusal(CODE_USER_EXISTS, "该手机号已绑定其他账号");
        }
        if (p.has("verifyCode")) {
            checkCode(p, true);
            // the bind page sets the account's password with the code
            if (p.has("password") && !str(p, "password").isEmpty()) {
                u.password = str(p, "password");
            }
        } else if (u.password == null || !u.password.equals(str(p, "password"))) {
            throw new Refusal(CODE_WRONG_PASSWORD, "密码错误");
        }
        if (u.phone != null) {
            usersByPhone.remove(key(u.zoneNum, u.phone));
        }
        u.zoneNum = zone;
        u.phone = phone;
        usersByPhone.put(key(zone, phone), u);
        return info(u);
    }

    private JsonObject partnerLogin(JsonObject p) {
        String partner = str(p, "partner"), openId = str(p, "openId");
        String k = partner + "#" + openId;
        User u = usersByPartner.get(k);
        if (u == null) {
            u = newUser(null, null);
            u.partner = partner;
            u.openId = openId;
            if (p.has("nickname")) {
                u.nickname = p.get("nickname").getAsString();
            }
            if (p.has("userIcon")) {
                u.userIcon = p.get("userIcon").getAsString();
            }
            usersByPartner.put(k, u);
        }
        return tokens(u);
    }

    private User newUser(String zoneNum, String phone) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.zoneNum = zoneNum;
        u.phone = phone;
        u.nickname = "user" + u.id;
        u.regTime = System.currentTimeMillis() / 1000;
        usersById.put(u.id, u);
        if (phone != null) {
            usersByPhone.put(key(zoneNum, phone), u);
        }
        return u;
    }

    /** The signed-in user of a call: its userId with its current access token. */
    private User user(JsonObject p) {
        User u = usersById.get(str(p, "userId"));
        long now = System.currentTimeMillis() / 1000;
        if (u == null || u.accessToken == null || !u.accessToken.equals(str(p, "accessToken")) || u.expireTime < now) {
            throw new Refusal(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** New tokens for the user, with what the app shows right after a sign-in. */
    private JsonObject tokens(User u) {
        long now = System.currentTimeMillis() / 1000;
        u.accessToken = "at" + Long.toHexString(random.nextLong());
        u.refreshToken = "rt" + Long.toHexString(random.nextLong());
        u.expireTime = now + TOKEN_LIFE_S;
        u.addTime = now;
        JsonObject d = new JsonObject();
        d.addProperty("userId", u.id);
        d.addProperty("accessToken", u.accessToken);
        d.addProperty("refreshToken", u.refreshToken);
        d.addProperty("expireTime", String.valueOf(u.expireTime));
        d.addProperty("appId", "account");
        d.addProperty("addTime", String.valueOf(u.addTime));
        d.addProperty("updateTime", String.valueOf(now));
        d.addProperty("mobile", u.phone == null ? "" : u.phone);
        d.addProperty("zoneNum", u.zoneNum == null ? "" : u.zoneNum);
        d.addProperty("nickname", u.nickname);
        if (u.userIcon != null) {
            d.addProperty("userIcon", u.userIcon);
        }
        d.addProperty("isMember", false);
        d.addProperty("isFirstLogin", u.firstLogin);
        u.firstLogin = false;
        // The phone sign-up's parser reads the same tokens nested under "accessInfo", with the
        // account's status (1: in use) beside them.
        d.addProperty("status", "1");
        d.add("accessInfo", d.deepCopy());
        // The welcome page's partner sign-in reads the user and the phone nested too.
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("nickname", u.nickname);
        userInfo.add("first", d.get("isFirstLogin"));
        d.add("userInfo", userInfo);
        JsonObject checkMobile = new JsonObject();
        checkMobile.add("zoneNum", d.get("zoneNum"));
        checkMobile.add("mobile", d.get("mobile"));
        d.add("checkMobile", checkMobile);
        return d;
    }

    private static JsonObject info(User u) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", u.id);
        d.addProperty("nickname", u.nickname);
        if (u.userIcon != null) {
            d.addProperty("userIcon", u.userIcon);
        }
        d.addProperty("sex", u.sex);
        d.addProperty("mobile", u.phone == null ? "" : u.phone);
        d.addProperty("zoneNum", u.zoneNum == null ? "" : u.zoneNum);
        d.addProperty("signature", u.signature);
        d.addProperty("birthdayYear", u.birthdayYear);
        d.addProperty("birthdayMonth", u.birthdayMonth);
        d.addProperty("birthdayDay", u.birthdayDay);
        d.addProperty("locationId", u.locationId);
        d.addProperty("freeCredit", 0);
        d.addProperty("regTime", String.valueOf(u.regTime));
        return d;
    }

    private static String key(String zoneNum, String phone) {
        return (zoneNum == null ? "" : zoneNum) + "-" + phone;
    }

    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject param(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) {
            throw new Refusal(CODE_BAD_PARAM, "参数错误");
        }
        JsonObject json = JsonParser.parseString(s).getAsJsonObject();
        JsonElement p = json.get("param");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : json;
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
}
