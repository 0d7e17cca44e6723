/*
 * Keeps the in-memory list of fusion seeds and draws one at random, weighted per dimension by
 * demerit counts. load fills the list from the bundled resource and then reloads the demerit map
 * from the config file. overrideFromServer later replaces the list with text sent by the server
 * but leaves the demerits as they are. demote bumps one count and rewrites the whole feedback file
 * at once. All state lives in static collections with no locking.
 */
package com.syvevel.client.seed;

import com.syvevel.client.SyveVelClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 内置种子库：解析 assets/syvevel/seeds.txt（格式见 {@link FusionSeed}），按权重随机抽取融合种子。
 *
 * <p>另记录各维度种子的降级次数，持久化在配置目录下。
 */
public final class SeedLibrary {

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root; load and
     * readLocalText each open it afresh.
     */
    private static final String RESOURCE_PATH = "/assets/syvevel/seeds.txt";
    /** 降级次数达到该阈值彻底剔除。 */
    private static final int DEMERIT_REJECT = 5;
    /** 调试：降级是否影响抽取权重（false=降级只记录不改变抽中概率）。 */
    private static final boolean DEMOTE_AFFECTS_WEIGHT = false;

    /** 维度枚举（降级记录 / 标签用）。含 key（落盘键）与 label（日志/提示用）。 */
    public enum Dim {
        /**
         * The key is the prefix of demerit map keys and the first column of the feedback file, so
         * changing it stops stored counts from matching.
         */
        OVERWORLD("ow", "主世界"),
        NETHER("nether", "下界"),
        END("end", "末地");

        public final String key;
        public final String label;

        Dim(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    // 当前种子库中的全部种子
    private static final List<FusionSeed> seeds = new ArrayList<>();

    /**
     * Used by randomFusion both for the uniform fallback and for the weighted draw.
     */
    private static final Random random = new Random();
    // 维度降级记录：key("ow:种子"/"nether:种子"/"end:种子") -> 降级次数
    private static final Map<String, Integer> demerits = new HashMap<>();

    private SeedLibrary() {
    }

    /**
     * 采用服务端下发的种子库文本为本局种子库：整体替换之前读到的内置种子库，此后
     * {@link #randomFusion} 只在这批种子里抽。解析规则同 {@link #load()}。
     */
    public static void overrideFromServer(String text) {
        if (text == null || text.trim().isEmpty()) {
            return; // 空文本不覆盖（宁可用本地库也别清空）
        }
        // 与本机内置种子库比对：不一致就告警，并以服务端为准
        String local = readLocalText();
        if (local != null && !normalizeForCompare(local).equals(normalizeForCompare(text))) {
            SyveVelClient.LOGGER.warn("[种子库] 本机内置种子库与服务端不一致，已改用服务端版本"
                    + "（本机 jar 可能不是最新，建议换成与服务端配套的版本）");
        }
        // Demerits are not reloaded here, so counts already in memory keep applying to server
        // seeds with the same dimension key and seed.
        seeds.clear();
        int added = 0;
        // Lines are split on LF only. Blank and # lines are dropped silently, and any other line
        // that fails to parse is logged and skipped, so added can be zero and leave the list
        // empty.
        for (String line : text.split("\n")) {
            FusionSeed fusion = FusionSeed.parse(line);
            if (fusion != null) {
                seeds.add(fusion);
                added++;
            } else {
                String s = line.trim();
                if (!s.isEmpty() && !s.startsWith("#")) {
                    SyveVelClient.LOGGER.warn("忽略非法种子行: {}", s);
                }
            }
        }
        SyveVelClient.LOGGER.info("[种子库] 已采用服务端种子库：{} 条", added);
    }

    /** 读本机内置种子库文本（资源）；读不到返回 null（不影响继续用服务端文本）。 */
    private static String readLocalText() {
        // Any failure, a missing resource included, yields null, which overrideFromServer treats
        // as nothing to compare.
        try (InputStream in = SeedLibrary.class.getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) return null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            return null;
        }
    }

    /** 比对用归一化：换行统一 LF、首尾 trim，避免换行格式差异误报不一致。 */
    private static String normalizeForCompare(String s) {
        // CRLF is replaced before a lone CR, so a CRLF pair becomes one LF rather than two.
        return s.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    /** 加载内置种子库，并读入降级记录。 */
    public static void load() {
        // The list is cleared first, so a missing resource leaves it empty. That early return also
        // skips loadFeedback, whereas after an IOException the error is logged and the demerits
        // are still read.
        seeds.clear();
        try (InputStream in = SeedLibrary.class.getResourceAsStream(RESOURCE_PATH)) {
            if (in == null) {
                SyveVelClient.LOGGER.warn("内置种子库缺失: {}", RESOURCE_PATH);
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            int fusionCount = 0;
            while ((line = reader.readLine()) != null) {
                FusionSeed fusion = FusionSeed.parse(line);
                if (fusion == null) {
                    String trimmed = line.trim();
                    if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                        SyveVelClient.LOGGER.warn("忽略非法种子行: {}", trimmed);
                    }
                    continue;
                }
                seeds.add(fusion);
                // Only entries that are not single-seed count towards the fused total in the log
                // line.
                if (!fusion.isSingle()) fusionCount++;
            }
            SyveVelClient.LOGGER.info("内置种子库加载完成，共 {} 条（其中融合种子 {} 条）", seeds.size(), fusionCount);
        } catch (IOException e) {
            SyveVelClient.LOGGER.error("加载内置种子库失败", e);
        }
        loadFeedback();
    }

    /**
     * 加权随机取一条融合种子：权重 = 各维（主世界/下界/末地）各自权重相乘。库空返回 empty。
     */
    public static Optional<FusionSeed> randomFusion() {
        int n = seeds.size();
        if (n == 0) return Optional.empty();
        // Weights are stored once in an array, so the draw walks exactly the values that made up
        // the total.
        double[] w = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            w[i] = weightOf(seeds.get(i));
            total += w[i];
        }
        if (total <= 0) { // 权重全为零时退化为均匀随机，保证永远产得出
            return Optional.of(seeds.get(random.nextInt(n)));
        }
        // Walks the cumulative sum. With weights 1, 0.5, 0.5 the total is 2, and r = 1.2 drops to
        // 0.2, then to -0.3, choosing index 1.
        double r = random.nextDouble() * total;
        for (int i = 0; i < n; i++) {
            r -= w[i];
            if (r <= 0) return Optional.of(seeds.get(i));
        }
        // Reached only if floating-point rounding leaves r just above zero after the last
        // subtraction.
        return Optional.of(seeds.get(n - 1));
    }

