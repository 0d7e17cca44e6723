/*
 * Turns a death message into an ordered set of cause ids taken from the constants below. parse
 * first reads the message's own key when it is a class_2588: a key under death.attack. maps its
 * suffix to a cause, and the key's arguments are then scanned for entity.minecraft. keys that name
 * an attacking mob. The rendered text is searched for Chinese and English keywords only when that
 * finds nothing. Failures are swallowed, so callers always get a set, which may be empty or
 * partial.
 */
package com.syvevel.client.domain;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * 死亡原因规范化：从死亡消息中解析出原因标识集合。
 * 先按翻译键（death.attack.* 及参数中的 entity.minecraft.*）解析，
 * 无结果时再按渲染后的文本做中英文关键词匹配。
 */
public final class DeathCause {

    private DeathCause() {}

    /**
     * These lowercase ids are what parse returns; both the key switches and the keyword table map
     * onto them.
     */
    public static final String CACTUS = "cactus";
    public static final String TRIDENT = "trident";
    public static final String IN_WALL = "in_wall";
    public static final String INTENTIONAL = "intentional";
    public static final String LAVA = "lava";
    public static final String MAGMA_BLOCK = "magma_block";
    public static final String SWEET_BERRY = "sweet_berry";
    public static final String ANVIL = "anvil";
    public static final String DROWN = "drown";
    public static final String STARVE = "starve";
    public static final String LIGHTNING = "lightning";
    public static final String PIGLIN = "piglin";
    public static final String CREEPER = "creeper";
    public static final String POLAR_BEAR = "polar_bear";
    public static final String WOLF = "wolf";
    private static final String KEY_PREFIX = "death.attack.";
    private static final String ENTITY_PREFIX = "entity.minecraft.";

    /**
     * The LinkedHashSet drops duplicates and keeps discovery order, so a creeper found in both the
     * key and an argument is reported once.
     */
    public static Set<String> parse(class_2561 message, String rendered) {
        Set<String> causes = new LinkedHashSet<>();
        // Any Throwable, such as one from an unexpected message structure, leaves the causes that
        // were already added.
        try {
            parseByKey(message, causes);
            // Keywords are only a fallback. Once the key path finds a cause, the rendered text is
            // ignored, and a null or empty rendered string skips this step.
            if (causes.isEmpty() && rendered != null && !rendered.isEmpty()) {
                parseByKeywords(rendered, causes);
            }
        } catch (Throwable t) {
            // 解析失败时返回已得到的部分结果，不影响死亡处理。
        }
        return causes;
    }

    private static void parseByKey(class_2561 message, Set<String> out) {
        String key = translationKeyOf(message);
        if (key == null) {
            return;
        }
        // Lowercasing with Locale.ROOT lets a key such as death.attack.inWall reach the "inwall"
        // case whatever the default locale is.
        String lower = key.toLowerCase(Locale.ROOT);
        if (!lower.startsWith(KEY_PREFIX)) {
            return;
        }
        String type = lower.substring(KEY_PREFIX.length());
        // An unknown suffix adds nothing, but the argument scan below still runs, so an unlisted
        // attack by a wolf still yields WOLF.
        switch (type) {
            case "cactus":
                out.add(CACTUS);
                break;
            case "trident":
                out.add(TRIDENT);
                break;
            case "inwall":
                out.add(IN_WALL);
                break;
            case "badrespawnpoint":
                out.add(INTENTIONAL);
                break;
            case "lava":
                out.add(LAVA);
                break;
            case "hotfloor":
                out.add(MAGMA_BLOCK);
                break;
            case "sweetberrybush":
                out.add(SWEET_BERRY);
                break;
            case "anvil":
                out.add(ANVIL);
                break;
            case "drown":
                out.add(DROWN);
                break;
            case "starve":
                out.add(STARVE);
                break;
            case "lightningbolt":
                out.add(LIGHTNING);
                break;
            case "creeper":
                out.add(CREEPER);
                break;
            default:
                break;
        }
        // Mob arguments are only read for keys under death.attack., because the early returns
        // above skip this call otherwise.
        addMobFromArgs(message, out);
    }

    /** 从翻译参数中的实体键识别攻击者生物。 */
    private static void addMobFromArgs(class_2561 message, Set<String> out) {
        Object[] args = argsOf(message);
        if (args == null) {
            return;
        }
        // Arguments that are not class_2588 give a null key and are skipped.
        for (Object arg : args) {
            String entityKey = translationKeyOf(arg);
            if (entityKey == null) {
                continue;
            }
            String id = entityKey.toLowerCase(Locale.ROOT);
            if (!id.startsWith(ENTITY_PREFIX)) {
                continue;
            }
            // For example, entity.minecraft.zombified_piglin becomes zombified_piglin and is
            // counted as PIGLIN, the same as a plain piglin.
            String entity = id.substring(ENTITY_PREFIX.length());
            switch (entity) {
                case "piglin":
                case "zombified_piglin":
                    out.add(PIGLIN);
                    break;
                case "wolf":
                    out.add(WOLF);
                    break;
                case "polar_bear":
                    out.add(POLAR_BEAR);
                    break;
                case "creeper":
                    out.add(CREEPER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * instanceof is false for null, so a null message or argument also returns null here.
     */
    private static String translationKeyOf(Object text) {
        return text instanceof class_2588 ? ((class_2588) text).method_11022() : null;
    }

    private static Object[] argsOf(class_2561 text) {
        return text instanceof class_2588 ? ((class_2588) text).method_11023() : null;
    }

    /** 关键词表：每行为 {原因, 中文1, 中文2, 英文1, 英文2}，缺项为 null；英文按小写匹配。 */
    private static final String[][] KEYWORDS = {
            {CACTUS, "戳死", "仙人掌", "pricked", "cactus"},
            {TRIDENT, "刺穿", "三叉戟", "impaled", "trident"},
            {IN_WALL, "墙里", "窒息", "suffocated", "in wall"},
            {INTENTIONAL, "刻意的游戏设计", null, "badrespawnpoint", "intentional game design"},
            {LAVA, "在熔岩里游泳", "试图在熔岩里", "swim in lava", "tried to swim in lava"},
            {MAGMA_BLOCK, "熔岩做的", "发现了地板是熔岩", "floor was lava", "hotfloor"},
            {SWEET_BERRY, "甜浆果", "浆果丛", "sweet berry", "berry bush"},
            {ANVIL, "铁砧", null, "anvil", null},
            {DROWN, "淹死", null, "drowned", null},
            {STARVE, "饿死", null, "starved", "starve"},
            {LIGHTNING, "闪电", "雷劈", "lightning", null},
            {PIGLIN, "猪灵", null, "piglin", null},
            {CREEPER, "苦力怕", "爬行者", "creeper", null},
            {POLAR_BEAR, "北极熊", null, "polar bear", null},
            {WOLF, "狼", null, "wolf", null}};

    /**
     * Every row is tested, so one message can match several causes. Chinese words are matched
     * against the original text and English words against the lowercased copy.
     */
    private static void parseByKeywords(String text, Set<String> out) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String[] row : KEYWORDS) {
            if (hit(text, lower, row[1], row[2], row[3], row[4])) {
                out.add(row[0]);
            }
        }
    }

    /**
     * && binds tighter than ||, so each pair is a null-guarded contains, and a null slot never
     * matches.
     */
    private static boolean hit(String text, String lower, String zh1, String zh2, String en1, String en2) {
        return zh1 != null && text.contains(zh1) || zh2 != null && text.contains(zh2)
                || en1 != null && lower.contains(en1) || en2 != null && lower.contains(en2);
    }
}
