// Stand-in for Minecraft 1.16.1 class_1011 (NativeImage): a PNG's size read from its header; no pixels kept.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class class_1011 implements AutoCloseable {
    private final int field_4989;

    private class_1011(int height) { field_4989 = height; }

    public static class_1011 method_4309(InputStream in) throws IOException {
        DataInputStream d = new DataInputStream(in);
        byte[] head = new byte[16];
        d.readFully(head);
        if ((head[1] & 0xFF) != 'P' || (head[2] & 0xFF) != 'N' || (head[3] & 0xFF) != 'G') throw new IOException("Bad PNG Signature");
        // Skips the width and decodes no pixels, unlike Minecraft's NativeImage, which loads the
        // whole image.
        d.readInt();
        return new class_1011(d.readInt());
    }

    public int method_4323() { return field_4989; }
    @Override public void close() { }
}
