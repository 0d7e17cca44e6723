// Stand-in for Minecraft 1.16.1 class_3486 (FluidTags): plain state for running the mod here.
package net.minecraft;

public class class_3486 {
    /**
     * Matches no fluid in this stub, unlike the real tag.
     */
    public static final class_3494<class_3611> field_15517 = f -> false;
}
