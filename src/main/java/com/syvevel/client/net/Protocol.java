/*
 * Constants for the JSON and binary messages exchanged with the game server. C_ names are message
 * types the client sends, S_ names are types it receives, K_ names are payload field keys, and the
 * rest are protocol and board versions, phase timings, mode numbers and error codes. The class
 * cannot be instantiated. Its two static helpers map a room mode to whether it uses the draft and
 * to the matching board mode.
 */
package com.syvevel.client.net;

/**
 * 协议常量。信封：{"t":类型,"ts":毫秒时间戳}，载荷直接平铺字段。
 */
public final class Protocol {
    private Protocol() {}

    public static final int PROTO_VERSION = 2;
    /** 对局协议兼容号。 */
    public static final int MATCH_COMPAT_VERSION = 4;
    /** 对局预热（棋盘预览 + 准备阶段）时长。 */
    public static final long MATCH_PREVIEW_MS = 10000;
    /**
     * Both timings are in milliseconds: 10 s of board preview and 5 s of preparation.
     */
    public static final long MATCH_PREP_MS = 5000;

    // ==== 客户端 → 服务端 ====
    public static final String C_HELLO = "hello";
    /**
     * Message type values are dotted, namespaced strings matched exactly; they go in the envelope
     * field named by K_TYPE.
     */
    public static final String C_PING = "ping";

    // ==== 服务端 → 客户端 ====
    public static final String S_WELCOME = "welcome";
    public static final String S_PONG = "pong";
    public static final String S_ERROR = "error";
    public static final String S_MOD_WARN = "mod.warn";
    /** 本地私有种子库。 */
    public static final String S_SEED_LIB = "seedlib";

    // ==== 房间 ====
    public static final String C_ROOM_CREATE = "room.create";
    public static final String C_ROOM_JOIN = "room.join";
    public static final String C_ROOM_LEAVE = "room.leave";
    public static final String C_ROOM_READY = "room.ready";
    public static final String C_ROOM_TEAM = "room.team";       // 换队
    /**
     * Despite sitting in the room block, this type lives in the match namespace; grouping here
     * does not affect matching.
     */
    public static final String S_ABANDON_VOTE = "match.abandonVote"; // 弃赛票进展
    public static final String C_ROOM_SETTINGS = "room.settings";
    public static final String C_ROOM_START = "room.start";
    public static final String C_MATCH_DEVWIN = "match.devWin"; // 开发用：秒赢当局
    public static final String S_ROOM = "room";
    public static final String S_ROOM_CLOSED = "room.closed";
    public static final String C_ROOM_CHAT = "room.chat";
    public static final String S_ROOM_MESSAGE = "room.message"; // 房内广播
    /**
     * The code carried in the rejoin payload uses the same key name as K_CODE.
     */
    public static final String C_ROOM_REJOIN = "room.rejoin";   // 对局恢复：{code}
    public static final String C_MATCH_END_ACK = "match.endAck"; // 已读终局
    public static final String S_ROOM_LINK = "room.link";       // 队员在线性变化
    /** 重连时补发：进行中的对局。 */
    public static final String S_MATCH_RESUME = "match.resume";

    /** S_ROOM_LINK 的队员 linked 取值。 */
    public static final String LINK_LOST = "lost";  public static final String LINK_BACK = "back";

    // ==== 对局/匹配 ====
    public static final String C_MATCH_JOIN = "match.join";
    public static final String C_MATCH_LEAVE = "match.leave";
    /** 接受匹配。 */
    public static final String C_MATCH_ACCEPT = "match.accept";
    public static final String S_MATCH_QUEUED = "match.queued";
    public static final String S_MATCH_FOUND = "match.found";
    /** 接受阶段倒计时。 */
    public static final String S_MATCH_COUNTDOWN = "match.countdown";
    public static final String S_MATCH_START = "match.start";
    public static final String S_MATCH_END = "match.end";
    /**
     * Every stat message sets K_KIND to one of the STAT_ values; task goes with task.completed and
     * cause goes with death.
     */
    public static final String C_MATCH_STAT = "match.stat";

