package com.baidu.ailegal;

import android.view.View;

/**
 * Told whether the user agreed to the privacy agreement or chose to exit, with the button tapped.
 */
public interface PrivacyAgreementListener {
	public void onAgree(View v);
	public void onExit(View v);
}
