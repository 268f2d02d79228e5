/*
 * One shared instance makes picture captchas. Each getCaptchaBitmap call picks a new 4-character
 * code, stores it, and draws it on a 160 by 60 white bitmap with random dark colours, jitter and
 * four noise lines. getCode returns the code of the latest picture, so a user's input is compared
 * only after the picture is shown. Before the first picture, the code is empty.
 */
package com.obvomex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * A local picture captcha: each picture draws a new random code, which {@link #getCode()} returns.
 */
public class CaptchaManager {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static CaptchaManager instance;
    private final Random random = new Random();
    private String code = "";

    /**
     * Synchronized, so that two threads asking first still share one instance.
     */
    public static synchronized CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    public String getCode() {
        return code;
    }

    public Bitmap getCaptchaBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // Replaces the previous code, so an older picture no longer matches.
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(160, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        for (int i = 0; i < code.length(); i++) {
            // Each channel stays below 150, keeping the glyphs dark on the white ground.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start at x 15, 50, 85 and 120, each on a baseline between 40 and 54.
            canvas.drawText(String.valueOf(code.charAt(i)), 15 + i * 35, 40 + random.nextInt(15), paint);
        }
        // Lines of any colour run between random points, drawn after the text so they cross it.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(160), random.nextInt(60), random.nextInt(160), random.nextInt(60), paint);
        }
        return bitmap;
    }
}
