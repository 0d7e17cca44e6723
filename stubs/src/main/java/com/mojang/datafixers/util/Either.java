// Stand-in for Mojang DataFixerUpper Either: plain state for running the mod here.
package com.mojang.datafixers.util;

import java.util.Optional;

public final class Either<L, R> {
    private final L l;

    private Either(L l) { this.l = l; }

    public static <L, R> Either<L, R> left(L value) { return new Either<>(value); }
    public Optional<L> left() { return Optional.ofNullable(l); }
}
