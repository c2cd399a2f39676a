package com.baidu.crm.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. While its effect is disabled, setChecked does not tell the listener (rows
 * being bound); user changes always do.
 */
public class SwitchButton extends SwitchCompat {

    /**
     * Told of a change of the switch.
     */
    public interface OnSwitchChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    private boolean enableEffect = true;

    private OnSwitchChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, checked) -> {
            if (enableEffect && listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        });
    }

    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
    }

    public void setOnCheckedChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }
}
