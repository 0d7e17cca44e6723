// Stand-in for Minecraft 1.16.1 class_638 (ClientWorld): the client's view of the integrated server's world.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public class class_638 extends class_1937 {
    private final class_3218 serverWorld;

    public class_638(class_3218 serverWorld) {
        super(serverWorld.method_27983());
        this.serverWorld = serverWorld;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return serverWorld.method_8320(pos); }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return serverWorld.method_8333(except, box, e -> (except == null || !e.method_5667().equals(except.method_5667()))
                && (predicate == null || predicate.test(e)));
    }

    public void method_8525() { }
}
