package com.baidu.ailegal.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.baidu.barouter.activity.BABaseActivity;

public class PicturePickActivity extends BABaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the 1098 used in onCreate. Only RESULT_OK is passed on;
        // otherwise the caller gets this activity's default result.
        if (!isFinishing() && requestCode == 1098 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
        try {
            // This activity only relays the picker result, so it finishes on any result.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1098);
        } catch (Exception e) {
            e.printStackTrace();
            // No picker: the caller gets a cancelled result at once.
            finish();
        }
    }
}
