package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Replacement for the photo-picker library's preview intent: opens {@link PhotoPreviewActivity},
 * which answers the paths left under "preview_result".
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int position) {
        putExtra("extra_current_item", position);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra("extra_photos", paths);
    }
}
