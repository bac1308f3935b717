// Stand-in for the social chat's IM servers (com.taltabex.mqtt.BaseMQTTChatVerS), under /im: the IM API
// server (/client/setUserInfo) and the send server (/imcore/sender), and the MQTT broker they deliver
// through (moquette, in this process on 127.0.0.1; it starts with the first IM token issued, and its
// address is then the system property "stub.mqtt", the setting the chat's MQTT client reads). IM tokens are issued by the social backend (1.0.0/common/im/get-token) through issueToken;
// every request carries one in its query (identify, expire, access_key, access_token), and the broker
// takes it as the password of the user "client/<user id>". A message sent is numbered (msg_id, and
// peer_seq within the receiver's topic), kept, and published to the receiver's topic "<to>/<peer>"
// with its number and time. The client confirms what it has read by subscribing to
// "$READPOINT/<topic>:<peer_seq>"; the broker keeps the highest confirmed peer_seq of each topic.
// The social chat's history routes answer from the messages kept: /chatlog/getChatlog (a pair's
// messages, less those the asking user removed), /chatlog/removeChatlog (removes one from the user's
// history), /client/getLastReadMessageID (the newest of the user's messages the peer's client
// confirmed) and /message/senderValidate (whether the user may still send the peer a heart: one each).
// The community's chat signs in with /client/login: its user's id and access token (params user_id,
// access_token) buy an IM token as above (answer data), or code 205 when either is missing.
// A message goes out with the sender's nickname in its extra: the community stand-in's name for the
// user when the sender's app left it empty, else the nick_name the sender signed in with.
// Answers are {"code":"0",..}; a request without a valid token answers code 401, an unknown path 404.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class ImBackend implements HttpHandler {
    /** The system property holding the broker's address, e.g. tcp://127.0.0.1:40124 */
    public static final String MQTT_PROPERTY = "stub.mqtt";
    /** How long an IM token lasts, in seconds. */
    public static final long TOKEN_SECONDS = 7200;

    /** The token issued to each user: access_token, expire_in, identify, access_key. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** The user info each user signed in with (the request's params). */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** The messages sent, as delivered. */
    private final List<JsonObject> sent = new ArrayList<>();
    /** The last peer_seq given on each topic, and the highest the receiver confirmed. */
    private final Map<String, Long> seqs = new HashMap<>();
    private final Map<String, Long> readPoints = new HashMap<>();
    /** The users who removed each message (msg_id) from their history. */
    private final Map<String, Set<String>> removed = new HashMap<>();
    private long nextMsgId = 1;
    private Server broker;
    private String brokerAddress;

    /** Issues (or renews) the IM token of a user, as the social backend hands it on. */
    public synchronized JsonObject issueToken(String userId) {
        try {
            startBroker();
        } catch (IOException e) {
            throw new IllegalStateException("the MQTT broker did not start", e);
        }
        JsonObject t = new JsonObject();
        t.addProperty("access_token", UUID.randomUUID().toString());
        t.addProperty("expire_in", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        t.addProperty("identify", userId);
        t.addProperty("access_key", "key-" + userId);
        tokens.put(userId, t);
        return t.deepCopy();
    }

    /** The user info a user signed in with, or null. */
    public synchronized JsonObject user(String userId) {
        return users.get(userId);
    }

    /** The messages sent so far, as delivered (each with msg_id, peer_seq and time). */
    public synchronized List<JsonObject> sent() {
        return new ArrayList<>(sent);
    }

    /** The highest peer_seq the receiver of a topic ("client/<user id>") has confirmed, or 0. */
    public synchronized long readPoint(String topic) {
        return readPoints.getOrDefault(topic, 0L);
    }

    public synchronized void reset() {
        tokens.clear();
        users.clear();
        sent.clear();
        seqs.clear();
        readPoints.clear();
        removed.clear();
    }

    /** Whether the token named by identify, access_key and access_token is the user's live one. */
    private synchronized boolean valid(String identify, String key, String token) {
        JsonObject t = identify != null ? tokens.get(identify) : null;
        return t != null && t.get("access_key").getAsString().equals(key)
                && t.get("access_token").getAsString().equals(token)
                && t.get("expire_in").getAsLong() > System.currentTimeMillis() / 1000;
    }

    private synchronized void startBroker() throws IOException {
        if (broker != null) {
            // each Robolectric sandbox has its own backends and broker: this one's address again
            System.setProperty(MQTT_PROPERTY, brokerAddress);
            return;
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        Server server = new Server();
        AbstractInterceptHandler readPointer = new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "readpoints";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                String filter = msg.getTopicFilter();
                int colon = filter.lastIndexOf(':');
                if (filter.startsWith("$READPOINT/") && colon > 0) {
                    String topic = filter.substring("$READPOINT/".length(), colon);
                    long seq = Long.parseLong(filter.substring(colon + 1));
                    synchronized (ImBackend.this) {
                        readPoints.merge(topic, seq, Math::max);
                    }
                }
            }
        };
        IAuthorizatorPolicy ownTopics = new IAuthorizatorPolicy() {
            @Override
            public boolean canWrite(Topic topic, String user, String client) {
                return false;
            }

            @Override
            public boolean canRead(Topic topic, String user, String client) {
                String t = topic.toString();
                return t.startsWith(user) || t.startsWith("spec/" + user) || t.startsWith("$READPOINT/" + user);
            }
        };
        server.startServer(new MemoryConfig(p), Collections.singletonList(readPointer), null,
                (clientId, user, password) -> {
                    try {
                        JsonObject t = JsonParser.parseString(new String(password, StandardCharsets.UTF_8)).getAsJsonObject();
                        String identify = t.get("identify").getAsString();
                        return user.equals("client/" + identify)
                                && valid(identify, t.get("access_key").getAsString(), t.get("access_token").getAsString());
                    } catch (RuntimeException e) {
                        return false;
                    }
                }, ownTopics);
        broker = server;
        brokerAddress = "tcp://127.0.0.1:" + port;
        System.setProperty(MQTT_PROPERTY, brokerAddress);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/im".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buf);
        JsonObject answer = new JsonObject();
        String identify = query.get("identify");
        if (path.equals("/client/login")) {
            JsonObject params = JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("params");
            String userId = params != null && params.has("user_id") ? params.get("user_id").getAsString() : "";
            String accessToken = params != null && params.has("access_token") ? params.get("access_token").getAsString() : "";
            if (userId.isEmpty() || accessToken.isEmpty()) {
                answer.addProperty("code", "205");
                answer.addProperty("msg", "not signed in");
            } else {
                answer.addProperty("code", "0");
                answer.add("data", issueToken(userId));
            }
        } else if (!valid(identify, query.get("access_key"), query.get("access_token"))) {
            answer.addProperty("code", "401");
            answer.addProperty("msg", "invalid IM token");
        } else {
            JsonObject request = JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
            switch (path) {
                case "/client/setUserInfo":
                    synchronized (this) {
                        users.put(identify, params);
                    }
                    answer.addProperty("code", "0");
                    break;
                case "/imcore/sender":
                    answer = send(identify, params.getAsJsonObject("message"));
                    break;
                case "/chatlog/getChatlog":
                case "/chatlog/removeChatlog":
                case "/client/getLastReadMessageID":
                case "/message/senderValidate":
                    answer = chatlog(path, identify, params);
                    break;
                default:
                    answer.addProperty("code", "404");
                    answer.addProperty("msg", "unknown path " + path);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The chat's history routes, for the signed-in user (params user_id, or items.user_id for the
     * history): getChatlog lists, as strings, the private messages between the user and items.peer_id
     * sent from start_time to end_time, of the types in remain, that the user has not removed: the
     * newest max_count after skipping offset, oldest first (data.list); removeChatlog removes the
     * user's or their peer's message msg_id from the user's history; getLastReadMessageID gives the
     * newest of the user's messages to peer_id that the peer's client confirmed (data.msg_id, "0"
     * for none); senderValidate says whether the user may still send peer_id a heart: one each.
     */
    private synchronized JsonObject chatlog(String path, String identify, JsonObject params) {
        JsonObject answer = new JsonObject();
        JsonObject items = params.has("items") ? params.getAsJsonObject("items") : params;
        if (!identify.equals(text(items, "user_id"))) {
            answer.addProperty("code", "403");
            answer.addProperty("msg", "the user is not the signed-in user");
            return answer;
        }
        answer.addProperty("code", "0");
        JsonObject data = new JsonObject();
        if (path.equals("/chatlog/removeChatlog")) {
            String msgId = text(params, "msg_id");
            for (JsonObject m : sent) {
                if (m.get("msg_id").getAsString().equals(msgId) && (identify.equals(text(m, "sender")) || identify.equals(text(m, "peer")))) {
                    removed.computeIfAbsent(msgId, k -> new HashSet<>()).add(identify);
                    return answer;
                }
            }
            answer.addProperty("code", "404");
            answer.addProperty("msg", "no such message");
            return answer;
        }
        String peer = text(items, "peer_id");
        long readPoint = readPoints.getOrDefault("client/" + peer, 0L);
        Set<String> types = new HashSet<>();
        if (params.has("remain")) {
            for (JsonElement type : params.getAsJsonArray("remain")) types.add(type.getAsString());
        }
        long from = params.has("start_time") ? params.get("start_time").getAsLong() : Long.MIN_VALUE;
        long to = params.has("end_time") ? params.get("end_time").getAsLong() : Long.MAX_VALUE;
        List<JsonObject> between = new ArrayList<>();
        String lastRead = "0";
        boolean heartSent = false;
        for (JsonObject m : sent) {
            boolean mine = identify.equals(text(m, "sender")) && peer.equals(text(m, "peer"));
            if ("client".equals(text(m, "to")) && (mine || peer.equals(text(m, "sender")) && identify.equals(text(m, "peer")))) {
                long time = m.get("time").getAsLong();
                if (time >= from && time <= to && (types.isEmpty() || types.contains(text(m, "type")))
                        && !removed.getOrDefault(m.get("msg_id").getAsString(), Collections.emptySet()).contains(identify)) {
                    between.add(m);
                }
                if (mine && m.get("peer_seq").getAsLong() <= readPoint) lastRead = m.get("msg_id").getAsString();
                heartSent |= mine && m.has("items") && m.get("items").isJsonObject() && "heart".equals(text(m.getAsJsonObject("items"), "type"));
            }
        }
        switch (path) {
            case "/chatlog/getChatlog":
                int end = Math.max(0, between.size() - (params.has("offset") ? params.get("offset").getAsInt() : 0));
                int start = Math.max(0, end - (params.has("max_count") ? params.get("max_count").getAsInt() : end));
                JsonArray list = new JsonArray();
                for (JsonObject m : between.subList(start, end)) list.add(m.toString());
                data.add("list", list);
                answer.add("data", data);
                break;
            case "/client/getLastReadMessageID":
                data.addProperty("msg_id", lastRead);
                answer.add("data", data);
                break;
            default:
                answer.addProperty("validate", !heartSent);
        }
        return answer;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /**
     * The message's extra with the sender's nickname, where the chat pages read it ("nickname"): one
     * the sender's app left empty is the name the community stand-in keeps for the user, else the
     * one it signed in here with (setUserInfo's environment.nick_name); null for an extra that is no JSON object.
     */
    private String withNickname(JsonObject message, String sender) {
        JsonObject extra;
        try {
            extra = message.has("extra") && !message.get("extra").isJsonNull()
                    ? JsonParser.parseString(message.get("extra").getAsString()).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (!extra.has("nickname") || extra.get("nickname").isJsonNull() || extra.get("nickname").getAsString().isEmpty()) {
            String[] profile = ((CommunityBackend) StubServer.handler("/community/")).profile(sender);
            JsonObject signedIn = user(sender);
            JsonObject environment = signedIn != null && signedIn.has("environment") ? signedIn.getAsJsonObject("environment") : null;
            if (profile != null) {
                extra.addProperty("nickname", profile[0]);
            } else if (environment != null && environment.has("nick_name")) {
                extra.add("nickname", environment.get("nick_name"));
            }
        }
        return extra.toString();
    }

    /** Numbers a message of the signed-in sender, keeps it and delivers it on the receiver's topic. */
    private JsonObject send(String identify, JsonObject message) {
        JsonObject answer = new JsonObject();
        if (message == null || !message.has("sender") || !identify.equals(message.get("sender").getAsString())) {
            answer.addProperty("code", "403");
            answer.addProperty("msg", "the sender is not the signed-in user");
            return answer;
        }
        String topic = message.get("to").getAsString() + "/" + message.get("peer").getAsString();
        JsonObject delivered = message.deepCopy();
        String extra = withNickname(message, identify);
        if (extra != null) delivered.addProperty("extra", extra);
        Server to;
        synchronized (this) {
            long seq = seqs.getOrDefault(topic, 0L) + 1;
            seqs.put(topic, seq);
            delivered.addProperty("msg_id", String.valueOf(nextMsgId++));
            delivered.addProperty("peer_seq", String.valueOf(seq));
            delivered.addProperty("time", System.currentTimeMillis() / 1000);
            sent.add(delivered);
            to = broker;
        }
        if (to != null) {
            to.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                    .payload(Unpooled.copiedBuffer(delivered.toString().getBytes(StandardCharsets.UTF_8))).build(), "im-send");
        }
        answer.addProperty("code", "0");
        answer.addProperty("msg_id", delivered.get("msg_id").getAsString());
        answer.addProperty("time", delivered.get("time").getAsString());
        return answer;
    }
}
