// Stand-in for Fabric Loader's Version: a version string as written in the mod's metadata.
package net.fabricmc.loader.api;

public final class Version {
    private final String friendly;

    public Version(String friendly) { this.friendly = friendly; }

    public String getFriendlyString() { return friendly; }
}
