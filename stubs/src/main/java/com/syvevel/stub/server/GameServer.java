// Stand-in for the mod's game server (rooms, ranked queue, matches, drafts, votes, scores, history, leaderboard, avatars) speaking net/Protocol.java over WebSocket; state in memory only.
package com.syvevel.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvevel.client.net.Protocol;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Usage: GameServer &lt;port&gt; [--require-version=V] [--seedlib=FILE] [--avatars=DIR]. Listens on 127.0.0.1. With a
 * required version, a hello whose brver differs is refused with 4013. A seed library (lines "ow:nether:end") is pushed
 * after each welcome and supplies the seeds of matches whose room seed mode is 0 (ranked). With an avatars folder,
 * avatar.get answers with DIR/&lt;uuid&gt;.png (the uuid as the client asks for it, without dashes) when it exists.
 */
public final class GameServer extends WebSocketServer {
    static final long PREPARE_MS = 3000, TURN_MS = 15_000, VOTE_MS = 30_000, ACCEPT_MS = 15_000, GRACE_MS = 120_000;
    private static final Gson GSON = new Gson();
    /** A new room's settings (queue rooms too; only team mode reads teamA/teamB). */
    private static final String DEFAULT_SETTINGS = "{\"mode\":1,\"board\":5,\"win\":0,\"winTarget\":15,\"draftout\":0,\"boardDiff\":0,"
        + "\"boardAssign\":1,\"finishTarget\":1,\"seedMode\":0,\"teamA\":3,\"teamB\":3}";

    static final class Player {
        String uuid, nick, token;
        int score = 1000, matches, wins, losses, streak, ping = -1, team = -1;
        boolean ready, captain;
        WebSocket conn;
        Room room;
        JsonArray history = new JsonArray();
    }

    static final class Room {
        String code, owner;
        boolean queue;
        final List<Player> members = new ArrayList<>();
        JsonObject settings = new JsonObject();
        Match match;
    }

    static final class Match {
        String id;
        Room room;
        List<Player> players;
        boolean ranked, draftMode, coop, over;
        int gen;
        JsonObject start;
        final Map<String, Long> masks = new HashMap<>();
        final Map<String, Long> finishedAt = new LinkedHashMap<>();
        final Map<String, Long> forfeited = new HashMap<>();
        final Set<String> ready = new HashSet<>(), seedVotes = new HashSet<>(), drawVotes = new HashSet<>(), abandonVotes = new HashSet<>();
        // 草案
        JsonArray pairs, picks = new JsonArray();
        List<String> drafters, board;
        String[] chosen;
        int round, rounds;
        long deadline, startAt;
        boolean drafting;
    }

    private final String requiredVersion, seedLib;
    /** 头像目录（--avatars）；null 则一律未找到。 */
    public Path avatars;
    private final List<String[]> libSeeds = new ArrayList<>();
    private final Map<String, Player> byUuid = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final List<Player> queue = new ArrayList<>();
    private final Set<Player> pending = new HashSet<>(), accepted = new HashSet<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final CountDownLatch started = new CountDownLatch(1);
    private final Random random = new Random();
    private int seq;

