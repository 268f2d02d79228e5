/*
 * Builds signed request URLs and sends GET, POST and multipart calls through HttpUtil and
 * AsyncHttpClient. Each response goes either to a StringCallback or, as a Message, to a Handler.
 * Most request methods pass their URL through buildUrl, which appends login, timestamp, token and
 * illness query parameters. Most also route each response through CrashHandler and
 * UserStatusHelper before the caller sees it. getBytes and getNormal send the URL untouched, while
 * isValid and fixUrl are standalone helpers for checking results and rewriting URLs.
 */
package com.obvomex.frame.http;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvomex.UserStatusHelper;
import com.obvomex.Core.crash.CrashHandler;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.util.AppInfo;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.EncryptUtil;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.PhoneValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Central network request helper for HTTP/HTTPS calls to the backend.
 */
public class RequestHelper {

    /**
     * Produces the signed query string from ApiUrls fields and a fresh timestamp, so two calls
     * made at different times give different URLs. For example, path "/a" yields
     * "/a?loginUserID=i_<illnessName>&timeStamp=<ts>&api_Token=<token>&type=2&operatorID=<illnessName>&illnessID=<illnessId>".
     */
    public static String buildUrl(String baseUrl, String path) {
        String timeStamp = DateUtils.getTimeStamp();
        // The token encrypts apiKey, pushChannel and the timestamp joined together. The same
        // timestamp is sent alongside it as timeStamp, so both must come from this one value.
        String api_Token = EncryptUtil.encrypt(ApiUrls.apiKey + ApiUrls.pushChannel + timeStamp);
        String user = "_" + ApiUrls.illnessName;
        String userIdKey = "loginUserID=i" + user;
        String timeKey = "&timeStamp=" + timeStamp;
        String tokenKey = "&api_Token=" + api_Token;
        String typeKey = "&type=2";
        String userKey = "&operatorID=" + ApiUrls.illnessName;
        String illnessKey = "&illnessID=" + ApiUrls.illnessId;
        String confirm = "";
        // Uses "&" when the path already has a query, so the signed parameters extend it instead
        // of starting a second "?".
        if (path.contains("?")) {
            confirm = "&";
        } else {
            confirm = "?";
        }

        String address = "";

        // A null baseUrl returns the path plus the query. Callers that pass "" instead get only
        // the query suffix, starting with "?" or "&", because "" + "" contributes nothing; they
        // then prepend the path themselves.
        if (baseUrl == null) {
            address = path + confirm + userIdKey + timeKey + tokenKey + typeKey + userKey + illnessKey;
        } else {
            address = baseUrl + baseUrl + confirm + userIdKey + timeKey + tokenKey + typeKey + userKey + illnessKey;
        }
        return address;
    }

