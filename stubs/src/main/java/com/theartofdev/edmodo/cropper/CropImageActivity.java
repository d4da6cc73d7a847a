// Stand-in for the Android-Image-Cropper library's com.theartofdev.edmodo.cropper.CropImageActivity (not served).
// No cropping screen: it finishes at once with RESULT_OK and the source image uri unchanged.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, source);
        setResult(RESULT_OK, result);
        finish();
    }
}
