// Stand-in for Minecraft 1.16.1 class_3298 (Resource): plain state for running the mod here.
package net.minecraft;

import java.io.InputStream;

public interface class_3298 {
    InputStream method_14482();
}
