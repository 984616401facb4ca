/*
 * Serves one accepted socket connection as a tiny HTTP endpoint. run reads only the request line
 * and pulls android_scheme and lm_timestamp out of a /lkme? query; any failed check or exception
 * answers 204. A passing request is URL-decoded into an intent URI and normalized by
 * parseSchemeIntent. It is then resolved against installed activities and filtered by the device
 * brand/model lists from PrefHelper and by the target app's meta-data key. Finally it is stored in
 * PrefHelper and handed to SchemeLaunchTask on the main looper before a 200 is sent. Each response
 * closes the socket, so a handler serves a single request.
 */
package com.microquation.linkedme.android.socket;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.microquation.linkedme.android.referral.PrefHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到scheme请求,跳转应用
 */
public class SchemeSocketHandler implements Runnable {
    /**
     * Used for package lookups, PrefHelper access and comparing the resolved package with this
     * app's own package name.
     */
    Context context;
    /**
     * The connection this handler owns; whichever respond method runs writes to it and closes it.
     */
    private Socket socket;

    public SchemeSocketHandler(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
    }

    /**
     * 204：服务器成功处理了请求，但没有返回任何内容。
     */
    private void respondNoContent(Socket socket) {
        // Writes a bare HTTP/1.0 204 status line and header block with no body, then closes the
        // socket; an IOException here is only logged.
        try {
            PrintWriter output = new PrintWriter(socket.getOutputStream(), true);
            output.print("HTTP/1.0 204\r\n");
            output.print("Content type: application/json\r\n");
            output.print("\r\n");
            output.flush();
            socket.close();
        } catch (IOException e) {
            PrefHelper.DebugInner(e.getMessage());
        }
    }