    /** match.stat 载荷键与类型。 */
    public static final String K_KIND = "kind";
    public static final String K_TASK = "task";          // task.completed：任务名
    public static final String K_ELAPSED_MS = "elapsedMs";
    public static final String K_CAUSE = "cause";        // death：死因
    public static final String STAT_TASK_COMPLETED = "task.completed";
    public static final String STAT_DEATH = "death";
    /**
     * Shares the string "board" with K_BOARD, but one is a stat kind value and the other a payload
     * key, so they never collide.
     */
    public static final String STAT_BOARD = "board";

    // ==== 草案 ====
    public static final String C_DRAFT_REPORT = "draft.report";
    public static final String S_DRAFT_START = "draft.start";
    public static final String C_DRAFT_PICK = "draft.pick";
    public static final String S_DRAFT_PICKED = "draft.picked";
    public static final String S_DRAFT_DONE = "draft.done";
    /**
     * Holds a list of drafter UUIDs, not a count.
     */
    public static final String K_DRAFTERS = "drafters";         // S_DRAFT_START.drafters：草案者 UUID 列表

    // ==== 战绩 ====
    public static final String C_PLAYER_QUERY = "player.query";
    public static final String S_PLAYER_PROFILE = "player.profile";
    /** 对局历史上报。 */
    public static final String C_HISTORY_SYNC = "history.sync";
    public static final String S_HISTORY_SYNCED = "history.synced";
    public static final String C_LEADERBOARD = "leaderboard.get";
    public static final String S_LEADERBOARD = "leaderboard";
    /** 按玩家 uuid 取头像。 */
    public static final String C_AVATAR_GET = "avatar.get";
    public static final String S_AVATAR = "avatar";
    public static final String K_IMAGE = "image";
    /**
     * Avatar replies carry K_FOUND alongside K_IMAGE, so a missing avatar can be told apart from
     * an empty image.
     */
    public static final String K_FOUND = "found";
    // 排行榜
    public static final String K_MATCHES = "matches";
    public static final String K_WINS = "wins";
    public static final String K_LOSSES = "losses";
    public static final String K_STREAK = "streak";
    // 战历
    public static final String K_HISTORY = "history";
    public static final String K_ENTRIES = "entries";
    public static final String K_RECORDS = "records";

    // ==== 种子投票 ====
    public static final String C_SEED_VOTE = "seed.vote";
    /**
     * C_SEED_VOTE and S_SEED_VOTE are the same string, so only the direction of travel tells a
     * sent vote from a received update; handlers must not assume type strings are unique across
     * directions.
     */
    public static final String S_SEED_VOTE = "seed.vote";
    public static final String K_VOTES = "votes";
    public static final String K_TOTAL = "total";
    public static final String K_FAILED = "failed";
    /**
     * 30_000 ms is a 30-second voting window.
     */
    public static final long SEED_VOTE_WINDOW_MS = 30_000;  // 投票窗口时长
    public static final String C_MATCH_ABANDON = "match.abandon";
    public static final String C_MATCH_DRAW = "match.draw";
    /** 平局票进展。 */
    public static final String S_DRAW_VOTE = "match.drawVote";
    public static final String K_DRAW = "draw";
    public static final String C_MATCH_ADV = "match.adv";
    public static final String S_MATCH_OPP_ADV = "match.oppAdv";
    public static final String C_LINK_QUERY = "link.query";
    public static final String S_LINK_STATS = "link.stats";
    public static final String K_ABANDONED = "abandoned";

    public static final String S_DRAFT_PREPARE = "draft.prepare";

    // ==== 二进制帧 ====
    public static final byte BIN_CELL_DONE = 0x01;
    public static final byte BIN_SNAPSHOT = 0x02;
    public static final String S_MATCH_CELL_REJECT = "match.cellReject";
    /**
     * The only reject reason defined here for match.cellReject.
     */
    public static final String REASON_TAKEN = "taken";

    // ==== 常量 ====
    public static final int BOARD_GEN_VERSION = 16;

