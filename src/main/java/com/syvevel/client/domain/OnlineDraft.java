package com.syvevel.client.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 联网选秀的共享数据结构（界面与网络共用）。
 * <ul>
 *   <li>{@link #order}：按时间序、每轮一个出牌者 uuid；按构造时传入的轮询序循环展开到总轮数。</li>
 *   <li>{@link #pairIds}：每格的两个候选 achievementId。</li>
 *   <li>{@link #localMode}：true=本地模式，{@link #applyPick} 刷新截止时间，出完所有轮后自动把最后一格归给 {@link #BY_SYSTEM}；
 *       false=联网，只记录出牌结果。</li>
 * </ul> */
public final class OnlineDraft {
    /** 选秀棋盘格子数（静态默认值）。 */
    public static int CELLS = WinCondition.CELL_COUNT;
    /** 每人选秀张数（静态默认值；构造时按本场覆写）。 */
    public static int PICKS_PER_PLAYER = 12;
    /** 同场选手数（构造时按本场覆写）。 */
    public static int DRAFTERS = 2;
    /** 本场是否为组队模式（构造时按本场覆写）。 */
    public static boolean COOP = false;
    /** 系统格的占位 owner uuid。 */
    public static final String BY_SYSTEM = "__system__";

    /** 按格子数配置选秀棋盘，默认 2 名选手。 */
    public static void setupFor(int cells) { setupFor(cells, 2); }
    /** 按格子数与选手数配置选秀棋盘；格子数小于 4 时回退为 25，每人张数 = 格子数 / 选手数。 */
    public static void setupFor(int cells, int drafters) {
        // Boards with fewer than 4 cells fall back to 25 cells.
        if (cells < 4) cells = WinCondition.CELL_COUNT;
        CELLS = cells;
        // A zero or negative drafter count becomes 1, so the division below never divides by zero.
        DRAFTERS = Math.max(1, drafters);
        // This is integer division. 25 cells over 2 drafters gives 12 picks each, 24 drafted cells
        // and one cell left over. 25 cells over 3 drafters gives 8 picks each and also one cell
        // left over.
        PICKS_PER_PLAYER = cells / DRAFTERS;
    }

    /** 是否有「系统格」：张数凑不满整个棋盘（{@code CELLS - PICKS_PER_PLAYER*DRAFTERS > 0}）时，多出的格由系统选入。 */
    public static boolean hasSystemCell() {
        // This reads the statics, and every constructor overwrites DRAFTERS and PICKS_PER_PLAYER
        // but not CELLS. Example: 25 - 12*2 = 1.
        return CELLS - PICKS_PER_PLAYER * DRAFTERS > 0;
    }

    /** {@code pairIds[cell][0|1]} = 该格 0/1 候选的 achievementId。 */
    private final List<String[]> pairIds = new ArrayList<>();
    /** 每轮出牌者 uuid。 */
    private final List<String> order = new ArrayList<>();
    /** 选定成果 id：null=该格尚未出牌。索引 = cell。 */
    private final String[] resultIds;
    /** 谁占了该格：null=未出牌；可以是 {@code myUuid}、其它 uuid 或 {@link #BY_SYSTEM}（系统格）。 */
    private final String[] ownerUuids;
    private final Map<String, net.minecraft.class_161> byId;
    /** 自己 uuid，用于识别"是不是我轮到"。 */
    private final String myUuid;
    /** true=本地模式（{@link #applyPick} 刷新截止时间 + 自动系统格）；false=联网。 */
    private final boolean localMode;
    /** 同场选手数。 */
    private final int drafters;
    /** 每人选秀张数 = {@code cells / drafters}（至少 1）。 */
    private final int picksPerPlayer;
    private final boolean coop;
    /** 本场选秀棋盘格子数。 */
    private final int cells;

    /** 第几轮（0-based）。 */
    private int round;
    /** 是否已结束。 */
    private boolean finished;
    /** 截止时间（ms epoch）。 */
    private long deadline;

    /**
     * Two drafters, not coop, and the round count comes from picks per player.
     */
    public OnlineDraft(Map<String, net.minecraft.class_161> byId, String myUuid,
                       List<String[]> pairIds, List<String> order, long deadline, boolean localMode) {
        this(byId, myUuid, pairIds, order, deadline, localMode, 2, 0, false);
    }

    /** {@code totalRounds} ≤ 0 时总轮数 = 每人张数 × 选手数；{@code order} 按此长度循环展开。 */
    public OnlineDraft(Map<String, net.minecraft.class_161> byId, String myUuid,
                       List<String[]> pairIds, List<String> order, long deadline, boolean localMode,
                       int drafters, int totalRounds, boolean coop) {
        this.byId = byId;
        this.myUuid = myUuid;
        this.localMode = localMode;
        this.drafters = Math.max(1, drafters);
        this.coop = coop;
        // 本场格子数：候选对至少 4 组时取其数量，否则用静态 CELLS。
        this.cells = (pairIds != null && pairIds.size() >= 4) ? pairIds.size() : CELLS;
        this.resultIds = new String[this.cells];
        this.ownerUuids = new String[this.cells];
        // 同步静态字段。
        OnlineDraft.DRAFTERS = this.drafters;
        // Together with the DRAFTERS write above, the newest instance sets the static DRAFTERS,
        // COOP and PICKS_PER_PLAYER for every static reader.
        OnlineDraft.COOP = coop;
        // There is at least 1 pick per player even when drafters outnumber cells, for example 4
        // cells and 6 drafters.
        this.picksPerPlayer = Math.max(1, this.cells / this.drafters);
        OnlineDraft.PICKS_PER_PLAYER = this.picksPerPlayer;
        if (pairIds != null) this.pairIds.addAll(pairIds);
        if (order != null && !order.isEmpty()) {
            int rounds = totalRounds > 0 ? totalRounds : this.picksPerPlayer * this.drafters;
            // Example: order [A, B] with 24 rounds expands to A, B, A, B and so on. A null or
            // empty order leaves zero rounds.
            for (int i = 0; i < rounds; i++) this.order.add(order.get(i % order.size()));
        }
        this.deadline = deadline;
    }

    /** 本场选手数。 */
    public int drafters() { return drafters; }

    /** 自己是否在出牌序中。 */
    public boolean amDrafter() {
        // Returns false whenever myUuid is null.
        return myUuid != null && order.contains(myUuid);
    }

    /** 某 team 当前已占几格（按 {@link #ownerUuids} + {@code teamOfUuid}，不含系统格）。 */
    public int pickCountOfTeam(java.util.function.ToIntFunction<String> teamOfUuid, int team) {
        int n = 0;
        // teamOfUuid is called once per owned non-system cell. Empty cells and system cells never
        // reach it.
        for (String o : ownerUuids) if (o != null && !BY_SYSTEM.equals(o) && teamOfUuid.applyAsInt(o) == team) n++;
        return n;
    }

    /** 每人选秀张数。 */
    public int picksPerPlayer() { return picksPerPlayer; }

    /** 本场是否为组队模式。 */
    public boolean isCoop() { return coop; }

    /** 已被选手占据的格数（排除系统格）。 */
    public int teamPickCount() {
        int n = 0;
        for (String o : ownerUuids) if (o != null && !BY_SYSTEM.equals(o)) n++;
        return n;
    }

    public String myUuid() { return myUuid; }

    /** 当前轮（0-based），最大为 {@code order.size()}。 */
    public int round() { return Math.min(round, order.size()); }
    /** 总轮数（即 {@link #order} 长度）。 */
    public int totalRounds() { return order.size(); }
    /** 候选对数量。 */
    public int pairCount() { return pairIds.size(); }
    /** 是否已结束。 */
    public boolean isFinished() { return finished; }
    /** 截止时间（ms epoch）。 */
    public long deadline() { return deadline; }
    /**
     * In local mode, applyPick replaces this value on the next pick.
     */
    public void setDeadline(long deadline) { this.deadline = deadline; }
    /** 是否轮到自己出牌；已结束返回 false。 */
    public boolean isMyTurn() {
        // The round < order.size() check must come before order.get(round), or the get goes out of
        // range after the last round.
        return !finished && round < order.size()
                && myUuid != null && myUuid.equals(order.get(round));
    }
    /** 当前轮到谁（uuid）；所有轮已出完时返回 null。 */
    public String currentTurnUuid() {
        return round < order.size() ? order.get(round) : null;
    }
    /** 是否处于等待系统选入最后一张的阶段：未结束、本场有系统格且所有轮已出完。 */
    public boolean inSystemPick() {
        // True only after every round is played and before finished is set. In local mode,
        // applyPick finishes at that same moment.
        return !finished && hasSystemCellOfMatch() && round >= order.size();
    }
    /** 本场是否有「系统格」（{@code cells - picksPerPlayer*drafters > 0}）。 */
    public boolean hasSystemCellOfMatch() {
        // Uses this match's fields, not the statics. Example: 25 cells, 2 drafters gives 25 - 24 =
        // 1.
        return cells - picksPerPlayer * drafters > 0;
    }
    /** 本场选秀棋盘格子数。 */
    public int cellCount() { return cells; }

    /** 第 {@code slot} 格的第 {@code idx} 个候选 id；不存在返回 null。 */
    private String pairId(int slot, int idx) {
        if (slot < 0 || slot >= pairIds.size()) return null;
        String[] p = pairIds.get(slot);
        // A missing pair or a too-short array yields null instead of throwing.
        return p == null || idx >= p.length ? null : p[idx];
    }
    private net.minecraft.class_161 resolve(String id) {
        // Empty ids are treated like null and never looked up.
        return byId == null || id == null || id.isEmpty() ? null : byId.get(id);
    }

    /** 当前轮的两个候选；不存在返回 null。 */
    public net.minecraft.class_161 optionA() { return resolve(pairId(round, 0)); }
    /**
     * The round number doubles as the cell index, so round 3 shows the candidates of cell 3.
     */
    public net.minecraft.class_161 optionB() { return resolve(pairId(round, 1)); }

    /** 把第 {@code slot} 格的候选 {@code choice}（1=B，其余=A；B 缺失时退回 A）记为 {@code byUuid} 所选。
     *  本地模式下刷新截止时间，出完所有轮后自动处理系统格。 */
    public boolean applyPick(int slot, int choice, String byUuid) {
        // Bounds are checked against this match's cell count, the size of the result arrays.
        if (slot < 0 || slot >= cells) return false;
        // Each cell is taken once. A repeat pick returns false and changes nothing.
        if (resultIds[slot] != null) return false;
        String id = pairId(slot, choice == 1 ? 1 : 0);
        // Any choice other than 1 means A. A missing or empty B falls back to A. No usable A fails
        // the pick.
        if (id == null || id.isEmpty()) id = pairId(slot, 0);
        if (id == null || id.isEmpty()) return false;
        resultIds[slot] = id;
        ownerUuids[slot] = byUuid;
        // max keeps round from moving backwards. Filling slot 7 sets round to at least 8.
        round = Math.max(round, slot + 1);
        if (localMode) {
            // Restarts a 15-second timer from the local clock.
            deadline = System.currentTimeMillis() + 15_000;
            // 出完所有轮后立刻结算系统格
            if (round >= order.size()) finishWithSystemPick();
        }
        return true;
    }

    /** 用给定的完整棋盘覆盖选定结果，补齐缺失的 owner 并结束选秀。 */
    public void applyBoard(List<String> board) {
        // A null board changes nothing and does not finish the draft.
        if (board == null) return;
        for (int i = 0; i < cells && i < board.size(); i++) {
            String id = board.get(i);
            // Empty ids become null, so "" clears that cell's result.
            resultIds[i] = id == null || id.isEmpty() ? null : id;
            // Existing owners are kept. An unowned cell goes to that round's drafter, or to
            // BY_SYSTEM past the last round.
            if (ownerUuids[i] == null) ownerUuids[i] = i < order.size() ? order.get(i) : BY_SYSTEM;
        }
        // Finishes regardless of localMode. Board entries beyond this match's cells are ignored.
        round = order.size();
        finished = true;
    }

    /** 本地模式：出完所有轮后调用，若最后一格仍空则从该格候选取 A（缺失时取 B）入棋，归属 {@link #BY_SYSTEM}。 */
    private void finishWithSystemPick() {
        // Only the first call has an effect.
        if (finished) return;
        // The system cell is always this match's last index: 24 on a 25-cell board.
        int last = cells - 1;
        if (resultIds[last] == null) {
            String id = pairId(last, 0);
            if (id == null || id.isEmpty()) id = pairId(last, 1);
            if (id != null && !id.isEmpty()) {
                resultIds[last] = id;
                ownerUuids[last] = BY_SYSTEM;
            }
        }
        // finished is set even if the last cell stays empty because no candidate id exists.
        finished = true;
    }

    /** 该格选定的成就（尚未出牌 / 越界返回 null）。 */
    public net.minecraft.class_161 resultAt(int index) {
        return index < 0 || index >= cells ? null : resolve(resultIds[index]);
    }
    /** 选定成果 id（无则 null）。 */
    public String resultIdAt(int index) { return index < 0 || index >= cells ? null : resultIds[index]; }
    /** 该格被谁占（null=未出牌；{@link #BY_SYSTEM}=系统格）。 */
    public String ownerAt(int index) { return index < 0 || index >= cells ? null : ownerUuids[index]; }

    /** 某 uuid 占了多少格；{@code uuid} 为 null 时返回 0。 */
    public int pickCount(String uuid) {
        int n = 0;
        for (String o : ownerUuids) if (uuid != null && uuid.equals(o)) n++;
        return n;
    }
    /** 本机已占多少格。 */
    public int myPickCount() { return pickCount(myUuid); }
    /** 除自己和系统格外其他人已占多少格。 */
    public int opponentPickCount() {
        int n = 0;
        // If myUuid is null, every non-system owner counts here.
        for (String o : ownerUuids) if (o != null && !o.equals(myUuid) && !BY_SYSTEM.equals(o)) n++;
        return n;
    }

    /** 剩余秒数（向上取整，以服务端时间为准）。 */
    public int remainingSeconds() {
        long ms = deadline - com.syvevel.client.net.NetManager.get().serverNow();
        // Rounds up: 1001 ms shows 2, 1000 ms shows 1, and anything at or past the deadline shows
        // 0.
        return ms <= 0 ? 0 : (int) ((ms + 999) / 1000);
    }

    /** 候选池：所有候选对中能解析到的成就（不去重）。 */
    public List<net.minecraft.class_161> candidatePool() {
        List<net.minecraft.class_161> out = new ArrayList<>();
        for (String[] p : pairIds) {
            if (p == null) continue;
            for (String id : p) {
                // Ids that don't resolve are dropped. Both candidates of a pair are kept even when
                // equal.
                var a = resolve(id);
                if (a != null) out.add(a);
            }
        }
        return out;
    }

    /** 当前已选成果（按 cell 顺序）；未出牌格为 null。 */
    public List<net.minecraft.class_161> chosen() {
        List<net.minecraft.class_161> out = new ArrayList<>(cells);
        // Gives one entry per cell. It is null for unpicked cells and for ids that don't resolve.
        for (String id : resultIds) out.add(resolve(id));
        return out;
    }

    /** 当前已选成果 id（按 cell 顺序；空字符串 = 未出牌）。 */
    public List<String> chosenIds() {
        List<String> out = new ArrayList<>(cells);
        // "" stands for an unpicked cell, so the list never holds null.
        for (String id : resultIds) out.add(id == null ? "" : id);
        return out;
    }
}
