package com.syvevel.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvevel.client.SyveVelClient;
import com.syvevel.client.config.SyveVelOptions;
import com.syvevel.client.gui.widget.IconButton;
import com.syvevel.stub.launch.client.StubClient;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

class MixinAppliedTest {
    @Test
    void gameClassesLoadThroughTheStandInLoader() {
        assertEquals("syvevel-game", class_310.class.getClassLoader().getName());
        assertSame(class_310.class.getClassLoader(), getClass().getClassLoader());
    }

    @Test
    void clientTickOpensTheRequestedScreen() {
        class_437 probe = new class_437(new class_2585("probe")) { };
        SyveVelClient.requestOpenScreen(probe);
        assertTrue(TestClient.current() != probe);
        TestClient.tick(1);
        assertSame(probe, TestClient.current());
    }

    @Test
    void titleScreenGetsTheModButton() {
        boolean hub = SyveVelOptions.get().autoOpenHub;
        SyveVelOptions.get().autoOpenHub = false;
        try {
            TestClient.open(new class_442());
            assertTrue(TestClient.current() instanceof class_442);
            assertTrue(StubClient.buttons(TestClient.current()).stream().anyMatch(b -> b instanceof IconButton), TestClient.screen());
        } finally {
            SyveVelOptions.get().autoOpenHub = hub;
        }
    }
}
