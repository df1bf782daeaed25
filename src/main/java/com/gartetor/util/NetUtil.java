/*
 * Two static network helpers: one escapes a URL string one code point at a time, the other
 * downloads a file over HttpURLConnection with the app's User-Agent and 15 s timeouts. The
 * download returns false rather than throwing on a non-200 answer or an I/O error.
 */
package com.gartetor.util;

import android.util.Log;

import com.elnoren.other.util.ConstantModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class NetUtil {

    /**
     * Percent-encodes what a URL cannot carry (spaces, control and non-ASCII characters) and keeps
     * everything else, so the scheme, path and query stay as they are.
     */
    public static String encodeUrlParamter(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        url.codePoints().forEach(c -> {
            // Printable ASCII 0x21 to 0x7e is kept, '%' included, while space, control characters,
            // DEL and everything above are encoded from their UTF-8 bytes: "a b" becomes "a%20b"
            // and "é" becomes "%C3%A9".
            if (c > ' ' && c < 0x7f) {
                sb.appendCodePoint(c);
            } else {
                // URLEncoder writes a space as '+', which does not mean a space in a path, so it
                // is replaced with %20.
                sb.append(URLEncoder.encode(new String(Character.toChars(c)), StandardCharsets.UTF_8)
                        .replace("+", "%20"));
            }
        });
        return sb.toString();
    }

    /**
     * Fetches url to outPath. The file is written under another name and moved into place only
     * when the whole download succeeded.
     */
    public static boolean downloadCover(String url, String outPath) {
        File outFile = new File(outPath);
        File tmpFile = new File(outPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", ConstantModule.USER_AGENT);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any code but 200 returns false before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The result of mkdirs is not checked; if the folder cannot be made, opening the temp
            // file throws and the method returns false.
            outFile.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // The temp file is moved to outPath only after the copy has finished and both streams
            // are closed, so a cut-off download never appears under the real name; the rename's
            // result is returned.
            return tmpFile.renameTo(outFile);
        } catch (IOException e) {
            Log.w("NetUtil", "download failed: " + url, e);
            return false;
        } finally {
            // Runs on every path; after a successful rename the temp file is gone, so this only
            // removes what a failed download left behind.
            tmpFile.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