    public GameServer(int port, String requiredVersion, String seedLib) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.requiredVersion = requiredVersion;
        this.seedLib = seedLib;
        if (seedLib != null) {
            for (String line : seedLib.split("\n")) {
                String[] p = line.trim().split(":");
                if (p.length == 3 && !line.trim().startsWith("#")) libSeeds.add(p);
            }
        }
        setReuseAddr(true);
    }

    public static void main(String[] args) throws Exception {
        String version = null, lib = null, avatars = null;
        for (String a : args) {
            if (a.startsWith("--avatars=")) avatars = a.substring(10);
            if (a.startsWith("--require-version=")) version = a.substring(18);
            if (a.startsWith("--seedlib=")) lib = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(a.substring(10))), StandardCharsets.UTF_8);
        }
        GameServer s = new GameServer(Integer.parseInt(args[0]), version, lib);
        if (avatars != null) s.avatars = Paths.get(avatars);
        s.startAndWait();
        System.out.println("game server stand-in on ws://127.0.0.1:" + args[0] + "/");
    }

    /** Starts the listener and waits until it accepts connections. */
    public void startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {}

    @Override
    public void onError(WebSocket conn, Exception ex) { System.out.println("game server: " + ex); }

    // ---- sending ----

    private static JsonObject msg(String type, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty(Protocol.K_TYPE, type);
        o.addProperty(Protocol.K_TS, System.currentTimeMillis());
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static void send(Player p, JsonObject o) {
        if (p.conn != null && p.conn.isOpen()) p.conn.send(o.toString());
    }

    private static void send(Player p, String type, Object... kv) { send(p, msg(type, kv)); }

    private static void error(WebSocket conn, int code, String text) {
        conn.send(msg(Protocol.S_ERROR, Protocol.K_CODE, code, Protocol.K_MSG, text).toString());
    }

    private void later(long ms, Runnable r) {
        timer.schedule(() -> { synchronized (this) { r.run(); } }, ms, TimeUnit.MILLISECONDS);
    }

    private static JsonObject info(Player p) {
        JsonObject o = new JsonObject();
        o.addProperty(Protocol.K_UUID, p.uuid);
        o.addProperty(Protocol.K_NICK, p.nick);
        o.addProperty("ready", p.ready);
        o.addProperty("team", p.team);
        o.addProperty("captain", p.captain);
        o.addProperty(Protocol.K_SCORE, p.score);
        o.addProperty("ping", p.ping);
        return o;
    }

    private static JsonArray infos(List<Player> ps) {
        JsonArray a = new JsonArray();
        for (Player p : ps) a.add(info(p));
        return a;
    }

    private void sendRoom(Room r) {
        JsonObject o = r.settings.deepCopy();
        JsonObject m = msg(Protocol.S_ROOM, Protocol.K_CODE, r.code, "owner", r.owner);
        for (Map.Entry<String, JsonElement> e : m.entrySet()) o.add(e.getKey(), e.getValue());
        o.add(Protocol.K_PLAYERS, infos(r.members));
        for (Player p : r.members) send(p, o);
    }

    // ---- connection ----

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Player p = conn.getAttachment();
        if (p == null || p.conn != conn) return;
        p.conn = null;
        leaveQueue(p);
        Match m = p.room == null ? null : p.room.match;
        if (m == null) { leaveRoom(p); return; }
        long deadline = System.currentTimeMillis() + GRACE_MS;
        for (Player o : m.players) if (o != p) send(o, Protocol.S_ROOM_LINK, Protocol.K_UUID, p.uuid, Protocol.K_NICK, p.nick, "linked", Protocol.LINK_LOST, Protocol.K_DEADLINE, deadline);
        later(GRACE_MS, () -> { if (p.conn == null && !m.over) abandon(m, p); });
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        JsonObject o;
        try {
            o = GSON.fromJson(text, JsonObject.class);
        } catch (Exception e) {
            error(conn, Protocol.ERR_BAD_JSON, "bad json");
            return;
        }
        String t = str(o, Protocol.K_TYPE);
        if (t == null) { error(conn, Protocol.ERR_NO_TYPE, "no type"); return; }
        Player p = conn.getAttachment();
        if (Protocol.C_HELLO.equals(t)) { hello(conn, o); return; }
        if (p == null) { error(conn, Protocol.ERR_NOT_HELLO, "hello first"); return; }
        Room r = p.room;
        Match m = r == null ? null : r.match;
        switch (t) {
            case Protocol.C_PING:
                p.ping = num(o, "rtt", -1);
                send(p, Protocol.S_PONG, Protocol.K_TS, o.get(Protocol.K_TS).getAsLong(), Protocol.K_SERVER_TIME, System.currentTimeMillis());
                break;
            case Protocol.C_ROOM_CREATE: {
                leaveRoom(p);
                Room nr = new Room();
                nr.code = newCode();
                nr.settings = GSON.fromJson(DEFAULT_SETTINGS, JsonObject.class);
                join(nr, p);
                break;
            }
            case Protocol.C_ROOM_JOIN: {
                Room nr = rooms.get(String.valueOf(str(o, Protocol.K_CODE)).toUpperCase());
                if (nr == null || nr.queue) error(conn, 4030, "房间不存在");
                else if (nr.match != null) error(conn, 4031, "房间正在对局中");
                else if (nr != r) { leaveRoom(p); join(nr, p); }
                break;
            }
            case Protocol.C_ROOM_LEAVE:
                if (m == null) leaveRoom(p);
                send(p, Protocol.S_ROOM_CLOSED);
                break;
            case Protocol.C_ROOM_READY:
                p.ready = o.has("ready") && o.get("ready").getAsBoolean();
                if (r != null) sendRoom(r);
                break;
            case Protocol.C_ROOM_SETTINGS:
                if (r == null || !p.uuid.equals(r.owner)) { error(conn, 4032, "只有房主能修改设置"); break; }
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getKey().equals(Protocol.K_TYPE) && !e.getKey().equals(Protocol.K_TS)) r.settings.add(e.getKey(), e.getValue());
                }
                sendRoom(r);
                break;
            case Protocol.C_ROOM_START:
                if (r == null || !p.uuid.equals(r.owner) || m != null) { error(conn, 4032, "只有房主能开始"); break; }
                if (r.members.size() < 2) { error(conn, 4033, "人数不足"); break; }
                for (Player x : r.members) if (x != p && !x.ready) { error(conn, 4033, "有玩家未准备"); return; }
                startMatch(r, false);
                break;
            case Protocol.C_ROOM_CHAT:
                if (r != null) for (Player x : r.members) if (x != p) send(x, Protocol.S_ROOM_MESSAGE, Protocol.K_NICK, p.nick, Protocol.K_MSG, str(o, Protocol.K_MSG));
                break;
            case Protocol.C_ROOM_REJOIN:
                if (m == null || m.over || !m.id.equals(str(o, "matchId"))) { error(conn, Protocol.ERR_REJOIN_FAILED, "对局已结束"); break; }
                resume(m, p);
                break;
            case Protocol.C_MATCH_JOIN:
                if (m == null && !queue.contains(p) && !pending.contains(p)) queue.add(p);
                sendQueue();
                pairUp();
                break;
            case Protocol.C_MATCH_LEAVE:
                leaveQueue(p);
                send(p, Protocol.S_MATCH_QUEUED, Protocol.K_POS, 0, Protocol.K_POOL, queue.size(), Protocol.K_WAIT_MS, 0);
                break;
            case Protocol.C_MATCH_ACCEPT:
                if (!pending.contains(p)) break;
                accepted.add(p);
                if (accepted.containsAll(pending)) {
                    Room qr = new Room();
                    qr.queue = true;
                    qr.code = newCode();
                    qr.settings = GSON.fromJson(DEFAULT_SETTINGS, JsonObject.class);
                    for (Player x : pending) { leaveRoom(x); join(qr, x); }
                    pending.clear();
                    accepted.clear();
                    startMatch(qr, true);
                }
                break;
            case Protocol.C_DRAFT_REPORT:
                if (m != null) report(m, p, o);
                break;
            case Protocol.C_DRAFT_PICK:
                if (m != null && m.drafting && m.round == num(o, Protocol.K_SLOT, -1)
                        && p.uuid.equals(m.drafters.get(m.round % m.drafters.size()))) {
                    pick(m, num(o, Protocol.K_CHOICE, 0));
                }
                break;
            case Protocol.C_MATCH_ADV:
                if (m != null) for (Player x : m.players) if (x != p) send(x, Protocol.S_MATCH_OPP_ADV, Protocol.K_NICK, p.nick, "adv", str(o, "adv"));
                break;
            case Protocol.C_LINK_QUERY: {
                JsonArray a = new JsonArray();
                for (Player x : m != null ? m.players : r != null ? r.members : List.of(p)) {
                    JsonObject e = new JsonObject();
                    e.addProperty(Protocol.K_UUID, x.uuid);
                    e.addProperty("ping", x.conn == null ? -1 : x.ping);
                    a.add(e);
                }
                send(p, Protocol.S_LINK_STATS, Protocol.K_PLAYERS, a);
                break;
            }
            case Protocol.C_SEED_VOTE:
                if (m != null) seedVote(m, p);
                break;
            case Protocol.C_MATCH_DRAW:
                if (m != null && m.players.size() == 2 && m.drawVotes.add(p.uuid)) {
                    int votes = m.drawVotes.size(), gen = m.gen;
                    for (Player x : m.players) send(x, Protocol.S_DRAW_VOTE, Protocol.K_VOTES, votes, Protocol.K_TOTAL, 2, Protocol.K_FAILED, false);
                    if (votes >= 2) end(m, null, -1, true, false);
                    else if (votes == 1) later(VOTE_MS, () -> {
                        if (m.over || m.gen != gen || m.drawVotes.size() >= 2) return;
                        m.drawVotes.clear();
                        for (Player x : m.players) send(x, Protocol.S_DRAW_VOTE, Protocol.K_VOTES, 0, Protocol.K_TOTAL, 2, Protocol.K_FAILED, true);
                    });
                }
                break;
            case Protocol.C_MATCH_ABANDON:
                if (m != null) abandon(m, p);
                break;
            case Protocol.C_LEADERBOARD: {
                List<Player> all = new ArrayList<>(byUuid.values());
                all.sort((a, b) -> b.score - a.score);
                JsonArray a = new JsonArray();
                for (Player x : all) {
                    JsonObject e = new JsonObject();
                    e.addProperty(Protocol.K_UUID, x.uuid);
                    e.addProperty(Protocol.K_NICK, x.nick);
                    e.addProperty(Protocol.K_SCORE, x.score);
                    e.addProperty(Protocol.K_MATCHES, x.matches);
                    e.addProperty(Protocol.K_WINS, x.wins);
                    e.addProperty(Protocol.K_LOSSES, x.losses);
                    e.addProperty(Protocol.K_STREAK, x.streak);
                    a.add(e);
                }
                send(p, Protocol.S_LEADERBOARD, Protocol.K_ENTRIES, a);
                break;
            }
            case Protocol.C_PLAYER_QUERY: {
                String q = String.valueOf(str(o, Protocol.K_NICK)).trim();
                Player f = null;
                for (Player x : byUuid.values()) if (x.nick.equalsIgnoreCase(q)) f = x;
                if (f == null) send(p, Protocol.S_PLAYER_PROFILE, Protocol.K_FOUND, false, Protocol.K_NICK, q);
                else send(p, Protocol.S_PLAYER_PROFILE, Protocol.K_FOUND, true, Protocol.K_UUID, f.uuid, Protocol.K_NICK, f.nick,
                    Protocol.K_SCORE, f.score, Protocol.K_HISTORY, f.history);
                break;
            }
            case Protocol.C_HISTORY_SYNC:
                if (o.has(Protocol.K_HISTORY) && o.get(Protocol.K_HISTORY).isJsonArray()) p.history = o.getAsJsonArray(Protocol.K_HISTORY);
                send(p, Protocol.S_HISTORY_SYNCED);
                break;
            case Protocol.C_AVATAR_GET: {
                String id = String.valueOf(str(o, Protocol.K_UUID));
                Path png = avatars == null ? null : avatars.resolve(id + ".png");
                byte[] img = null;
                try {
                    if (png != null && Files.isRegularFile(png)) img = Files.readAllBytes(png);
                } catch (java.io.IOException e) {
                    System.out.println("game server: " + e);
                }
                if (img == null) send(p, Protocol.S_AVATAR, Protocol.K_UUID, id, Protocol.K_FOUND, false);
                else send(p, Protocol.S_AVATAR, Protocol.K_UUID, id, Protocol.K_FOUND, true, Protocol.K_IMAGE, Base64.getEncoder().encodeToString(img));
                break;
            }
            default:
                break;
        }
    }

    private void hello(WebSocket conn, JsonObject o) {
        String brver = str(o, Protocol.K_CLIENT_BRVER);
        if (num(o, Protocol.K_PROTO, 0) != Protocol.PROTO_VERSION) { refuse(conn, Protocol.ERR_PROTO_MISMATCH, "协议版本不符，请更新模组"); return; }
        if (num(o, Protocol.K_CLIENT_COMPAT, 0) != Protocol.MATCH_COMPAT_VERSION
                || num(o, Protocol.K_CLIENT_BOARD_VER, 0) != Protocol.BOARD_GEN_VERSION
                || (requiredVersion != null && !requiredVersion.equals(brver))) {
            refuse(conn, Protocol.ERR_CLIENT_MISMATCH, "客户端版本不符（需要 " + requiredVersion + "，当前 " + brver + "）");
            return;
        }
        if (o.has(Protocol.K_CLIENT_DEV) && o.get(Protocol.K_CLIENT_DEV).getAsBoolean()) { refuse(conn, Protocol.ERR_DEV_BUILD, "开发版不能联网"); return; }
        Player p = byToken.get(String.valueOf(str(o, Protocol.K_TOKEN)));
        if (p == null) {
            String nick = str(o, Protocol.K_NICK), id = str(o, Protocol.K_UUID);
            if (nick == null || nick.isEmpty()) nick = "Player" + (byUuid.size() + 1);
            if (id != null && id.length() == 32) id = id.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
            if (id == null || id.isEmpty()) id = UUID.nameUUIDFromBytes(nick.getBytes(StandardCharsets.UTF_8)).toString();
            p = byUuid.get(id);
            if (p == null) {
                p = new Player();
                p.uuid = id;
                p.token = UUID.randomUUID().toString();
                byUuid.put(id, p);
                byToken.put(p.token, p);
            }
            p.nick = nick;
        }
        if (p.conn != null && p.conn != conn) {
            WebSocket old = p.conn;
            old.setAttachment(null);
            error(old, Protocol.ERR_SESSION_TAKEOVER, "同一账号在别处登录");
            old.close(Protocol.ERR_SESSION_TAKEOVER, "takeover");
        }
        p.conn = conn;
        conn.setAttachment(p);
        send(p, Protocol.S_WELCOME, Protocol.K_UUID, p.uuid, Protocol.K_NICK, p.nick, Protocol.K_JWT, p.token,
            Protocol.K_SERVER_TIME, System.currentTimeMillis(), Protocol.K_SCORE, p.score);
        if (seedLib != null) send(p, Protocol.S_SEED_LIB, "text", seedLib);
    }

    private static void refuse(WebSocket conn, int code, String text) {
        error(conn, code, text);
        conn.close(code, text);
    }

    // ---- rooms and queue ----

    private String newCode() {
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 4; i++) b.append((char) ('A' + random.nextInt(26)));
            code = b.toString();
        } while (rooms.containsKey(code));
        return code;
    }

    private void join(Room r, Player p) {
        if (r.members.isEmpty()) r.owner = p.uuid;
        rooms.put(r.code, r);
        r.members.add(p);
        p.room = r;
        p.ready = false;
        p.team = -1;
        p.captain = false;
        if (!r.queue) sendRoom(r);
    }

    private void leaveRoom(Player p) {
        Room r = p.room;
        if (r == null) return;
        r.members.remove(p);
        p.room = null;
        if (r.members.isEmpty()) { rooms.remove(r.code); return; }
        if (p.uuid.equals(r.owner)) r.owner = r.members.get(0).uuid;
        if (!r.queue) sendRoom(r);
    }

    private void leaveQueue(Player p) {
        queue.remove(p);
        if (pending.remove(p)) {
            for (Player x : pending) { if (!queue.contains(x)) queue.add(0, x); }
            pending.clear();
            accepted.clear();
            sendQueue();
        }
    }

    private void sendQueue() {
        for (int i = 0; i < queue.size(); i++) send(queue.get(i), Protocol.S_MATCH_QUEUED, Protocol.K_POS, i + 1, Protocol.K_POOL, queue.size(), Protocol.K_WAIT_MS, 0);
    }

    private void pairUp() {
        if (!pending.isEmpty() || queue.size() < 2) return;
        List<Player> two = new ArrayList<>(queue.subList(0, 2));
        queue.removeAll(two);
        pending.addAll(two);
        long deadline = System.currentTimeMillis() + ACCEPT_MS;
        for (Player x : two) send(x, Protocol.S_MATCH_FOUND, Protocol.K_PLAYERS, infos(two), Protocol.K_ACCEPT_DEADLINE, deadline);
        later(ACCEPT_MS, () -> {
            if (!pending.containsAll(two)) return;
            for (Player x : two) {
                if (accepted.contains(x)) queue.add(0, x);
                else send(x, Protocol.S_MATCH_QUEUED, Protocol.K_POS, 0, Protocol.K_POOL, queue.size(), Protocol.K_WAIT_MS, 0);
            }
            pending.clear();
            accepted.clear();
            sendQueue();
        });
    }

    // ---- matches ----

    private void startMatch(Room r, boolean ranked) {
        Match m = new Match();
        m.room = r;
        m.players = new ArrayList<>(r.members);
        m.ranked = ranked;
        r.match = m;
        JsonObject s = r.settings;
        int mode = num(s, Protocol.K_MODE, Protocol.MODE_1V1);
        m.draftMode = Protocol.isDraftMode(mode) && num(s, "boardAssign", 1) == 1;
        if (mode == Protocol.MODE_TEAM) {
            m.coop = num(s, "teamA", 1) == 0 || num(s, "teamB", 1) == 0;
            for (int i = 0; i < m.players.size(); i++) {
                Player x = m.players.get(i);
                x.team = m.coop ? 0 : i % 2;
                x.captain = i < (m.coop ? 1 : 2);
            }
        }
        if (!r.queue) sendRoom(r);
        launch(m);
    }

    /** Sends match.start with fresh seeds (also after a passed seed vote). */
    private void launch(Match m) {
        JsonObject s = m.room.settings;
        m.id = "m" + (++seq);
        m.gen++;
        m.masks.clear();
        m.finishedAt.clear();
        m.ready.clear();
        m.seedVotes.clear();
        m.drawVotes.clear();
        m.abandonVotes.clear();
        m.pairs = null;
        m.picks = new JsonArray();
        m.board = null;
        m.drafting = false;
        long ow = random.nextLong(), nether = random.nextLong(), end = random.nextLong();
        if (num(s, Protocol.K_SEED_MODE, 0) == 0 && !libSeeds.isEmpty()) {
            String[] l = libSeeds.get(random.nextInt(libSeeds.size()));
            ow = Long.parseLong(l[0].trim());
            nether = Long.parseLong(l[1].trim());
            end = Long.parseLong(l[2].trim());
        }
        JsonObject custom = s.has(Protocol.K_SEED) ? s.getAsJsonObject(Protocol.K_SEED) : null;
        if (num(s, Protocol.K_SEED_MODE, 0) == 2 && custom != null) {
            Long c = seedOf(str(custom, "ow"));
            if (c != null) {
                ow = c;
                Long n = seedOf(str(custom, "nether")), e = seedOf(str(custom, "end"));
                nether = n != null ? n : ow;
                end = e != null ? e : ow;
            }
        }
        JsonObject seed = new JsonObject();
        seed.addProperty("ow", String.valueOf(ow));
        seed.addProperty("nether", String.valueOf(nether));
        seed.addProperty("end", String.valueOf(end));
        JsonObject o = s.deepCopy();
        o.add(Protocol.K_SEED, seed);
        o.addProperty("matchId", m.id);
        o.addProperty(Protocol.K_CODE, m.room.code);
        m.startAt = System.currentTimeMillis() + 20_000;
        o.addProperty(Protocol.K_START_AT, m.startAt);
        o.addProperty(Protocol.K_BOARD_VER, Protocol.BOARD_GEN_VERSION);
        o.addProperty("ranked", m.ranked);
        o.addProperty("coop", m.coop);
        o.add(Protocol.K_PLAYERS, infos(m.players));
        m.start = o;
        JsonObject frame = msg(Protocol.S_MATCH_START);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) frame.add(e.getKey(), e.getValue());
        for (Player x : m.players) send(x, frame);
    }

    private static Long seedOf(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A draft.report with pairs (draft board) or without (world ready, dealt board). */
    private void report(Match m, Player p, JsonObject o) {
        m.ready.add(p.uuid);
        if (!m.draftMode) {
            if (m.ready.size() >= m.players.size()) for (Player x : m.players) send(x, Protocol.S_DRAFT_DONE);
            return;
        }
        if (m.pairs != null || !o.has(Protocol.K_PAIRS)) return;
        m.pairs = o.getAsJsonArray(Protocol.K_PAIRS);
        int gen = m.gen;
        for (Player x : m.players) send(x, Protocol.S_DRAFT_PREPARE, Protocol.K_WAIT_MS, PREPARE_MS);
        later(PREPARE_MS, () -> { if (!m.over && m.gen == gen) beginDraft(m); });
    }

    private void beginDraft(Match m) {
        m.drafters = new ArrayList<>();
        for (Player x : m.players) if (x.team < 0 || x.captain) m.drafters.add(x.uuid);
        int cells = m.pairs.size();
        m.rounds = cells / m.drafters.size() * m.drafters.size();
        m.chosen = new String[cells];
        m.round = 0;
        m.drafting = true;
        m.deadline = System.currentTimeMillis() + TURN_MS;
        for (Player x : m.players) send(x, Protocol.S_DRAFT_START, Protocol.K_PAIRS, m.pairs, Protocol.K_ORDER, m.drafters,
            Protocol.K_DEADLINE, m.deadline, Protocol.K_DRAFTERS, m.drafters, "rounds", m.rounds, "coop", m.coop);
        armTurn(m);
    }

    private void armTurn(Match m) {
        int round = m.round, gen = m.gen;
        later(TURN_MS, () -> { if (!m.over && m.drafting && m.round == round && m.gen == gen) pick(m, 0); });
    }

    private void pick(Match m, int choice) {
        int slot = m.round;
        String by = m.drafters.get(slot % m.drafters.size());
        JsonArray pair = m.pairs.get(slot).getAsJsonArray();
        boolean b = choice == 1 && pair.size() > 1 && !pair.get(1).getAsString().isEmpty();
        m.chosen[slot] = pair.get(b ? 1 : 0).getAsString();
        JsonObject rec = new JsonObject();
        rec.addProperty(Protocol.K_SLOT, slot);
        rec.addProperty(Protocol.K_CHOICE, choice);
        rec.addProperty(Protocol.K_BY, by);
        m.picks.add(rec);
        m.round++;
        m.deadline = System.currentTimeMillis() + TURN_MS;
        String next = m.round < m.rounds ? m.drafters.get(m.round % m.drafters.size()) : "";
        for (Player x : m.players) send(x, Protocol.S_DRAFT_PICKED, Protocol.K_SLOT, slot, Protocol.K_CHOICE, choice,
            Protocol.K_BY, by, Protocol.K_NEXT, next, Protocol.K_DEADLINE, m.deadline);
        if (m.round < m.rounds) { armTurn(m); return; }
        m.drafting = false;
        m.board = new ArrayList<>();
        for (int i = 0; i < m.chosen.length; i++) {
            m.board.add(m.chosen[i] != null ? m.chosen[i] : m.pairs.get(i).getAsJsonArray().get(0).getAsString());
        }
        m.startAt = System.currentTimeMillis() + 15_000;
        for (Player x : m.players) send(x, Protocol.S_DRAFT_DONE, Protocol.K_BOARD, m.board, Protocol.K_START_AT, m.startAt);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer bytes) {
        Player p = conn.getAttachment();
        Match m = p == null || p.room == null ? null : p.room.match;
        if (m == null || m.over || bytes.remaining() < 2 || bytes.get(0) != Protocol.BIN_CELL_DONE) return;
        int idx = bytes.get(1) & 0xFF;
        int side = num(m.room.settings, Protocol.K_BOARD, 5);
        if (idx >= side * side || m.forfeited.containsKey(p.uuid)) return;
        long bit = 1L << idx;
        if (num(m.room.settings, "draftout", 0) == 1) {
            for (Player x : m.players) {
                if (x != p && (p.team < 0 || x.team != p.team) && (m.masks.getOrDefault(x.uuid, 0L) & bit) != 0) {
                    send(p, Protocol.S_MATCH_CELL_REJECT, Protocol.K_SLOT, idx, "reason", Protocol.REASON_TAKEN);
                    return;
                }
            }
        }
        m.masks.merge(p.uuid, bit, (a, b) -> a | b);
        byte[] id = p.uuid.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(2 + id.length).put(Protocol.BIN_CELL_DONE).put((byte) idx).put(id);
        for (Player x : m.players) if (x != p && x.conn != null && x.conn.isOpen()) x.conn.send(out.array());
        checkWin(m, p);
    }

    /** Cells of p's side: the team's union in team matches, else p's own. */
    private static long sideMask(Match m, Player p) {
        long mask = 0;
        for (Player x : m.players) if (x == p || (p.team >= 0 && x.team == p.team)) mask |= m.masks.getOrDefault(x.uuid, 0L);
        return mask;
    }

    private void checkWin(Match m, Player p) {
        JsonObject s = m.room.settings;
        int side = num(s, Protocol.K_BOARD, 5), win = num(s, "win", 0);
        long mask = sideMask(m, p);
        int n = Long.bitCount(mask);
        boolean reached = win == 2 ? n >= side * side
            : win == 1 ? hasLine(mask, side)
            : n >= Math.min(num(s, "winTarget", 15) > 0 ? num(s, "winTarget", 15) : 15, side * side);
        if (!reached) return;
        if (num(s, Protocol.K_MODE, 1) != Protocol.MODE_FFA) { end(m, p.uuid, p.team, false, false); return; }
        if (m.finishedAt.containsKey(p.uuid)) return;
        m.finishedAt.put(p.uuid, System.currentTimeMillis());
        if (m.finishedAt.size() >= Math.min(num(s, Protocol.K_FINISH_TARGET, 1), active(m).size() + m.finishedAt.size())) {
            end(m, m.finishedAt.keySet().iterator().next(), -1, false, false);
        }
    }

    private static boolean hasLine(long mask, int n) {
        boolean d1 = true, d2 = true;
        for (int i = 0; i < n; i++) {
            boolean row = true, col = true;
            for (int j = 0; j < n; j++) {
                row &= (mask & (1L << (i * n + j))) != 0;
                col &= (mask & (1L << (j * n + i))) != 0;
            }
            if (row || col) return true;
            d1 &= (mask & (1L << (i * n + i))) != 0;
            d2 &= (mask & (1L << (i * n + n - 1 - i))) != 0;
        }
        return d1 || d2;
    }

    /** Players still playing: neither forfeited nor finished. */
    private static List<Player> active(Match m) {
        List<Player> out = new ArrayList<>();
        for (Player x : m.players) if (!m.forfeited.containsKey(x.uuid) && !m.finishedAt.containsKey(x.uuid)) out.add(x);
        return out;
    }

    private void seedVote(Match m, Player p) {
        if (p.team >= 0 && !p.captain) return;
        int total = 0;
        for (Player x : m.players) if (x.team < 0 || x.captain) total++;
        if (!m.seedVotes.add(p.uuid)) return;
        int votes = m.seedVotes.size(), gen = m.gen, all = total;
        for (Player x : m.players) send(x, Protocol.S_SEED_VOTE, Protocol.K_VOTES, votes, Protocol.K_TOTAL, all, Protocol.K_FAILED, false);
        if (votes >= total) launch(m);
        else if (votes == 1) later(VOTE_MS, () -> {
            if (m.over || m.gen != gen) return;
            m.seedVotes.clear();
            for (Player x : m.players) send(x, Protocol.S_SEED_VOTE, Protocol.K_VOTES, 0, Protocol.K_TOTAL, all, Protocol.K_FAILED, true);
        });
    }

    /** Forfeit: 1v1 loses at once; a team needs every member's vote; in FFA the player spectates. */
    private void abandon(Match m, Player p) {
        if (m.over) return;
        if (p.team >= 0 && !m.coop) {
            List<Player> mates = new ArrayList<>();
            for (Player x : m.players) if (x.team == p.team) mates.add(x);
            if (!m.abandonVotes.add(p.uuid)) return;
            int votes = 0, gen = m.gen;
            for (Player x : mates) if (m.abandonVotes.contains(x.uuid)) votes++;
            for (Player x : mates) send(x, Protocol.S_ABANDON_VOTE, Protocol.K_VOTES, votes, Protocol.K_TOTAL, mates.size(), Protocol.K_FAILED, false, Protocol.K_BY, p.uuid);
            if (votes >= mates.size()) {
                long now = System.currentTimeMillis();
                for (Player x : mates) m.forfeited.put(x.uuid, now);
                end(m, null, 1 - p.team, false, true);
            } else if (m.abandonVotes.size() == 1) later(VOTE_MS, () -> {
                if (m.over || m.gen != gen) return;
                m.abandonVotes.clear();
                for (Player x : mates) send(x, Protocol.S_ABANDON_VOTE, Protocol.K_VOTES, 0, Protocol.K_TOTAL, mates.size(), Protocol.K_FAILED, true);
            });
            return;
        }
        m.forfeited.put(p.uuid, System.currentTimeMillis());
        List<Player> left = active(m);
        if (m.players.size() > 2) {
            send(p, Protocol.S_ABANDON_VOTE, Protocol.K_VOTES, 1, Protocol.K_TOTAL, 1, Protocol.K_FAILED, false, Protocol.K_BY, p.uuid);
            if (left.size() > 1) return;
        }
        String winner = !m.finishedAt.isEmpty() ? m.finishedAt.keySet().iterator().next()
            : left.size() == 1 ? left.get(0).uuid : null;
        end(m, winner, -1, false, true);
    }

    private void end(Match m, String winner, int winnerTeam, boolean draw, boolean abandoned) {
        if (m.over) return;
        m.over = true;
        m.room.match = null;
        long now = System.currentTimeMillis(), started = Math.min(now, m.startAt);
        boolean duel = m.ranked && m.players.size() == 2 && !draw;
        Map<Player, Integer> delta = new HashMap<>();
        for (Player x : m.players) {
            boolean won = !draw && (x.uuid.equals(winner) || (winnerTeam >= 0 && x.team == winnerTeam));
            int d = duel ? (won ? 20 : -20) : 0;
            delta.put(x, d);
            x.score += d;
            if (!draw) {
                x.matches++;
                if (won) { x.wins++; x.streak++; } else { x.losses++; x.streak = 0; }
            }
        }
        List<String> order = new ArrayList<>(m.finishedAt.keySet());
        JsonArray results = new JsonArray();
        int[] teamCells = { 0, 0 };
        for (Player x : m.players) {
            long mask = m.masks.getOrDefault(x.uuid, 0L);
            JsonObject e = info(x);
            e.addProperty("cells", Long.bitCount(mask));
            e.addProperty("mask", mask);
            Long fin = m.finishedAt.get(x.uuid), ff = m.forfeited.get(x.uuid);
            e.addProperty("timeMs", fin != null ? fin - started : x.uuid.equals(winner) ? now - started : -1);
            e.addProperty("rank", order.indexOf(x.uuid) + 1);
            e.addProperty("forfeited", ff != null);
            e.addProperty("forfeitedAt", ff != null ? ff : 0);
            results.add(e);
            if (x.team == 0 || x.team == 1) teamCells[x.team] = Long.bitCount(sideMask(m, x));
        }
        boolean teams = m.players.get(0).team >= 0;
        for (Player x : m.players) {
            JsonObject o = msg(Protocol.S_MATCH_END, Protocol.K_WINNER, winner == null ? "" : winner, "winnerTeam", winnerTeam,
                Protocol.K_DRAW, draw, Protocol.K_ABANDONED, abandoned, "ranked", m.ranked, Protocol.K_RESULTS, results,
                Protocol.K_SCORE_DELTA, delta.get(x), Protocol.K_NEW_SCORE, x.score,
                Protocol.K_FINISH_TARGET, num(m.room.settings, Protocol.K_FINISH_TARGET, 1));
            if (teams) {
                o.add("teamCells", GSON.toJsonTree(teamCells));
                o.addProperty("coop", m.coop);
            }
            send(x, o);
        }
        Room r = m.room;
        if (r.queue) {
            rooms.remove(r.code);
            for (Player x : m.players) if (x.room == r) x.room = null;
        } else {
            for (Player x : r.members) if (!x.uuid.equals(r.owner)) x.ready = false;
            sendRoom(r);
        }
    }

    /** Reconnect: the match as it stands, then both progress masks. */
    private void resume(Match m, Player p) {
        JsonObject frame = msg(Protocol.S_MATCH_RESUME);
        for (Map.Entry<String, JsonElement> e : m.start.entrySet()) frame.add(e.getKey(), e.getValue());
        frame.addProperty("phase", m.drafting ? "draft" : "play");
        if (m.board != null) frame.add(Protocol.K_BOARD, GSON.toJsonTree(m.board));
        if (m.drafting) {
            frame.add(Protocol.K_PAIRS, m.pairs);
            frame.add(Protocol.K_ORDER, GSON.toJsonTree(m.drafters));
            frame.add(Protocol.K_DRAFTERS, GSON.toJsonTree(m.drafters));
            frame.addProperty(Protocol.K_DEADLINE, m.deadline);
            frame.addProperty("rounds", m.rounds);
            frame.add("picks", m.picks);
        }
        send(p, frame);
        if (!m.room.queue) sendRoom(m.room);
        long self = sideMask(m, p), opp = 0;
        for (Player x : m.players) if (p.team < 0 ? x != p : x.team != p.team) opp |= m.masks.getOrDefault(x.uuid, 0L);
        p.conn.send(ByteBuffer.allocate(17).put(Protocol.BIN_SNAPSHOT).putLong(self).putLong(opp).array());
        for (Player x : m.players) if (x != p) send(x, Protocol.S_ROOM_LINK, Protocol.K_UUID, p.uuid, Protocol.K_NICK, p.nick, "linked", Protocol.LINK_BACK);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k, int d) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? d : e.getAsInt();
    }
}
