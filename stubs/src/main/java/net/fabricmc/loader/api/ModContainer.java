// Stand-in for Fabric Loader's ModContainer: one loaded mod's metadata.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final ModMetadata metadata;

    public ModContainer(String id, String name, String version) { metadata = new ModMetadata(id, name, new Version(version)); }

    public ModMetadata getMetadata() { return metadata; }
}
