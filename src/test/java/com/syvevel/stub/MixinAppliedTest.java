/*
 * Checks two client hooks: a screen requested through SyveVelClient appears only after the next
 * client tick, and the IconButton on the class_442 screen leads to RankedHomeScreen or
 * ModCheckScreen. autoOpenHub is switched off for the second test and restored in finally.
 */
package com.syvevel.stub;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.screen.ModCheckScreen;
import com.syvevel.client.gui.screen.RankedHomeScreen;
import com.syvevel.client.gui.widget.IconButton;
import com.syvevel.stub.launch.client.StubClient;

import net.minecraft.class_2585;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

/** J2 每个客户端 tick 打开排队的界面；J3 标题界面上的模组按钮通往大厅或模组检查界面。 */
class MixinAppliedTest {
    @Test
    void clientTickOpensTheRequestedScreen() {
        // An anonymous class_437 subclass gives a unique instance to compare by identity.
        class_437 probe = new class_437(new class_2585("probe")) { };
        SyveVelClient.requestOpenScreen(probe);
        // Before any tick, the request must not have been applied yet.
        assertTrue(TestClient.current() != probe);
        TestClient.tick(1);
        assertSame(probe, TestClient.current());
    }

    @Test
    void titleScreenModButtonLeadsToTheLobbyOrTheModCheck() {
        boolean hub = SyveVelOptions.get().autoOpenHub;
        // Off for the test, since the check below needs the class_442 screen to still be current
        // after opening it.
        SyveVelOptions.get().autoOpenHub = false;
        try {
            TestClient.open(new class_442());
            assertTrue(TestClient.current() instanceof class_442);
            class_339 icon = StubClient.buttons(TestClient.current()).stream().filter(b -> b instanceof IconButton)
                    .findFirst().orElseThrow(() -> new AssertionError(TestClient.screen()));
            ((class_4185) icon).method_25306();
            TestClient.tick(1);
            assertTrue(TestClient.current() instanceof RankedHomeScreen || TestClient.current() instanceof ModCheckScreen,
                    TestClient.screen());
        } finally {
            SyveVelOptions.get().autoOpenHub = hub;
        }
    }
}
