package com.lidong.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Replacement for the photo-picker library's preview: shows the chosen photo with a button that
 * drops it, and answers the paths left under "preview_result".
 */
public class PhotoPreviewActivity extends Activity {

    private ArrayList<String> paths;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra("extra_photos");
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        current = getIntent().getIntExtra("extra_current_item", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        // Unlike the library's preview, which pages through every photo, only the photo at the
        // given index is shown; an index past the end leaves the image empty.
        if (current < paths.size()) {
            image.setImageBitmap(BitmapFactory.decodeFile(paths.get(current)));
        }
        Button delete = new Button(this);
        delete.setText("Delete");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < paths.size()) {
                    paths.remove(current);
                }
                finish();
            }
        });
        layout.addView(delete);
        layout.addView(image);
        setContentView(layout);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("preview_result", paths));
        super.finish();
    }
}