    /**
     * Registers plain sockets for http on port 80 and the default SSL factory for https on port
     * 443, with browser-compatible hostname verification. Any exception during setup makes it
     * return null instead.
     */
    public static SchemeRegistry createSchemeRegistry() {
        SchemeRegistry registry = null;
        try {
            SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));
        } catch (Exception e) {
            registry = null;
        }
        return registry;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void uploadFile(File file, String url, ContentValues params, final HttpUtil.StringCallback callback) throws FileNotFoundException {
        RequestParams requestParams = new RequestParams();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            requestParams.put(key, params.getAsString(key));
        }
        String manbuUrl = buildUrl(null, url);
        // RequestParams reads the file here, which is why the method declares
        // FileNotFoundException.
        requestParams.put("file", file);
        AsyncHttpClient client = new AsyncHttpClient(createSchemeRegistry());
        client.post(manbuUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] hLog, byte[] bs, Throwable error) {
                callback.onRequestComplete("false");
            }

            @Override
            public void onSuccess(int i, Header[] hLog, byte[] bs) {
                callback.onRequestComplete(new String(bs));
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void postParams(String url, ContentValues params, final HttpUtil.StringCallback callback) {
        String urlSubfix = "";
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.getAsString(key);
            urlSubfix += key + "=" + PhoneValidator.encodeValue(value) + "&";
        }
        // Drops the trailing "&". Params must be non-empty: with no entries this substring call on
        // "" throws StringIndexOutOfBoundsException before the try block.
        urlSubfix = urlSubfix.substring(0, urlSubfix.length() - 1);
        String manbuUrl = buildUrl(null, url);
        try {
            HttpUtil.postAsync(manbuUrl, urlSubfix, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    // Every response first goes to CrashHandler and UserStatusHelper, in that
                    // order, before the caller sees it. The other senders repeat this sequence.
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    if (callback != null) {
                        callback.onRequestComplete(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void postWithHandler(String url, final Handler handler, ContentValues params, final int handlerWhat) {
        String urlSubfix = "";
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.getAsString(key);
            urlSubfix += key + "=" + PhoneValidator.encodeValue(value) + "&";
        }
        urlSubfix = urlSubfix.substring(0, urlSubfix.length() - 1);
        String manbuUrl = buildUrl(null, url);
        try {
            HttpUtil.postAsync(manbuUrl, urlSubfix, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    android.os.Message hMessage = handler.obtainMessage();
                    hMessage.what = handlerWhat;
                    hMessage.obj = result;
                    handler.sendMessage(hMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getWithHandler(String url, final Handler handler, final int handlerWhat) {
        if (url == null) {
            AppInfo.ensureInitialized();
        }
        // buildUrl with "" returns only the signed query suffix, which is appended to url. A null
        // handler drops the result and skips the response hooks.
        String params = buildUrl("", url);
        HttpUtil.getAsync(url + params, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                if (handler != null) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    android.os.Message hMessage = handler.obtainMessage();
                    hMessage.what = handlerWhat;
                    hMessage.obj = result;
                    handler.sendMessage(hMessage);
                }
            }
        });
    }

    public static void loadImage(String url, ImageView v) {
        ImageUtil.displayPhoto(url, v);
    }

    public static void getWithCallback(String path, final HttpUtil.StringCallback callback) {
        // Signs the path the same way as getWithHandler. The callback must be non-null, since it
        // is invoked without a check.
        final String manbuUrl = path + buildUrl("", path);

        Log.i("token=====", "getManbuDataFromCallBack: " + path);

        try {
            HttpUtil.getAsync(manbuUrl, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    callback.onRequestComplete(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the URL as given, with no signing and no response hooks, and hands the raw bytes to
     * the callback as an Object.
     */
    public static void getBytes(String Url, final ObjectCallback callback) {
        HttpUtil.getBytesAsync(Url, new HttpUtil.ByteArrayCallback() {
            @Override
            public void onBytesReceived(byte[] bytes) {
                callback.onObjectResult(bytes);
            }
        });
    }

    /**
     * Posts params unchanged as the body to the signed URL, with no encoding step, so the caller
     * must supply an already encoded string.
     */
    public static void postStringWithHandler(String url, String params, final Handler handler, final int handlerWhat) {
        String manbuUrl = buildUrl(null, url);
        try {
            HttpUtil.postAsync(manbuUrl, params, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    android.os.Message hMessage = handler.obtainMessage();
                    hMessage.what = handlerWhat;
                    hMessage.obj = result;
                    handler.sendMessage(hMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as postStringWithHandler but reports to an optional callback; a null callback still
     * lets the hooks run.
     */
    public static void postString(String url, String params, final HttpUtil.StringCallback callback) {
        String manbuUrl = buildUrl(null, url);
        try {
            HttpUtil.postAsync(manbuUrl, params, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    if (callback != null) callback.onRequestComplete(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this sends a GET request. Mismatched array lengths skip the request and
     * send code 3 through DialogManager instead.
     */
    public static void postArrayWithHandler(String url, String[] keyArray, String[] valueArray, final Handler handler, final int handlerWhat) {
        if (keyArray.length != valueArray.length) {
            DialogManager.sendHandlerMessage(handler, "", 3);
        } else {
            String attached = "";
            for (int i = 0; i < keyArray.length; i++) {
                // The pairs are appended straight after url with no separator, and buildUrl picks
                // "&" only when url already contains "?". The url is therefore expected to end
                // with "?": for example, "/x?" with a=1 gives "/x?a=1&loginUserID=...". Empty
                // arrays make the substring below throw.
                attached += keyArray[i] + "=" + Uri.encode(valueArray[i]) + "&";
            }
            attached = attached.substring(0, attached.length() - 1);
            String params = buildUrl("", url);
            HttpUtil.getAsync(url + attached + params, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    android.os.Message hMessage = handler.obtainMessage();
                    hMessage.what = handlerWhat;
                    hMessage.obj = result;
                    handler.sendMessage(hMessage);
                }
            });
        }
    }

    /**
     * Same GET construction as postArrayWithHandler. A length mismatch calls back at once with "",
     * which isValid treats as invalid.
     */
    public static void postArray(String url, String[] keyArray, String[] valueArray, final HttpUtil.StringCallback callback) {
        if (keyArray.length != valueArray.length) {
            callback.onRequestComplete("");
        } else {
            String attached = "";
            for (int i = 0; i < keyArray.length; i++) {
                attached += keyArray[i] + "=" + Uri.encode(valueArray[i]) + "&";
            }
            attached = attached.substring(0, attached.length() - 1);
            String params = buildUrl("", url);
            HttpUtil.getAsync(url + attached + params, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    callback.onRequestComplete(result);
                }
            });
        }
    }


    /**
     * Rejects null, "" and the literal "false"; the last matches the failure marker that
     * uploadFile reports.
     */
    public static boolean isValid(String result) {
        if (result == null || result.equals("") || result.equals("false")) {
            return false;
        } else {
            return true;
        }
    }

    public static String fixUrl(String urlString) {
        try {
            if (urlString.contains(ApiUrls.baseUrl)) {
                urlString = urlString.replace("https://", "http://");
                urlString = urlString.replace(":8082", "");
            }
        } catch (Exception e) {
            urlString = "";
        }
        return urlString;
    }

    /**
     * Sends the URL exactly as given, without signing. With a null handler the result is only
     * printed to standard output, and the response hooks are skipped.
     */
    public static void getNormal(String url, final Handler handler, final int handlerWhat) {
        if (url == null) {
            AppInfo.ensureInitialized();
        }
        Log.i("", "getManBuResDataNormalMethod: " + url);
        HttpUtil.getAsync(url, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                if (handler == null) {
                    System.out.println(result);
                } else {
                    CrashHandler.getInstance().onLoaderUrlReceived(result);
                    UserStatusHelper.handleNotBindResponse(result);
                    android.os.Message hMessage = handler.obtainMessage();
                    hMessage.what = handlerWhat;
                    hMessage.obj = result;
                    handler.sendMessage(hMessage);
                }
            }
        });
    }

    /**
     * Posts the given page content and page name, with fixed userID and userType fields, to the
     * dealPageUpload endpoint through postParams. The reply is only logged.
     */
    public static void uploadPage(String string, String pageName) {
        String upulURl = ApiUrls.baseUrl + "/public/api/dealPageUpload";
        ContentValues values = new ContentValues();
        values.put("userID", ApiUrls.illnessName);
        values.put("userType", "illness");
        values.put("", string);
        values.put("page", pageName);
        postParams(upulURl, values, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                Log.i("", "onRequestComplete: " + result);
            }
        });
    }
}
