/*
 * Stands in for the cloud-game server of the streaming SDK (sdk/angoo, sdk/common/ApiRequester),
 * which can't be had:
 * - HTTP: the register call (POST /portal/0/register, StreamConnector) and the app calls under the
 *   url_prefix it hands back (POST /0/app/start, /0/app/start_ephemeral, /0/app/attach,
 *   /0/app/detach, /0/app/close; CloudStreamManager), answering the JSON those callers parse.
 * - TCP: the agent (control) socket QIAgent_Http talks to, framed as QISocket_Http writes and
 *   reads it (4-byte version "1528", little-endian size = payload + 4, little-endian type, then
 *   the protobuf message of com.garretix.sdk.proto.*).
 * - UDP: an echo on the same port number for the test_network entries (easygame UdpProbe).
 * A small pool of cloud devices (system property standin.devices, default 4) is handed out to
 * sessions; a detached session keeps its device for max_ttl seconds. The media stream (the
 * native libqcp player) has no stand-in: the streamer address handed out is the agent's.
 * Start: java -cp <classes>:<gson jar>:<protobuf-java jar> standin.CloudGameServer PORT
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.garretix.sdk.proto.ConnectionState;
import com.garretix.sdk.proto.base.Header;
import com.garretix.sdk.proto.base.Result;
import com.garretix.sdk.proto.message.AppInfoRequest;
import com.garretix.sdk.proto.message.ClientMessage;
import com.garretix.sdk.proto.message.ClientMessageResponse;
import com.garretix.sdk.proto.message.KeepLiveRequest;
import com.garretix.sdk.proto.message.KeyRequest;
import com.garretix.sdk.proto.message.RegisterResponse;
import com.garretix.sdk.proto.message.SensorRequest;
import com.garretix.sdk.proto.message.StatusMessage;
import com.garretix.sdk.proto.message.TouchRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * start() clears the tables, then binds the agent TCP socket and the UDP echo to one loopback port
 * number before HTTP starts. Each HTTP request and each agent frame is handled under the class
 * lock, because both read and change the same sessions, device flags and agent list. A new session
 * takes the lowest-numbered idle device, and rtn 1001 comes back when none is idle. Attach, detach
 * and close need the session's own client id, and closing a session frees its device and sends a
 * closed status to that client's agents. Detached sessions expire only when a request or frame
 * arrives.
 */
