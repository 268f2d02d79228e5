/*
 * Requests the medical-record categories for the current illnessId and lists them. The
 * showLoadingState override both shows the loading state and starts the request, so any call to it
 * reloads the list. The reply string arrives through the handler as msg.obj, and the handler then
 * shows the retry state, the empty state or the filled list.
 */
package com.obvomex.medicalhistory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;

import java.util.List;

/**
 * The medical record by category: how many of each category's questions are answered, with the
 * total first.
 */
public class ManbuMedicalHistoryClassificationClass extends SlidingBaseFragmentActivity {

    private ListView listView;

    /**
     * Created with the no-argument constructor, so it runs on the thread that created the
     * activity, which is the main thread. It does not check msg.what.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String reply = (String) msg.obj;
            // A null reply or the "false" reply means the request failed, so the user is offered a
            // retry.
            if (reply == null || reply.equals(ApiUrls.FALSE_VALUE)) {
                showRetryState();
                return;
            }
            @SuppressWarnings("unchecked")
            List<MedicalHistoryClassificationEntity> items =
                    (List<MedicalHistoryClassificationEntity>) new MedicalHistoryClassificationEntity().parseValue(reply);
            // A null from parseValue is treated as no data, which differs from a failed request.
            if (items == null) {
                showEmptyState();
            } else {
                setLoadingVisibility(View.GONE);
                listView.setAdapter(new ClassificationAdapter(ManbuMedicalHistoryClassificationClass.this, items));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipeback_patient_medicalhistorylayout);
        initViews((RelativeLayout) findViewById(R.id.manbuPatientMedicalHistoryActionBar));
        setTitleText("病历分类");
        listView = (ListView) findViewById(R.id.medicalHistoryListView);
        setClickListeners();
        setLoadingVisibility(View.VISIBLE);
        showLoadingState();
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
        // The reply is delivered to handler with the message code 2.
        RequestHelper.getWithHandler(ApiUrls.getMedicalHistoryClassificationUrl() + ApiUrls.illnessId, handler, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
