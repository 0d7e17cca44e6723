/*
 * Represents one board square. Its id, icon, title, description and grid position are fixed at
 * construction, while the completion flag and time change through complete() and reset(), which
 * BingoBoard calls. Custom tasks carry their CustomTask, and title and description pass through
 * ModI18n on each read.
 */
package com.syvevel.client.domain;

import com.syvevel.client.config.ModI18n;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

/** 宾果格子：盘上的一个任务格，绑定一个进度成就 */
public class BingoCell {

    private final String advancementId;
    private final class_1799 icon;
    private final class_2561 title;
    private final class_2561 description;
    private final int row;
    private final int col;

    // 自定义任务实例；原版成就为 null
    private final CustomTask customTask;
    private boolean completed;
    /**
     * -1 means not completed; BingoMatch passes the milliseconds elapsed since match start.
     */
    private long completedTime = -1L;

    public BingoCell(String advancementId, class_1799 icon,
                     class_2561 title, class_2561 description, int row, int col) {
        // Delegates with a null custom task, as used for vanilla entries.
        this(advancementId, icon, title, description, row, col, null);
    }

    public BingoCell(String advancementId, class_1799 icon,
                     class_2561 title, class_2561 description, int row, int col, CustomTask customTask) {
        this.advancementId = advancementId;
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.row = row;
        this.col = col;
        this.customTask = customTask;
    }

    public CustomTask getCustomTask() { return customTask; }

    /** 完成格子：记录完成时间。返回 true 表示状态发生变化。 */
    public boolean complete(long timeMillis) {
        // A repeat completion returns false and keeps the first recorded time.
        if (completed) return false;
        completed = true;
        completedTime = timeMillis;
        return true;
    }

    /** 清空完成状态（配合 BingoBoard.reset）。 */
    public void reset() {
        completed = false;
        completedTime = -1L;
    }

    public String getAdvancementId() { return advancementId; }
    public class_1799 getIcon() { return icon; }
    /** 标题与描述都经 ModI18n 本地化后返回。 */
    public class_2561 getTitle() {
        // Localization happens on every call; the stored text is never replaced.
        return ModI18n.localize(title);
    }
    public class_2561 getDescription() {
        return ModI18n.localize(description);
    }
    public int getRow() { return row; }
    public int getCol() { return col; }
    public boolean isCompleted() { return completed; }
    public long getCompletedTime() { return completedTime; }
}