public class CloudGameServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String VERSION = "1528";

    private static HttpServer http;
    private static ServerSocket agentSocket;
    private static DatagramSocket echoSocket;
    private static String host;

    static class Session {
        String id, clientId, status; // status: running, detached, closed
        boolean ephemeral;
        int device;
        long expiresAt;
    }

    static class Agent {
        Socket socket;
        OutputStream out;
        String clientId;
    }

    private static final Map<String, String> deviceIds = new HashMap<>(); // android_id -> device_id
    private static final Map<String, Session> sessions = new LinkedHashMap<>();
    private static final List<Agent> agents = new ArrayList<>();
    private static boolean[] devices;
    /** What the agents sent that is only recorded: keys, touches, sensors, quality, acks, messages. */
    public static final List<String> events = new ArrayList<>();
    private static int counter = 1000;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("cloud-game stand-in on http://127.0.0.1:" + port + "/, agent port " + agentPort());
    }

    /** Starts HTTP on the given port (0 picks a free one) and the agent socket on a free port; returns the HTTP port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        deviceIds.clear();
        sessions.clear();
        events.clear();
        devices = new boolean[Integer.getInteger("standin.devices", 4)];
        InetAddress lo = InetAddress.getLoopbackAddress();
        host = lo.getHostAddress();
        agentSocket = new ServerSocket(0, 50, lo);
        echoSocket = new DatagramSocket(new InetSocketAddress(lo, agentSocket.getLocalPort()));
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        http.createContext("/", CloudGameServer::handle);
        // handlers off the dispatcher thread: stop() (holding the class lock) joins that thread
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        http.start();
        ServerSocket ss = agentSocket;
        thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    thread(() -> serveAgent(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        DatagramSocket ds = echoSocket;
        thread(() -> {
            byte[] buf = new byte[2048];
            while (!ds.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    ds.receive(p);
                    ds.send(p);
                } catch (IOException e) {
                    return;
                }
            }
        });
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        try {
            if (agentSocket != null) agentSocket.close();
        } catch (IOException ignored) {
        }
        if (echoSocket != null) echoSocket.close();
        agentSocket = null;
        echoSocket = null;
        for (Agent a : agents) close(a);
        agents.clear();
    }

    public static synchronized int agentPort() {
        return agentSocket == null ? -1 : agentSocket.getLocalPort();
    }

    /**
     * For the REST stand-in's cloud-phone processes in the same JVM: "start" opens a session of
     * pack for the client id the cloud-phone screens send (the one their SDK attach sends too),
     * "attach" and "close" act on the session; the session id, null on failure or when not started.
     */
    public static synchronized String process(String call, String clientId, String sessionId, String pack) {
        if (http == null) return null;
        JsonObject body = new JsonObject();
        body.addProperty("client_id", clientId);
        body.addProperty("session_id", sessionId);
        body.addProperty("target", pack);
        JsonObject r = JsonParser.parseString(call.equals("start") ? startApp(body, false) : sessionCall(call, body)).getAsJsonObject();
        return r.get("rtn").getAsInt() != 0 ? null : r.has("session_id") ? r.get("session_id").getAsString() : sessionId;
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "cloud-game-standin");
        t.setDaemon(true);
        t.start();
    }

    // ---- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            JsonElement b = raw.length == 0 ? null : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            JsonObject body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
            synchronized (CloudGameServer.class) {
                out = route(ex.getRequestURI().getPath(), body, ex.getLocalAddress().getPort());
            }
            if (out == null) {
                code = 404;
                out = fail(404, "unknown path");
            }
        } catch (RuntimeException e) {
            code = 400;
            out = fail(-4, String.valueOf(e.getMessage()));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String route(String path, JsonObject body, int httpPort) {
        expire();
        switch (path) {
            case "/portal/0/register":
                return register(body, httpPort);
            case "/0/app/start":
            case "/0/app/start_ephemeral":
                return startApp(body, path.endsWith("_ephemeral"));
            case "/0/app/attach":
            case "/0/app/detach":
            case "/0/app/close":
                return sessionCall(path.substring(path.lastIndexOf('/') + 1), body);
        }
        return null;
    }

    private static String register(JsonObject body, int httpPort) {
        if (str(body, "app_key").isEmpty()) return fail(1, "app_key missing");
        JsonObject info = body.has("client_info") ? body.getAsJsonObject("client_info") : new JsonObject();
        String deviceId = deviceIds.computeIfAbsent(str(info, "android_id") + "|" + str(info, "imei"), k -> "d" + (++counter));
        String clientId = "c" + (++counter);
        String agent = host + ":" + agentPort();
        JsonObject r = result(0);
        r.addProperty("media_available", true);
        r.addProperty("client_id", clientId);
        r.addProperty("auth_token", token());
        r.addProperty("url_prefix", "http://" + host + ":" + httpPort);
        r.addProperty("device_id", deviceId);
        JsonObject entry = new JsonObject();
        entry.addProperty("addr", host + ":" + httpPort);
        entry.addProperty("speed_test", agent);
        entry.addProperty("prop_resolution", "720p");
        entry.addProperty("section", "local");
        r.add("entries", array(entry));
        JsonObject test = new JsonObject();
        test.addProperty("ip", host);
        test.addProperty("port", agentPort());
        test.addProperty("section", "local");
        test.addProperty("isp", "local");
        r.add("test_network", array(test));
        return GSON.toJson(r);
    }

    private static String startApp(JsonObject body, boolean ephemeral) {
        String clientId = str(body, "client_id"), target = str(body, "target");
        if (clientId.isEmpty() || target.isEmpty()) return fail(-4, "client_id and target required");
        int device = -1;
        for (int i = 0; i < devices.length && device < 0; i++) if (!devices[i]) device = i;
        if (device < 0) return fail(1001, "no idle device");
        devices[device] = true;
        Session s = new Session();
        s.id = "s" + (++counter);
        s.clientId = clientId;
        s.status = "running";
        s.device = device;
        JsonObject params = body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : null;
        s.ephemeral = ephemeral || params != null && "true".equals(str(params, "ephemeral"));
        sessions.put(s.id, s);
        JsonObject r = addresses(result(0));
        r.addProperty("session_id", s.id);
        r.addProperty("session_status", 0);
        return GSON.toJson(r);
    }

    private static String sessionCall(String call, JsonObject body) {
        Session s = sessions.get(str(body, "session_id"));
        if (s == null || s.status.equals("closed") || !s.clientId.equals(str(body, "client_id"))) {
            return fail(1002, "session not found");
        }
        switch (call) {
            case "attach":
                s.status = "running";
                s.expiresAt = 0;
                return GSON.toJson(addresses(result(0)));
            case "detach":
                if (s.ephemeral) {
                    close(s);
                } else {
                    s.status = "detached";
                    s.expiresAt = System.currentTimeMillis() + (body.has("max_ttl") ? body.get("max_ttl").getAsLong() : 0) * 1000;
                }
                return GSON.toJson(result(0));
            default:
                close(s);
                return GSON.toJson(result(0));
        }
    }

    private static JsonObject addresses(JsonObject r) {
        String agent = host + ":" + agentPort();
        r.add("streamer_addr", new JsonArray());
        r.add("streamer_tcp_addr", array(agent));
        r.add("agent_addr", array(agent));
        return r;
    }

    /** Detached sessions whose ttl has run out are closed. */
    private static void expire() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(sessions.values())) {
            if (s.status.equals("detached") && s.expiresAt < now) close(s);
        }
    }

    /** Frees the device and tells the client's agent connections the session is closed. */
    private static void close(Session s) {
        s.status = "closed";
        devices[s.device] = false;
        StatusMessage m = StatusMessage.newBuilder().setState(ConnectionState.S_CLOSED).build();
        for (Agent a : new ArrayList<>(agents)) {
            if (s.clientId.equals(a.clientId)) send(a, 1023, m.toByteArray());
        }
    }

    /** The client's session that is not closed, the newest one if several. */
    private static Session live(String clientId) {
        Session found = null;
        for (Session s : sessions.values()) {
            if (s.clientId.equals(clientId) && !s.status.equals("closed")) found = s;
        }
        return found;
    }

    // ---- agent socket

    private static void serveAgent(Socket socket) {
        Agent a = new Agent();
        a.socket = socket;
        try {
            a.out = socket.getOutputStream();
            synchronized (CloudGameServer.class) {
                agents.add(a);
            }
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[12];
            while (true) {
                in.readFully(head);
                ByteBuffer bb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (!VERSION.equals(new String(head, 0, 4, StandardCharsets.US_ASCII))) break;
                int size = bb.getInt(4), type = bb.getInt(8);
                if (size < 4) break;
                byte[] payload = new byte[size - 4];
                in.readFully(payload);
                synchronized (CloudGameServer.class) {
                    expire();
                    onFrame(a, type, payload);
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        synchronized (CloudGameServer.class) {
            agents.remove(a);
        }
        close(a);
    }

    private static void onFrame(Agent a, int type, byte[] payload) throws IOException {
        switch (type) {
            case 1001: {
                KeepLiveRequest r = KeepLiveRequest.parseFrom(payload);
                boolean first = a.clientId == null;
                a.clientId = r.getClientId();
                Session s = live(a.clientId);
                if (first) send(a, 33773, RegisterResponse.newBuilder().setCode(s == null ? 1 : 0).build().toByteArray());
                if (s == null) {
                    send(a, 1023, StatusMessage.newBuilder().setState(ConnectionState.S_INVALID).build().toByteArray());
                } else {
                    send(a, 33769, Header.newBuilder().setVersion(1).setAppType(33769)
                            .setTimestamp((int) (System.currentTimeMillis() / 1000)).build().toByteArray());
                }
                break;
            }
            case 1003: {
                KeyRequest r = KeyRequest.parseFrom(payload);
                record(r.getClientId(), "key " + r.getKeyEvent().getKeyCode());
                break;
            }
            case 1004: {
                TouchRequest r = TouchRequest.parseFrom(payload);
                record(r.getClientId(), "touch " + r.getTouchList().getTouchPointCount());
                break;
            }
            case 1005: {
                // The SDK fills session_id with the quality name.
                AppInfoRequest r = AppInfoRequest.parseFrom(payload);
                record(r.getClientId(), "quality " + r.getSessionId());
                break;
            }
            case 1007: {
                SensorRequest r = SensorRequest.parseFrom(payload);
                record(r.getClientId(), "sensor " + r.getSensorData().getType());
                break;
            }
            case 1022: {
                ClientMessage r = ClientMessage.parseFrom(payload);
                String content = r.getContent().toStringUtf8();
                record(r.getClientId(), "message " + content);
                if (r.getNeedResponse()) {
                    JsonObject sent = JsonParser.parseString(content).getAsJsonObject();
                    JsonObject reply = new JsonObject();
                    reply.add("type", sent.get("type"));
                    reply.add("sequence", sent.get("sequence"));
                    int code = live(r.getClientId()) == null ? 1 : 0;
                    send(a, 33790, ClientMessageResponse.newBuilder().setResult(Result.newBuilder().setCode(code))
                            .setContent(ByteString.copyFromUtf8(GSON.toJson(reply))).build().toByteArray());
                }
                break;
            }
            case 33791:
                record(a.clientId, "status ack");
                break;
            default:
                record(a.clientId, "type " + type);
        }
    }

    private static void record(String clientId, String what) {
        Session s = live(clientId);
        events.add((s == null ? "-" : s.id) + " " + what);
    }

    private static void send(Agent a, int type, byte[] payload) {
        ByteBuffer bb = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.put(VERSION.getBytes(StandardCharsets.US_ASCII)).putInt(payload.length + 4).putInt(type).put(payload);
        try {
            a.out.write(bb.array());
            a.out.flush();
        } catch (IOException e) {
            close(a);
        }
    }

    private static void close(Agent a) {
        try {
            a.socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---- helpers

    private static JsonObject result(int rtn) {
        JsonObject o = new JsonObject();
        o.addProperty("rtn", rtn);
        return o;
    }

    private static String fail(int rtn, String msg) {
        JsonObject o = result(rtn);
        o.addProperty("err_msg", msg);
        return GSON.toJson(o);
    }

    private static JsonArray array(Object item) {
        JsonArray a = new JsonArray();
        a.add(GSON.toJsonTree(item));
        return a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
