package com.obvomex.medicalhistory;

import android.os.Bundle;
import android.webkit.WebView;

import com.manbu.patient.R;
import com.obvomex.frame.UIFrame.SimpleWebActivity;

/**
 * The web-page screen of the records, reports, lessons and the user agreement: a page from the
 * net ("netUrlApi") or one shipped with the app ("localUrlApi", in the assets).
 */
public class SwipeBackMedicalHistoryActivity extends SimpleWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String localUrlApi = getIntent().getStringExtra("localUrlApi");
        if (localUrlApi != null) {
            ((WebView) findViewById(R.id.simple_webview)).loadUrl("file:///android_asset/" + localUrlApi);
        }
    }
}
