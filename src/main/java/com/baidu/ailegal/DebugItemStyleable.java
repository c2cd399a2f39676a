package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * A debug tile's attributes: 0 its icon, 1 its label.
 */
public final class DebugItemStyleable {

    public static final int[] attrs = R.styleable.DebugItemView;
}
