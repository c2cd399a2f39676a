/*
 * Declares a fluent builder for animations: setItem, setFlag, setListener and reset return the
 * builder so calls can be chained, build yields a BuiltAnimation, and createAnimator takes a
 * duration in milliseconds.
 */
package com.baidu.ailegal;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

public interface AnimationBuilder {
    @NonNull
    BuiltAnimation build();

    AnimationBuilder setItem(@NonNull AnimationItem mode, int i);

    AnimationBuilder setFlag(int flag, boolean set);

    AnimationBuilder setListener(@NonNull AnimationCallback callback);

    AnimationBuilder reset();

    ValueAnimator createAnimator(int durationMS);
}