    /** 单条融合种子权重 = 各维权重乘积。 */
    private static double weightOf(FusionSeed s) {
        // A zero in any dimension zeroes the whole seed. For example, demerit counts 0, 1, 2 would
        // give 1 × 1/2 × 1/3 = 1/6.
        return dimWeight(Dim.OVERWORLD, s.getOverworldSeed())
                * dimWeight(Dim.NETHER, s.getNetherSeed())
                * dimWeight(Dim.END, s.getEndSeed());
    }

    /** 随机取一条融合种子的主世界种子；库空返回 empty。 */
    public static Optional<Long> randomSeed() {
        // Uses the same weighted draw as randomFusion and keeps only the overworld seed.
        return randomFusion().map(FusionSeed::getOverworldSeed);
    }

    /** 单维种子的权重：降级不影响权重时恒为 1；否则已达阈值→0，其余 1 / (1+降级次数)。 */
    private static double dimWeight(Dim dim, long seed) {
        // With the flag false every weight is 1, so randomFusion becomes a uniform pick and the
        // threshold check below is never reached.
        if (!DEMOTE_AFFECTS_WEIGHT) {
            return 1; // 调试：降级只记录、不改变抽取权重
        }
        int d = demerits.getOrDefault(key(dim, seed), 0);
        if (d >= DEMERIT_REJECT) return 0; // 达阈值不再参与组合
        return 1.0 / (1.0 + d);
    }

    // ==================== 单维种子降级记录（持久化）====================

    /**
     * 降级指定维度上的一个种子：其降级计数 +1 并落盘；种子为 0 时忽略。
     */
    public static void demote(Dim dim, long seed) {
        // Seed 0 is never counted or saved.
        if (seed == 0L) return;
        String key = key(dim, seed);
        int d = demerits.getOrDefault(key, 0) + 1;
        demerits.put(key, d);
        // The whole file is rewritten on every call, so after a failed write the disk copy lags
        // the in-memory map until the next successful save.
        saveFeedback();
        SyveVelClient.LOGGER.info("种子降级：{} {} 第 {} 次{}{}",
                dim.label, seed, d, d >= DEMERIT_REJECT ? "（已达阈值，不再参与组合）" : "",
                DEMOTE_AFFECTS_WEIGHT ? "" : "【调试模式：本次降级不影响抽取权重】");
    }

    /** 查某维种子的降级次数。 */
    public static int demeritOf(Dim dim, long seed) {
        return demerits.getOrDefault(key(dim, seed), 0);
    }

    /**
     * Produces keys such as "nether:-42". saveFeedback swaps the first colon for a space, and
     * loadFeedback joins the first two columns back with a colon, so the pair round-trips even for
     * negative seeds.
     */
    private static String key(Dim dim, long seed) {
        return dim.key + ":" + seed;
    }

    private static Path feedbackFile() {
        Path dir = FabricLoader.getInstance().getConfigDir().resolve("syvevel");
        // Called before every read and write, so the parent directory exists for saveFeedback; the
        // result of mkdirs is not checked.
        dir.toFile().mkdirs();
        return dir.resolve("seed-feedback.txt");
    }

    /** 从磁盘读入降级记录（load 时调用）；格式 "<维度key> <种子> <降级次数>" 每行一条。 */
    private static void loadFeedback() {
        // Cleared before reading, so a missing file means no demerits at all.
        demerits.clear();
        Path file = feedbackFile();
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split("\\s+");
                // Extra columns are ignored. A non-numeric count throws, which ends the loop and
                // keeps only the lines read before it.
                if (parts.length < 3) continue;
                demerits.put(parts[0] + ":" + parts[1], Integer.parseInt(parts[2]));
            }
            SyveVelClient.LOGGER.info("种子降级记录加载完成，共 {} 条", demerits.size());
        } catch (Exception e) {
            SyveVelClient.LOGGER.warn("读取种子降级记录失败（忽略）: {}", e.getMessage());
        }
    }

    /** 把降级记录写回磁盘，文件头带格式说明注释。写失败仅记日志。 */
    private static void saveFeedback() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("# SyveVel 种子降级记录：<维度 ow|nether|end> <种子> <降级次数>\n");
            sb.append("# 由「更换种子」按钮累积；次数越高该维度种子越少被抽中，达 ").append(DEMERIT_REJECT)
                    .append(" 次后不再参与组合。\n");
            for (Map.Entry<String, Integer> e : demerits.entrySet()) {
                // Entries come out in HashMap iteration order, not in any fixed order.
                sb.append(e.getKey().replaceFirst(":", " ")).append(' ').append(e.getValue()).append('\n');
            }
            Files.write(feedbackFile(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SyveVelClient.LOGGER.warn("保存种子降级记录失败: {}", e.getMessage());
        }
    }
}
