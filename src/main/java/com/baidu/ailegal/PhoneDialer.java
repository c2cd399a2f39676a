package com.baidu.ailegal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialer {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
