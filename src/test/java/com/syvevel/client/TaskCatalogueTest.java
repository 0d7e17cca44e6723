/*
 * Creating any world, here a single-seed world of 3, must export the advancement index. Each line
 * is an id followed by " | ", and excluded ids are left out. The world is closed in finally. The
 * task picker for slot 0 then filters as the user types after Ctrl+F, and exactly one result must
 * match syvevel:barrel.
 */
package com.syvevel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.syvevel.client.gui.screen.TaskPickerScreen;
import com.syvevel.client.seed.FusionSeed;
import com.syvevel.client.seed.FusionWorldFactory;
import com.syvevel.stub.TestClient;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_5318;
import net.minecraft.class_5359;

import org.junit.jupiter.api.Test;

/** J21 任务目录：进过世界即导出原版成就清单（不含排除项）；卡槽任务选择界面 Ctrl+F 按关键字筛选。 */
class TaskCatalogueTest {

    @Test
    void worldExportsTheCatalogueAndPickerFilters() throws Exception {
        TestClient.client().method_29607("catalogue", new class_1940("catalogue", class_1934.field_9215, false, class_1267.field_5805,
                false, new class_1928(), class_5359.field_25393), class_5318.method_29117(), FusionWorldFactory.build(FusionSeed.single(3L)));
        try {
            // One tick is enough to write the export. method_18099 runs in finally even if the
            // tick throws.
            TestClient.tick(1);
        } finally {
            TestClient.client().method_18099();
        }
        String dump = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("syvevel/advancement_index.txt"));
        assertTrue(dump.contains("minecraft:story/mine_stone | "), dump);
        // adventuring_time must not appear because it is on the exclusion list.
        assertFalse(dump.contains("minecraft:adventure/adventuring_time"));

        TestClient.open(new TaskPickerScreen(null, 0));
        TestClient.run("key ctrl+F");
        TestClient.run("type syvevel:barrel");
        assertTrue(TestClient.screen().contains("1 results (live filter)"), TestClient.screen());
    }
}
