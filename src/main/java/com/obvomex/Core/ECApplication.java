/*
 * The app's Application class. On startup it records itself and the app context in statics, sets
 * up the image loader, crash handler, app info and analytics, and registers lifecycle callbacks.
 * The callbacks count started activities to detect moves between background and foreground, and
 * report each move to the server. On a move to the foreground, if kickedOff is set, the app opens
 * the welcome screen. It also keeps a list of open activities so they can be finished together.
 */
package com.obvomex.Core;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.obvomex.Core.crash.CrashHandler;
import com.obvomex.frame.LoginFrame.ManBuWelcomeStartActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.frame.http.SslImageDownloader;
import com.obvomex.util.AppInfo;
import com.obvomex.util.HttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.qcloud.timchat.utils.Foreground;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ECApplication extends MultiDexApplication {

    /**
     * Filled by addActivity and emptied by onActivityDestroyed, so finished activities do not stay
     * referenced.
     */
    private List<Activity> activities = new LinkedList();

    private static ECApplication instance;
    /**
     * Returns the object stored by onCreate; if called before that, it creates and caches a new
     * one instead.
     */
    public static ECApplication getInstance(){
        if(instance==null){
            instance = new ECApplication();
        }
        return instance;
    }

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private void initImageLoader() {
        // Images are cached on disk under "ECSDK_Demo/image" with no size limit and MD5 file
        // names, and in a weak-reference memory cache that onLowMemory clears. Newest requests are
        // loaded first (LIFO), on three threads of lowered priority.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "ECSDK_Demo/image");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new SslImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir,null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void addActivity(Activity activity){
        activities.add(activity);
    }

    // 被踢状态
    public boolean kickedOff = false;

    /**
     * Read on the next move from background to foreground, which resets it to false after
     * redirecting.
     */
    public void setKickedOff(boolean value) {
        kickedOff = value;
    }

    /**
     * Activities started but not yet stopped; 0 means the app is in the background. Example: A
     * starts (0 to 1, foreground reported), B starts (1 to 2), A stops (2 to 1, nothing reported).
     */
    public int foregroundCount = 0;


    /**
     * Reports the "out" page, then finishes every tracked activity except MainActivity, leaving it
     * as the remaining screen.
     */
    public void logout(){
        //前台退出登录
        RequestHelper.uploadPage("out", "MenZhenAppoint");

        for (Activity activity:activities) {
            if(!activity.getClass().equals(MainActivity.class)) //MainActivity不关闭
                activity.finish();
        }
    }

    public void exitApp(){
        try {
            // Activities are finished first, then the process ends; System.exit runs in the catch
            // too, so the app exits even if a step throws.
            finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public void finishAllActivities(){
        for (Activity activity:activities) {
            activity.finish();
        }
    }

    public String wechatAppId = "YOUR_WECHAT_APP_ID";  //微信的分享Id
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialisation so that code run during setup can already use
        // getInstance and getAppContext.
        instance = this;
        appContext = getApplicationContext();
        Foreground.init(this);

        initImageLoader();
        CrashHandler.getInstance().init(this); //全局异常捕捉
        AppInfo.init(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.enableEncrypt(true);  //日志加密

        // Activity lifecycle callbacks became available in API level 14, so older devices skip the
        // foreground tracking.
        if (Build.VERSION.SDK_INT >= 14) {
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                    // Checked before the increment, so only a start from zero counts as coming to
                    // the foreground.
                    if(foregroundCount == 0) {
                        //后台切换到前台，
                        Log.i("应用程序", "后台切换到前台,bIsKickOff=" + kickedOff);
                        // Opens the welcome screen with isKickOff=true, clears the flag so this
                        // happens once, and finishes the activity being started; the foreground
                        // report below is still sent.
                        if(kickedOff) {
                            Intent intent = new Intent();
                            intent.setClass(activity,ManBuWelcomeStartActivity.class);
                            intent.setFlags(272662528);
                            intent.putExtra("isKickOff",true);

                            ECApplication.this.startActivity(intent);
                            ECApplication.this.setKickedOff(false);
                            activity.finish();
                        }

                        //切换到前台
                        String url = ApiUrls.baseUrl + "/public/api/switchUpload";
                        ContentValues params = new ContentValues();
                        params.put("userID", ApiUrls.illnessName);
                        params.put("userType", "illness");
                        params.put("switchType", "2");
                        params.put("switchPage", "");

                        RequestHelper.postParams(url, params, new HttpUtil.StringCallback() {
                            @Override
                            public void onRequestComplete(String response) {
                                Log.i("后台到前台", "onRequestComplete: " + response);
                            }
                        });
                    }
                    foregroundCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Decremented first, so reaching zero means the last started activity has just
                    // stopped.
                    foregroundCount--;
                    if(foregroundCount == 0){
                        //前台切换到后台
                        Log.i("应用程序", "前台切换到后台");
                        String url = ApiUrls.baseUrl + "/public/api/switchUpload";
                        ContentValues params = new ContentValues();
                        params.put("userID", ApiUrls.illnessName);
                        params.put("userType", "illness");
                        params.put("switchType", "1");
                        params.put("switchPage", "");

                        RequestHelper.postParams(url, params, new HttpUtil.StringCallback() {
                            @Override
                            public void onRequestComplete(String response) {
                                Log.i("前台到后台", "onRequestComplete: " + response);
                            }
                        });
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removing an activity that was never added does nothing.
                    activities.remove(activity);
                }
            });

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory trims the image memory cache.
        ImageLoader.getInstance().clearMemoryCache();
    }
}
