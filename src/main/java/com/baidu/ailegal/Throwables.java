package com.baidu.ailegal;

/**
 * Static utility methods for rethrowing instances of {@link java.lang.Throwable}.
 */
public final class Throwables {

    /**
     * Propagates {@code throwable} as-is if it is an instance of
     * {@link RuntimeException} or {@link Error}, or else wraps
     * it in a {@code RuntimeException} and then propagates.
     *
     * This method always throws an exception. The {@code RuntimeException} return
     * type allows client code to signal to the compiler that statements after
     * the call are unreachable.
     */
    public static RuntimeException propagate(Throwable throwable) {
        // Errors and RuntimeExceptions leave here unchanged. Only checked throwables reach the
        // wrapping line below.
        throwIfUnchecked(Assertions.checkNotNull(throwable));
        throw new RuntimeException(throwable);
    }

    /**
     * Propagates {@code throwable} exactly as-is, if and only if it is an
     * instance of {@code declaredType}.
     *
     * @throws X if {@code throwable} is an instance of {@code declaredType}
     */
    public static <X extends Throwable> void throwIfInstanceOf(
            Throwable throwable, Class<X> declaredType) throws X {
        // A null throwable is ignored, so throwIfUnchecked(null) returns normally.
        if (throwable != null && declaredType.isInstance(throwable)) {
            throw declaredType.cast(throwable);
        }
    }

    /**
     * Propagates {@code throwable} exactly as-is, if and only if it is an
     * instance of {@link RuntimeException} or {@link Error}.
     */
    public static void throwIfUnchecked(Throwable throwable) {
        // Error and RuntimeException share no instances, so swapping these two checks changes
        // nothing.
        throwIfInstanceOf(throwable, Error.class);
        throwIfInstanceOf(throwable, RuntimeException.class);
    }
}
