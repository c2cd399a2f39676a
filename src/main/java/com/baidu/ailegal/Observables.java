package com.baidu.ailegal;

/**
 * Has one static factory method, which adds no checks of its own.
 */
public final class Observables extends ObservablesBase {

    /**
     * Wraps the given source as an {@link Observable}.
     */
    public static <T> Observable<T> fromSource(ObservableSource<? extends T> source) {
        // Delegates directly to ObservableFactory.create.
        return ObservableFactory.create(source);
    }
}
