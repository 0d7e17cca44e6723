/*
 * Holds the player's local match statistics as one mutable instance that Gson serializes to a JSON
 * file, with match history newest first. load must run before use: it replaces the instance from
 * disk, repairs out-of-range values, wipes history and score when the stored data epoch differs,
 * and drops records that have no opponent. record, applyServerScore and patchLatestFromServer
 * change the shared instance and then save it. The paths that change history also ask the network
 * manager to sync it.
 */
package com.syvevel.client.config;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.domain.Rank;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 本地战绩持久化（config/syvevel/stats.json）。
 *
 * 记录历史对局（最多 {@link #MAX_HISTORY} 条，最新在前），并维护分数与总计。
 * 服务端权威分经 {@link #applyServerScore} 写入；历史经 {@link com.syvevel.client.net.NetManager} 同步。
 */
public final class PlayerStats {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load and reset replace this whole instance, so callers should fetch it again through get
     * rather than keep a reference across those calls.
     */
    private static PlayerStats INSTANCE = new PlayerStats();

    // ---- 总览 ----
    /** 当前分数（1000 起；联网后由服务端覆盖）。 */
    public int score = Rank.INITIAL_SCORE;
    public int matches = 0;
    public int wins = 0;
    public int losses = 0;
    /** 最快获胜用时 ms（无则 -1）。 */
    public long bestWinMs = -1L;
    public long totalMs = 0L;
    public int bestStreak = 0;
    public int streak = 0;

    // ---- 历史对局（最新在前，封顶 MAX_HISTORY）----
    public List<MatchRecord> history = new ArrayList<>();

    /** 历史上限（超出丢最旧）。 */
    public static final int MAX_HISTORY = 50;
    /** 本地数据版本；已存 dataEpoch 与之不同时清空本地历史与分数。 */
    private static final int DATA_EPOCH = 5;
    /** 已存的数据版本。 */
    public int dataEpoch;

    /** 单局记录。 */
    public static final class MatchRecord {
        public boolean won;        // 是否获胜
        public long timeMs;        // 我方用时（ms）
        public int cellsDone;      // 我方完成格子数
        public int oppCellsDone;   // 对方完成格子数（服务端权威值优先）
        public long at;            // 记录时间戳 ms
        public boolean ranked;     // true=排位 / false=匹配
        public String oppName;     // 对手名（未知留空）
        public String oppUuid;     // 对手 UUID（未知留空）
        public long myMask;        // 我方完成掩码
        public long oppMask;       // 对方完成掩码
        public String seedLine;    // 对局种子行（复盘）
        public String[] cellIds;   // 格子词条 id
        public String[] cellTexts; // 格子文本
        public int oppScore;       // 对手分数
        public int myScore = -1;   // 我方分数（未知 -1）
        public int myDelta;        // 本场分数变动
        public boolean abandoned;  // true=中途退出，不计入统计
        public boolean draw;       // true=平局，不计入统计
        public int boardSide;      // 棋盘边长
        public int boardDiff;      // 难度
        public int boardAssign;    // 分配方式
        public int winRule;        // 胜利规则

        /** 对方格子数（由掩码现算）。 */
        public int oppCountFromMask() { return Long.bitCount(oppMask); }
    }

    public static PlayerStats get() {
        return INSTANCE;
    }

    private static Path getFile() {
        Path directory = FabricLoader.getInstance().getConfigDir().resolve("syvevel");
        // The directory is created on every call, so save works on the first run too.
        directory.toFile().mkdirs();
        return directory.resolve("stats.json");
    }

    /**
     * 已存 dataEpoch ≠ DATA_EPOCH → 清空本地历史并把分数重置为 1000，
     * 同时写回 dataEpoch=DATA_EPOCH，幂等。
     */
    private void applyDataResetIfNeeded() {
        if (dataEpoch == DATA_EPOCH) return;
        dataEpoch = DATA_EPOCH;
        this.history = new ArrayList<>();
        this.score = Rank.INITIAL_SCORE;
        save();
        SyveVelClient.LOGGER.info("检测到云端数据重置，已清空本地历史与分数（epoch={}）", DATA_EPOCH);
    }

    public static void load() {
        File file = getFile().toFile();
        // When the file is missing, INSTANCE stays the default with dataEpoch 0, so the reset
        // below runs and writes an initial file.
        if (file.exists() && file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                PlayerStats loaded = GSON.fromJson(reader, PlayerStats.class);
                if (loaded != null) INSTANCE = loaded;
            } catch (Exception e) {
                SyveVelClient.LOGGER.error("读取本地战绩失败，使用默认值", e);
                // An unreadable file is no cloud reset, so the reset path must not save over it.
                INSTANCE.dataEpoch = DATA_EPOCH;
            }
        }
        // Order matters: normalize guarantees history is non-null before the reset and the
        // solo-record filter read it.
        INSTANCE.normalize();
        INSTANCE.applyDataResetIfNeeded();
        INSTANCE.dropSoloRecords();   // 清掉无对手的单人记录
    }

    /** 删除没有对手信息（UUID 与名字都为空）的记录；有删除时保存一次。 */
    private void dropSoloRecords() {
        if (history == null || history.isEmpty()) return;
        int before = history.size();
        // Null entries are kept. A record counts as solo only when both the opponent UUID and name
        // are null or empty, which holds for every record made by the four-argument record
        // overload.
        history.removeIf(r -> r != null
                && (r.oppUuid == null || r.oppUuid.isEmpty())
                && (r.oppName == null || r.oppName.isEmpty()));
        int dropped = before - history.size();
        if (dropped <= 0) return;
        SyveVelClient.LOGGER.info("[战绩] 清理 {} 条单人记录（无对手，属本地开局，不计入历史）", dropped);
        save();
    }

    /** 写入服务端权威分；变化才落盘。 */
    public static void applyServerScore(int score) {
        // Negative scores are ignored, and an unchanged score skips the disk write.
        if (score < 0) return;
        PlayerStats s = INSTANCE;
        if (s.score == score) return;
        s.score = score;
        save();
    }

    /**
     * 用服务端结算数据覆写最新一条本地记录，保存并同步历史。
     * 无本地记录时不动。
     */
    public static void patchLatestFromServer(boolean ranked, int myDelta, int myScore, int oppScore,
            String oppName, String oppUuid, int myCells, int oppCells) {
        PlayerStats s = INSTANCE;
        if (s.history == null || s.history.isEmpty()) return;
        MatchRecord r = s.history.get(0);
        // ranked and myDelta are always overwritten. myScore and both cell counts change only at
        // zero or above, oppScore only above zero, and the names only when non-empty.
        r.ranked = ranked;
        r.myDelta = myDelta;
        if (myScore >= 0) r.myScore = myScore;
        if (oppScore > 0) r.oppScore = oppScore;
        if (oppName != null && !oppName.isEmpty()) r.oppName = oppName;
        if (oppUuid != null && !oppUuid.isEmpty()) r.oppUuid = oppUuid;
        if (myCells >= 0) r.cellsDone = myCells;
        if (oppCells >= 0) r.oppCellsDone = oppCells;
        save();
        // The sync runs after the save, so the synced history already holds the patched record.
        com.syvevel.client.net.NetManager.get().syncHistory();
    }

    public static void save() {
        try (Writer writer = new FileWriter(getFile().toFile())) {
            GSON.toJson(INSTANCE, writer);
        } catch (IOException e) {
            SyveVelClient.LOGGER.error("保存本地战绩失败", e);
        }
    }

    /** 简记录（无对手数据）。 */
    public static void record(boolean won, long elapsedMs, int cellsDone, boolean ranked) {
        MatchRecord rec = new MatchRecord();
        rec.won = won;
        rec.timeMs = Math.max(0, elapsedMs);
        rec.cellsDone = cellsDone;
        rec.ranked = ranked;
        record(rec);
    }

    /**
     * 记录一局：写入历史（最新在前）并同步；非放弃、非平局时计入总计；最后保存。
     */
    public static void record(MatchRecord rec) {
        if (rec == null) return;
        PlayerStats s = INSTANCE;
        // Negative times and cell counts are clamped to zero. The timestamp is always set here,
        // overriding whatever the caller put in at.
        long elapsed = Math.max(0, rec.timeMs);
        rec.timeMs = elapsed;
        rec.cellsDone = Math.max(0, rec.cellsDone);
        rec.oppCellsDone = Math.max(0, rec.oppCellsDone);
        rec.at = System.currentTimeMillis();

        if (s.history == null) s.history = new ArrayList<>();
        // 历史：最新在前，封顶丢旧
        s.history.add(0, rec);
        while (s.history.size() > MAX_HISTORY) s.history.remove(s.history.size() - 1);
        // History is synced before the totals are updated and before the save, so abandoned and
        // drawn matches are synced as well.
        com.syvevel.client.net.NetManager.get().syncHistory();
        // Abandoned or drawn matches enter history but leave the counts, the total time and the
        // streak unchanged.
        if (!rec.abandoned && !rec.draw) {
            s.matches++;
            s.totalMs += elapsed;
            if (rec.won) {
                s.wins++;
                s.streak++;
                // Example: with streak 2 and bestStreak 2, a win makes both 3. A following loss
                // resets streak to 0 but keeps bestStreak at 3.
                if (s.streak > s.bestStreak) s.bestStreak = s.streak;
                // A bestWinMs below zero marks no recorded win time, so the first counted win
                // always sets it.
                if (s.bestWinMs < 0L || elapsed < s.bestWinMs) s.bestWinMs = elapsed;
            } else {
                s.losses++;
                s.streak = 0;
            }
        }
        save();
        SyveVelClient.LOGGER.info("战绩已记录：{} 用时 {}ms | 总计 {} 局 {} 胜 {} 负",
                rec.draw ? "平" : (rec.won ? "胜" : "负"), elapsed,
                s.matches, s.wins, s.losses);
    }

    /** 全量重置战绩与分数并保存。 */
    public static void reset() {
        PlayerStats fresh = new PlayerStats();
        // Setting the epoch here means the next load does not run the data reset on this fresh
        // file.
        fresh.dataEpoch = DATA_EPOCH;
        INSTANCE = fresh;
        save();
    }

    /** 胜率（0-100，带小数）。 */
    public double winRatePercent() {
        if (matches <= 0) return 0.0;
        // Example: 3 wins in 4 counted matches gives 75.0.
        return wins * 100.0 / matches;
    }

    /** 平均用时 ms（无对局返回 -1）。 */
    public long averageMs() {
        // This is integer division, so 9000 ms over 4 matches gives 2250 and any remainder is
        // dropped.
        return matches <= 0 ? -1L : totalMs / matches;
    }

    /** 修正读入的越界值。 */
    private void normalize() {
        // A zero or negative score is treated as unset and restored to the initial score.
        if (score <= 0) score = Rank.INITIAL_SCORE;
        if (matches < 0) matches = 0;
        if (wins < 0) wins = 0;
        if (losses < 0) losses = 0;
        // A stored best time of exactly 0 is mapped to -1, the value meaning no best win time.
        if (bestWinMs == 0L) bestWinMs = -1L;
        if (bestStreak < 0) bestStreak = 0;
        if (history == null) history = new ArrayList<>();
    }
}
