package com.syvevel.client.domain;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.gui.screen.ClientTexts;

/**
 * 卡板难度档位。以 25 格为基准给出简单（EASY）/ 中等（MEDIUM）/ 困难（HARD）三档的组数比例，
 * 由 {@link #groupsFor} 按实际格数换算。
 * <ul>
 *   <li><b>排位 Ranked</b>：简单 : 中等 : 困难 = 6 : 11 : 8</li>
 *   <li><b>休闲 Casual</b>：简单 : 中等 = 15 : 10，无困难档</li>
 * </ul>
 */
public enum BoardDifficulty {

    /** 排位模式：简单:中等:困难 = 6:11:8。 */
    RANKED(0, "排位模式", "Ranked", 6, 11, 8),

    /** 休闲模式：简单:中等 = 15:10，无困难档。 */
    CASUAL(1, "休闲模式", "Casual", 15, 10, 0);

    /** 档位编号，见 {@link #byId}。 */
    private final int id;

    /** 中文名。 */
    private final String zhName;

    /** 英文名。 */
    private final String enName;

    /** 基准比例（简单组数）。RANKED=6，CASUAL=15 */
    private final int easy;

    /** 基准比例（中等组数）。RANKED=11，CASUAL=10 */
    private final int medium;

    /** 基准比例（困难组数）。RANKED=8，CASUAL 无困难 */
    private final int hard;

    /**
     * @param id     档位编号
     * @param zhName 中文名
     * @param enName 英文名
     * @param easy   简单组数（25 格基准）
     * @param medium 中等组数（25 格基准）
     * @param hard   困难组数（25 格基准），CASUAL 无困难档位
     */
    BoardDifficulty(int id, String zhName, String enName, int easy, int medium, int hard) {
        this.id = id;
        this.zhName = zhName;
        this.enName = enName;
        this.easy = easy;
        this.medium = medium;
        this.hard = hard;
    }

    /** 档位编号。 */
    public int id() {
        return id;
    }

    public String zhName() {
        return zhName;
    }

    public String enName() {
        return enName;
    }

    /** 档位显示标签，随客户端语言返回中/英。 */
    public String label() {
        return ClientTexts.t(zhName, enName);
    }

    /**
     * 按 25 格基准比例把某档位的组数换算到 {@code cellCount} 格。
     * 简单、中等四舍五入，困难取余数，保证三档之和 = cellCount；余数为负时从中等档扣回。
     *
     * @param tier      进度档位（简单/中等/困难）
     * @param cellCount 卡板格数
     * @return 该档位的组数；0 表示该档不出牌
     */
    public int groupsFor(AchievementTiers.Tier tier, int cellCount) {
        // The int product is formed before dividing by 25f, and Math.round rounds halves up.
        // Example: RANKED at 9 cells gives easy round(2.16)=2, medium round(3.96)=4, hard 9-2-4=3.
        int easyTarget = Math.round(cellCount * easy / 25f);
        int mediumTarget = Math.round(cellCount * medium / 25f);
        int hardTarget = cellCount - easyTarget - mediumTarget;
        // If easy and medium both round up, their sum can pass cellCount. Moving the deficit into
        // medium keeps the three counts summing to cellCount.
        if (hardTarget < 0) {
            mediumTarget += hardTarget; // 四舍五入后超出格数：差额从中档扣回
            hardTarget = 0;
        }
        return switch (tier) {
            case EASY -> easyTarget;
            case MEDIUM -> mediumTarget;
            // Every tier other than EASY and MEDIUM gets the hard remainder.
            default -> hardTarget;
        };
    }

    /**
     * 按编号反查档位；未知编号记 WARN 后按 RANKED 处理。
     */
    public static BoardDifficulty byId(int id) {
        // Ids must stay unique because the first match wins. Unknown ids fall back to RANKED.
        for (BoardDifficulty d : values()) if (d.id == id) return d;
        SyveVelClient.LOGGER.warn("[卡板] 未知的卡板难度编号 {}（服务端比客户端新？），本机按【排位】处理", id);
        return RANKED;
    }

    /**
     * 自查：3×3 至 7×7 各尺寸下，各档组数之和是否等于格数，不等则记 ERROR。
     */
    public static void selfCheck() {
        for (BoardDifficulty d : values())
            for (int size = WinCondition.MIN_SIDE; size <= WinCondition.MAX_SIDE; size++) {
                int cells = size * size;
                int sum = 0;
                for (AchievementTiers.Tier t : AchievementTiers.Tier.values())
                    sum += d.groupsFor(t, cells);
                // The three counts always sum to cells. A mismatch can only come from Tier having
                // more than three values, since each extra value takes the default branch and
                // repeats the hard count.
                if (sum != cells) {
                    SyveVelClient.LOGGER.error(
                            "[卡板] 难度 {} 在 {}x{} 下配比之和为 {}，应为 {} —— 卡板会出现空位或溢出",
                            d, size, size, sum, cells);
                }
            }
    }
}