    // ==== 多人房间 ====
    public static final int MODE_1V1 = 1;
    public static final int MODE_TEAM = 2;
    public static final int MODE_FFA = 3;
    /** 挑战模式。 */
    public static final int MODE_CHALLENGE = 4;
    /**
     * Only modes 1 (1v1) and 2 (team) are draft modes. FFA (3), challenge (4) and any unknown
     * number return false.
     */
    public static boolean isDraftMode(int mode) { return mode == MODE_1V1 || mode == MODE_TEAM; }

    /** 草案模式用草案棋盘，其余自动生成。 */
    public static int boardModeOf(int mode) { return isDraftMode(mode) ? BOARD_DRAFT : BOARD_AUTO; }

    /** 草案出征参数。 */
    public static final int DRAFTOUT_WIN_TARGET = 13;
    public static final int DRAFTOUT_SIDE = 5;

    /** boardMode：草案 vs 自动生成。 */
    public static final int BOARD_DRAFT = 1;
    public static final int BOARD_AUTO = 2;

    // ==== 信封键 ====
    public static final String K_TYPE = "t";
    public static final String K_TOKEN = "token";
    public static final String K_PROTO = "proto";
    public static final String K_CLIENT_COMPAT = "compat";
    public static final String K_CLIENT_DEV = "dev";
    public static final String K_CLIENT_MODS = "mods";
    public static final String K_CLIENT_BRVER = "brver";
    public static final String K_CLIENT_ALL_MODS = "allmods";
    /**
     * Same string as K_BOARD_VER.
     */
    public static final String K_CLIENT_BOARD_VER = "boardVer";
    public static final String K_TS = "ts";
    public static final String K_UUID = "uuid";
    public static final String K_NICK = "nick";
    public static final String K_JWT = "jwt";
    public static final String K_SERVER_TIME = "serverTime";
    public static final String K_CODE = "code";
    public static final String K_MSG = "msg";
    public static final String K_SCORE = "score";
    public static final String K_SCORE_DELTA = "scoreDelta";
    public static final String K_NEW_SCORE = "newScore";
    // 房间/局态载荷键
    public static final String K_MODE = "mode";
    public static final String K_BOARD = "board";
    public static final String K_SEED_MODE = "seedMode";
    public static final String K_POS = "pos";
    public static final String K_POOL = "pool";
    public static final String K_WAIT_MS = "waitMs";
    public static final String K_PLAYERS = "players";
    public static final String K_ACCEPT_DEADLINE = "acceptDeadline";
    /** 对局开始载荷（S_MATCH_START）。 */
    public static final String K_START_AT = "startAt";
    public static final String K_SEED = "seed";
    public static final String K_BOARD_VER = "boardVer";
    /** 终局载荷（S_MATCH_END）。 */
    public static final String K_WINNER = "winner";
    public static final String K_RESULTS = "results";
    public static final String K_FINISH_TARGET = "finishTarget";
    /** 草案载荷（S_DRAFT_START）。 */
    public static final String K_PAIRS = "pairs";
    public static final String K_ORDER = "order";
    public static final String K_SLOT = "slot";
    public static final String K_CHOICE = "choice";
    /** 草案选择帧（S_DRAFT_PICKED）。 */
    public static final String K_BY = "by";
    public static final String K_NEXT = "next";
    public static final String K_DEADLINE = "deadline";

    /** 错误码。 */
    public static final int ERR_BAD_JSON = 4000;
    public static final int ERR_NO_TYPE = 4001;
    public static final int ERR_NOT_HELLO = 4002;   // hello 前发了其它消息
    public static final int ERR_BAD_TOKEN = 4010;
    public static final int ERR_UPSTREAM = 4011;
    public static final int ERR_PROTO_MISMATCH = 4012;
    public static final int ERR_CLIENT_MISMATCH = 4013;
    public static final int ERR_DEV_BUILD = 4014;   // dev 构建不予联网
    public static final int ERR_MOD_MISMATCH = 4015; // mod 不一致
    public static final int ERR_REJOIN_FAILED = 4020; // 对局恢复失败
    public static final int ERR_SESSION_TAKEOVER = 4021; // 同会话新连接接管
    public static final int ERR_INTERNAL = 5000;
}
