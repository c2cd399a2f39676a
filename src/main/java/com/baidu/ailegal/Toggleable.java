/*
 * Extends StateView with setEnabled, restricted to library, library-group and subclass use.
 */
package com.baidu.ailegal;

import androidx.annotation.RestrictTo;

public interface Toggleable extends StateView {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setEnabled(boolean enabled);
}
