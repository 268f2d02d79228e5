/*
 * Shows a square QR code for the text passed in the "params" extra. onCreate sizes the image view
 * from the screen, shows a loading dialog and starts a thread whose only job is to post a message
 * to qrHandler. The handler is created with the activity on the main thread; it encodes the
 * bitmap, puts it in the view and dismisses the dialog. onDestroy recycles the bitmap and drops
 * the dialog.
 */
package com.obvomex.userInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ScreenUtil;
import com.obvomex.views.LoadingDialog;
import com.zbar.lib.Encode.EncodingHandler;

import java.lang.ref.SoftReference;

public class CreateUserQRActivity extends SlidingBaseFragmentActivity {
    private Bitmap qrBitmap = null;
    private ImageView qrImageView = null;
    private Context context = null;
    private String qrContent = null;
    private SoftReference<Bitmap> cachedBitmap = null;
    private LoadingDialog loadingDialog;
    int screenHeight = 0;
    int qrSize = 0;
    Runnable qrRunnable = new Runnable() {
        @Override
        public void run() {
            // Only signals. The encoding runs in qrHandler's handleMessage on the looper of the
            // thread that constructed the activity.
            CreateUserQRActivity.this.qrHandler.sendEmptyMessage(msgNone);
        }
    };
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            createQRCode();
            showQRCode();
        }
    };

    private void initLoadingDialog() {
        this.loadingDialog = new LoadingDialog(context, getString(R.string.loading_waiting));
        this.loadingDialog.setCancelable(true);
    }

    private void initQRView() {
        Intent localIntent = getIntent();
        if (localIntent == null) {
            finish();
            return;
        }
        String str = localIntent.getStringExtra("params");
        // An empty extra is kept as null and handed to the encoder as it is.
        if (TextUtils.isEmpty(str))
            this.qrContent = null;
        else
            this.qrContent = str;
        // The side equals the smaller screen dimension less 40, so a 1080×1920 screen gives 1040.
        // Both fields end up holding that value, which is used for width and height alike.
        this.qrSize = ScreenUtil.getScreenWidth(this.context);
        this.screenHeight = ScreenUtil.getScreenHeight(this.context);
        this.qrSize = (this.qrSize < this.screenHeight ? this.qrSize : this.screenHeight);
        this.qrSize -= 40;
        this.screenHeight = this.qrSize;
        this.qrSize = this.screenHeight;
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(this.qrSize, this.screenHeight);

        // 17 is Gravity.CENTER, which centers the image in its LinearLayout.
        localLayoutParams.gravity = 17;
        this.qrImageView.setLayoutParams(localLayoutParams);
    }

    public void applyRefreshListener() {
        ECApplication.getInstance().addActivity(this);
        RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.qrcodeTopBar);
        initViews(localRelativeLayout);
        setTitleText(getString(R.string.qrcode));
        this.context = this;
        this.qrImageView = ((ImageView) findViewById(R.id.iv_qr_image));
        initQRView();
    }

    public void startCreate() {
        initLoadingDialog();
        this.loadingDialog.show();
        new Thread(this.qrRunnable).start();
    }

    public void createQRCode() {
        try {
            // On WriterException, qrBitmap keeps its previous value and an error toast message is
            // sent to the base class handler.
            this.qrBitmap = EncodingHandler.createQRCode(this.qrContent, this.qrSize);
        } catch (WriterException localException) {
            localException.printStackTrace();
            DialogManager.sendHandlerMessage(this.handler, getString(R.string.create_qrcode_false), msgToast);
        }
    }

    void showQRCode() {
        // Tries once more if the first attempt left no bitmap. The view can still receive null.
        if (this.qrBitmap == null) {
            createQRCode();
        }

        this.qrImageView.setImageBitmap(this.qrBitmap);
        this.cachedBitmap = new SoftReference<>(this.qrBitmap);
        // loadingDialog was created in startCreate, which runs before any message can arrive.
        this.loadingDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_qr_layout);
        applyRefreshListener();
        setClickListeners();
        startCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after recycling so that nothing later draws the freed bitmap.
        if (this.qrBitmap != null) {
            this.qrBitmap.recycle();
            this.qrBitmap = null;
        }

        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }
}
