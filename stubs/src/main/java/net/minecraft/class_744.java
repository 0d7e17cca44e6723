// Stand-in for Minecraft 1.16.1 class_744 (Input): movement state of the client player.
package net.minecraft;

public class class_744 {
    public float field_3907;
    public float field_3905;
    public boolean field_3910;
    public boolean field_3909;
    public boolean field_3908;
    public boolean field_3906;
    public boolean field_3904;
    public boolean field_3903;

    public void method_3129(boolean slowDown) { }
}
