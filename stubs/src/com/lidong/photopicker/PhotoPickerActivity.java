package com.lidong.photopicker;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Replacement for the photo-picker library's picker: lists the device's pictures, the ones
 * already chosen ticked, and answers the ticked paths (at most "max_select_count") under
 * "select_result".
 */
public class PhotoPickerActivity extends ListActivity {

    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("default_result");
        if (chosen != null) {
            for (String path : chosen) {
                if (!paths.contains(path) && new java.io.File(path).exists()) {
                    paths.add(path);
                }
            }
        }
        getListView().setChoiceMode(getIntent().getIntExtra("select_count_mode", 1) == 0
                ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // Rows show each file path as text with a tick box, not thumbnails as in the library's
        // picker grid.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; chosen != null && i < paths.size(); i++) {
            getListView().setItemChecked(i, chosen.contains(paths.get(i)));
        }
        Button done = new Button(this);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int max = getIntent().getIntExtra("max_select_count", 9);
                ArrayList<String> result = new ArrayList<String>();
                // Ticks past the limit are dropped, and the first max in list order are kept; the
                // library's picker refuses such a tick instead.
                for (int i = 0; i < paths.size() && result.size() < max; i++) {
                    if (getListView().isItemChecked(i)) {
                        result.add(paths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
                finish();
            }
        });
        getListView().addFooterView(done);
    }
}
