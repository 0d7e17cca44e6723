// Stand-in for Minecraft 1.16.1 class_320 (Session): the signed-in user's name and uuid.
package net.minecraft;

public class class_320 {
    private final String field_1982;
    private final String field_1985;

    /**
     * Drops the access token and account type, which the game keeps.
     */
    public class_320(String username, String uuid, String accessToken, String accountType) {
        field_1982 = username;
        field_1985 = uuid;
    }

    public String method_1676() { return field_1982; }
    public String method_1673() { return field_1985; }
}
