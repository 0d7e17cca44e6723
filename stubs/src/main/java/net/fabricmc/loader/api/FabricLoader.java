// Stand-in for Fabric Loader's FabricLoader: game/config dirs and the mod list, filled by the stand-in loader.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Set by the stand-in loader (--gameDir). */
    public Path gameDir = Paths.get(".");
    public final List<ModContainer> mods = new ArrayList<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    public Collection<ModContainer> getAllMods() { return mods; }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getMetadata().getId().equals(id)).findFirst();
    }
}
