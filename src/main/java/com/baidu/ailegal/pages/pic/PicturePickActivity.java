/*
 * Opens the system image picker and hands its result straight to the caller, finishing as soon as
 * the picker returns.
 */
package com.baidu.ailegal.pages.pic;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.baidu.barouter.activity.BABaseActivity;

public class PicturePickActivity extends BABaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isFinishing()) {
            // Only a successful pick under request code 1098 forwards the picker's data intent;
            // any other outcome sets no result, so the caller sees RESULT_CANCELED.
            if (requestCode == 1098 && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
        }
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // ACTION_PICK on the external images collection returns the chosen image's content URI
            // in the data intent.
            Intent imageIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(imageIntent, 1098);
        } catch (Exception e) {
            e.printStackTrace();
            // No picker: the caller gets a cancelled result at once.
            finish();
        }

    }
}