    /**
     * 解析scheme,只允许以浏览器方式打开可被外部调起的页面
     */
    private static Intent parseSchemeIntent(String uri) throws URISyntaxException {
        // URI_INTENT_SCHEME lets parseUri read "intent:" style URIs as well as plain scheme URIs;
        // malformed input throws URISyntaxException, which run's outer catch turns into a 204.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the explicit component and, on API levels that have it, the selector forces
        // resolution through intent filters, and the added BROWSABLE category then matches only
        // activities whose filters declare it.
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        // Removes the read and write URI grant flags so the launched activity is not given access
        // to the intent's URIs through them.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }

    /**
     * Same response shape as respondNoContent but with status 200; run calls it only after the
     * launch task has been posted.
     */
    private void respondOk(Socket socket) {
        try {
            PrintWriter output = new PrintWriter(socket.getOutputStream(), true);
            output.print("HTTP/1.0 200\r\n");
            output.print("Content type: application/json\r\n");
            output.print("\r\n");
            output.flush();
            socket.close();
        } catch (IOException e) {
            PrefHelper.DebugInner(e.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            // Only the first line is read, e.g. "GET
            // /lkme?android_scheme=x%3A%2F%2Fa&lm_timestamp=100000 HTTP/1.1"; headers and any body
            // are ignored.
            String content = new BufferedReader(new InputStreamReader(socket.getInputStream()))
                    .readLine();
            if (content == null) {
                respondNoContent(socket);
                return;
            }
            // The capture starts at "android_scheme=" and stops at the first whitespace, so the
            // trailing protocol token of the request line is left out.
            String pattern = "\\/lkme\\?(android_scheme=\\S*)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(content);
            if (m.find() && m.groupCount() == 1) {
                String android_scheme = m.group(1);
                String[] schemes = TextUtils.split(android_scheme, "&");
                // At least two &-separated parts are needed because both android_scheme and
                // lm_timestamp must appear.
                if (schemes.length < 2) {
                    respondNoContent(socket);
                    return;
                }
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < schemes.length; i++) {
                    // Only parts that split into exactly one key and one value are kept, so a raw
                    // '=' inside a value drops that part; a repeated key keeps its last value.
                    String[] str = TextUtils.split(schemes[i], "=");
                    if (str.length == 2) {
                        map.put(str[0], str[1]);
                    }
                }
                if (!map.containsKey("android_scheme")) {
                    respondNoContent(socket);
                    return;
                } else if (!map.containsKey("lm_timestamp")) {
                    respondNoContent(socket);
                    return;
                }
                String scheme = map.get("android_scheme");
                if (TextUtils.isEmpty(scheme)) {
                    respondNoContent(socket);
                    return;
                }
                String time_stamp = map.get("lm_timestamp");
                if (TextUtils.isEmpty(time_stamp)) {
                    respondNoContent(socket);
                    return;
                }
                // The millisecond timestamp must lie from 500 ms before to 1000 ms after now: with
                // now at 100000, values 99500 through 101000 pass. A non-numeric value throws
                // NumberFormatException and ends in the catch's 204.
                if (Long.valueOf(time_stamp) < new Date().getTime() - 500
                        || Long.valueOf(time_stamp) > new Date().getTime() + 1000) {
                    respondNoContent(socket);
                    return;
                }
                // The scheme arrives percent-encoded inside the query and is decoded only after
                // every check; the raw timestamp is then appended back to it.
                scheme = URLDecoder.decode(scheme, "UTF-8");
                String uri = scheme + "&lm_timestamp=" + time_stamp;
                Intent launchIntent = parseSchemeIntent(uri);
                if (launchIntent != null) {
                    final PackageManager packageManager = context.getPackageManager();
                    // MATCH_DEFAULT_ONLY limits matches to activities whose filters also carry the
                    // DEFAULT category; no match means there is nothing to launch.
                    ResolveInfo info = packageManager.resolveActivity(launchIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (info == null) {
                        respondNoContent(socket);
                        return;
                    }
                    String packageName = info.activityInfo.packageName;
                    if (packageName == null) {
                        respondNoContent(socket);
                        return;
                    }
                    String device_brand = PrefHelper.getInstance(context).getDeviceBrand()
                            .toLowerCase();
                    String device_model = PrefHelper.getInstance(context).getDeviceModel()
                            .toLowerCase();
                    String start_type = PrefHelper.getInstance(context).getStartType()
                            .toLowerCase();
                    // All three lists are comma-separated and lower-cased, and startTypes lines up
                    // by index with brands.
                    String[] brands = TextUtils.split(device_brand, ",");
                    String[] models = TextUtils.split(device_model, ",");
                    String[] startTypes = TextUtils.split(start_type, ",");
                    boolean isCustomScheme = false;
                    String type = "0";
                    // A brand match both flags the device and takes the start type at the same
                    // index, e.g. brands "x,y" with types "1,2" on a "Y" device gives type "2"; a
                    // missing entry leaves "0".
                    for (int i = 0; i < brands.length; i++) {
                        if (TextUtils.equals(brands[i], Build.BRAND.toLowerCase())) {
                            isCustomScheme = true;
                            if (i < startTypes.length) {
                                type = startTypes[i];
                            }
                            break;
                        }
                    }
                    // A model match only sets the flag and never changes the start type.
                    for (int i = 0; i < models.length; i++) {
                        if (TextUtils.equals(models[i], Build.MODEL.toLowerCase())) {
                            isCustomScheme = true;
                            break;
                        }
                    }
                    // On a flagged device the resolved activity must belong to this app itself;
                    // any other package gets a 204.
                    if (isCustomScheme) {
                        if (TextUtils.equals(packageName, context.getPackageName())) {
                            isCustomScheme = true;
                        } else {
                            respondNoContent(socket);
                            return;
                        }
                    }
                    String hsKey = "";
                    // Another app must carry a 32-character key string in its application
                    // meta-data; for this app the key stays empty, so hs_from is appended with no
                    // value. A NameNotFoundException from getApplicationInfo also ends in the
                    // catch.
                    if (!TextUtils.equals(packageName, context.getPackageName())) {
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                                PackageManager.GET_META_DATA);
                        if (appInfo.metaData == null) {
                            respondNoContent(socket);
                            return;
                        } else {
                            hsKey = appInfo.metaData.getString("linkedme.sdk.key");
                            if (hsKey == null || hsKey.length() != 32) {
                                respondNoContent(socket);
                                return;
                            }
                        }
                    }
                    uri = uri + "&hs_from=" + hsKey;
                    // Parsing again makes the launched intent carry the appended hs_from
                    // parameter, and the same full URI is saved in PrefHelper.
                    launchIntent = parseSchemeIntent(uri);
                    if (PrefHelper.getInstance(context) != null) {
                        PrefHelper.getInstance(context).setHttpServerUriScheme(uri);
                    }
                    if (launchIntent != null) {
                        // The launch is posted to the main looper because run executes on whatever
                        // thread runs this Runnable; the 200 is written right after posting, so it
                        // can go out before the launch task runs.
                        Handler mainThread = new Handler(Looper.getMainLooper());
                        mainThread.post(new SchemeLaunchTask(this, type, launchIntent));
                        respondOk(socket);
                    } else {
                        respondNoContent(socket);
                    }
                } else {
                    respondNoContent(socket);
                }
            } else {
                respondNoContent(socket);
            }
        } catch (Exception e) {
            // Any exception along the way, including parse and number errors, answers 204 and logs
            // its message.
            respondNoContent(socket);
            PrefHelper.DebugInner(e.getMessage());
        }
    }
}
