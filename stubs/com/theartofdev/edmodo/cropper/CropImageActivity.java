// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry here
// serves: only what the app calls, written from its callers.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Plain stand-in for the crop screen: it has no cropping UI and at once returns the picked image
 * as it is (RESULT_OK with the image as data), or cancels when it was given none.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null) {
            setResult(RESULT_CANCELED);
        } else {
            // The library's screen returns a cropped copy instead.
            setResult(RESULT_OK, new Intent().setData(source));
        }
        finish();
    }
}
