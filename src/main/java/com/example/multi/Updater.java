/*
 * Fetches an XML description of the newest build, keeps the raw text in private preferences, and
 * offers a download dialog when its version code is higher than the installed one. checkUpdate
 * downloads and parses on a new thread, stores the text only after it parsed, and posts showUpdate
 * to the main looper. getCachedInfo parses the stored text again, so a caller can pass the result
 * to showUpdate without going online. The public fields are read at call time: checkUpdate appends
 * xmlName, and the download button appends apkName, directly to baseUrl().
 */
package com.example.multi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import update.core.config.UpdateConfig;

/**
 * Checks the update server for a newer version. The server holds an XML file such as
 * <update><versionCode>2</versionCode><versionName>1.1</versionName><changes>...</changes></update>
 * and the apk next to it. The system property update.url, when set, replaces updateUrl.
 */
public class Updater {
    /**
     * Static, so every Updater shares it; it is appended to the base address to form the apk link.
     */
    public static String apkName;
    public String packageName;
    public String xmlName;
    /**
     * Base address that xmlName and apkName are appended to directly, so it has to end with its
     * own separator.
     */
    public String updateUrl;
    private final Context context;

    /** The newest version as the server describes it. */
    public static class UpdateInfo {
        public int versionCode;
        public String versionName = "";
        public String changes = "";
    }

    public Updater(Context context) {
        this.context = context;
    }

    /**
     * True only when an active network exists and reports connected; checkUpdate does not consult
     * it.
     */
    public boolean canCheckOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Downloads the XML off the main thread, caches it, then shows it on the main thread. */
    public void checkUpdate() {
        // The address is fixed before the thread starts, so later changes to the fields do not
        // affect this check.
        final String address = baseUrl() + xmlName;
        new Thread() {
            public void run() {
                try {
                    String xml = download(address);
                    final UpdateInfo info = parse(xml);
                    // Stored only after parse succeeded, so a body that fails to parse never
                    // replaces the cached copy; commit blocks until written, which here happens on
                    // the worker thread.
                    prefs().edit().putString("xml", xml).commit();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdate(info, true);
                        }
                    });
                } catch (IOException | XmlPullParserException | NumberFormatException e) {
                    // Any network, HTTP status, XML or number failure ends the check with just
                    // this warning: nothing is cached and no dialog appears.
                    Log.w("update", "check failed: " + e);
                }
            }
        }.start();
    }

    public boolean hasCachedInfo() {
        return prefs().contains("xml");
    }

    /** The cached info, or null when nothing is cached. */
    public UpdateInfo getCachedInfo() {
        String xml = prefs().getString("xml", null);
        if (xml == null) {
            return null;
        }
        try {
            return parse(xml);
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            // Stored text that no longer parses is reported as no cache, although hasCachedInfo
            // still returns true.
            return null;
        }
    }

    /** Shows the dialog when info is newer than the installed version; the download button only online. */
    public void showUpdate(UpdateInfo info, boolean online) {
        // installedVersionCode gives 0 when the package is not found, so any positive server code
        // then shows the dialog; with installed 3, a server code of 3 returns here and 4 shows the
        // dialog.
        if (info == null || info.versionCode <= installedVersionCode()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.changes)
                .setNegativeButton("关闭", null);
        // When not online, only the close button is added.
        if (online) {
            final String apkUrl = baseUrl() + apkName;
            builder.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Hands the apk address to an activity that handles viewing it, such as a
                    // browser, which does the download.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                }
            });
        }
        builder.show();
    }

    private String baseUrl() {
        // Falls back to updateUrl only when the property is unset; a property set to any value,
        // even an empty one, wins.
        return System.getProperty("update.url", updateUrl);
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * One preferences file per app name, so apps sharing this module keep separate caches.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("update_" + UpdateConfig.appName, Context.MODE_PRIVATE);
    }

    private static String download(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and each read wait at most 10000 ms before throwing, which checkUpdate
        // catches.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200 becomes an IOException carrying the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read reports nothing more; the whole body is held in
            // memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every thrown exception, releasing the connection.
            conn.disconnect();
        }
    }

    private static UpdateInfo parse(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        UpdateInfo info = new UpdateInfo();
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                // Cleared on every end tag, so text between a child's end and its parent's end is
                // ignored.
                tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
                // Trimmed, so whitespace around a value does not reach parseInt; a later repeat of
                // the same tag overwrites the earlier value.
                String text = parser.getText().trim();
                if (tag.equals("versionCode")) {
                    // A non-numeric versionCode throws NumberFormatException, which both callers
                    // catch; a missing one stays 0 and so does not beat an installed code of 0 or
                    // more.
                    info.versionCode = Integer.parseInt(text);
                } else if (tag.equals("versionName")) {
                    info.versionName = text;
                } else if (tag.equals("changes")) {
                    info.changes = text;
                }
            }
        }
        return info;
    }
}
