/*
 * Checks UpdateInstaller's version rules: cleanup removes only packages strictly older than the
 * running version and leaves names it cannot parse, and comparisons work on numbers, not on text.
 */
package com.syvevel.client.net;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionDecisionTest {

    @Test
    void cleanupDeletesOnlyStrictlyOlderPackages(@TempDir Path mods) throws Exception {
        Path staging = Files.createDirectories(UpdateInstaller.updateDir(mods));
        // 1.10 counts as equal to 1.10.0 and stays, and the beta is older than its release, so
        // among the staged jars only 1.9.3 and the beta go.
        for (String v : new String[]{"1.9.3", "1.10.0-beta.2", "1.10.0", "1.10.1", "1.10", "garbage"}) {
            Files.createFile(staging.resolve("syvevel-" + v + ".jar"));
        }
        // A disabled backup with an extra numeric suffix still counts: 1.9.10 is older than
        // 1.10.0, which makes the third removal.
        Files.createFile(mods.resolve("syvevel-1.9.10.jar.1700000000000.disabled"));
        // A v-prefixed name equal to the current version is kept.
        Files.createFile(mods.resolve("syvevel-v1.10.0.jar.disabled"));
        List<String> removed = UpdateInstaller.cleanOldPackages(mods, "1.10.0");
        assertEquals(3, removed.size(), removed.toString());
        assertTrue(Files.exists(mods.resolve("syvevel-v1.10.0.jar.disabled")));
        assertFalse(Files.exists(staging.resolve("syvevel-1.9.3.jar")));
        assertFalse(Files.exists(staging.resolve("syvevel-1.10.0-beta.2.jar")));
        assertTrue(Files.exists(staging.resolve("syvevel-1.10.1.jar")));
        assertTrue(Files.exists(staging.resolve("syvevel-garbage.jar")));
    }

    @Test
    void updateCheckComparesVersionsNotText() {
        assertFalse(UpdateInstaller.versionDiffers("1.2.0", "v1.2"));
        // 9 is below 10 when compared as numbers; an empty version never counts as different, and
        // build metadata after + does not make a version newer.
        assertTrue(UpdateInstaller.versionDiffers("1.2.9", "1.2.10"));
        assertFalse(UpdateInstaller.versionDiffers("1.2.0", ""));
        assertTrue(UpdateInstaller.versionIsOlder("1.0.0-beta.2", "1.0.0-beta.10"));
        assertFalse(UpdateInstaller.versionIsOlder("1.0.0", "1.0.0+build7"));
    }
}
