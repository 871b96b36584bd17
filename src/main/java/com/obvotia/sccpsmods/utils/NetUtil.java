/*
 * Downloads a mod archive and unpacks it, and also provides small stream, image and permission
 * helpers. downloadFile runs on its own thread and opens an HTTP or HTTPS connection chosen by the
 * URL scheme. It streams a 200 response into a .zip file under the public Downloads folder and
 * rejects the archive if any entry would land outside the target folder. Only after that check
 * does it hand the archive to Zip4jUtil for extraction. Writing there needs storage permission,
 * which verifyStoragePermissions checks and requests.
 */
package com.obvotia.sccpsmods.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obvotia.sccpsmods.downloadmod.ModInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class NetUtil {

    //工具类

    //将输入流形式数据转化为String字符串
    public static String is2String(InputStream is) {
        // Returns null if the reader cannot be built, an empty string if reading fails after it
        // starts, and otherwise all lines joined without separators and trimmed: lines "a" and " b
        // " give "a b". The stream is not closed here, so the caller keeps ownership of it.
        String string = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line;
            StringBuilder sb = new StringBuilder();
            string = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            string = sb.toString().trim();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;
    }

    public static Bitmap base64ToBitmap(String bs64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a supported image.
        byte[] imageBytes = Base64.decode(bs64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
    }

    /**
     * file_url is used as a folder name under Downloads/sosomods: the archive is saved there as
     * the info id plus .zip and extracted into the same folder. The method returns at once, and
     * failures are only printed.
     */
    public static void downloadFile(final Context context, final TextView textView, final String file_url, final ModInfoBean info, final Zip4jUtil.CallbackUnzipMonitor unzip_monitor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/sosomods";
                String path = dir + "/" + file_url;
                OutputStream os = null;
                HttpURLConnection urlConnection = null;
                try {
                    // The connection type is chosen by the URL's prefix: a URL starting with
                    // "https" goes through initHttps, and anything else goes through initHttp.
                    if (info.getDownsurl().startsWith("https")) {
                        urlConnection = initHttps(info.getDownsurl(), "GET");
                    } else {
                        urlConnection = initHttp(info.getDownsurl(), "GET");
                    }
                    int code = urlConnection.getResponseCode();
                    // Any other status writes nothing and skips extraction; the finally block
                    // still disconnects.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        File file = createFile(path, info.getId() + "");
                        os = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int hasRead = 0;

                        // Copied in 1 KB chunks; read returns -1 only at the end of the stream.
                        while ((hasRead = is.read(buffer)) != -1) {
                            os.write(buffer, 0, hasRead);
                        }
                        os.flush();
                        is.close();
                        // Checked before extracting: a bad entry throws IOException, which the
                        // catch below logs, so nothing is unpacked.
                        checkZipEntries(file, path);
                        Zip4jUtil.unZipFileWithProgress(file, path, unzip_monitor, false, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    try {
                        if (os != null) {
                            os.close();
                        }
                        System.out.println("success");
                    } catch (IOException e) {
                        System.out.println("fail");
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Both paths are canonical, so ".." segments and symbolic links are resolved before comparing.
     * A trailing separator on each keeps a sibling such as /d/p2 from matching /d/p. With destDir
     * /d/p, the entry "../q/a.txt" resolves to /d/q/a.txt/ and is rejected. The archive is closed
     * in finally even when an entry throws.
     */
    private static void checkZipEntries(File zip, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(destDir, name).getCanonicalPath() + File.separator;
                if (!target.startsWith(base)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zf.close();
        }
    }

    /**
     * Appends .zip to filename and reuses an existing file, which FileOutputStream later
     * truncates. If the folder or file cannot be created, the File is still returned, and opening
     * it for writing then throws.
     */
    public static File createFile(String parentDir, String filename) {
        File file = new File(parentDir + "/" + filename + ".zip");
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * connect() is called before returning, so the caller can read the response code straight
     * away. Both timeouts are 25 seconds, and doOutput is off because a GET sends no body.
     */
    private static HttpURLConnection initHttp(String urlStr, String requestMethod) throws IOException {
        HttpURLConnection urlConnection;
        int connectTime = 25 * 1000;
        int readTimeout = 25 * 1000;
        String contentType = "application/x-www-form-urlencoded";
        String ua = "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) chrome/33.0.1750.146 Safari/537.36";

        URL url = new URL(urlStr);
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(connectTime);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setRequestMethod(requestMethod);
        urlConnection.setRequestProperty("Content-Type", contentType);
        urlConnection.setRequestProperty("User-Agent", ua);
        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection.connect();
        return urlConnection;
    }

    private static HttpsURLConnection initHttps(String urlStr, String requestMethod) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException {
        HttpsURLConnection urlConnection;
        int connectTime = 25 * 1000;
        int readTimeout = 25 * 1000;
        String contentType = "application/x-www-form-urlencoded";
        String ua = "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.146 Safari/537.36";

        // Use the platform's default trust managers for certificate validation
        SSLContext sc = SSLContext.getInstance("SSL");
        // Null key managers mean no client certificate is offered.
        sc.init(null, null, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
        URL url = new URL(urlStr);
        urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setSSLSocketFactory(sslSocketFactory);
        urlConnection.setConnectTimeout(connectTime);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setRequestMethod(requestMethod);
        urlConnection.setRequestProperty("Content-Type", contentType);
        urlConnection.setRequestProperty("User-Agent", ua);
        urlConnection.setDoOutput(false);
        urlConnection.setDoInput(true);
        urlConnection.connect();
        return urlConnection;
    }


    /**
     * Request code handed to requestPermissions; the user's answer comes back to the activity's
     * onRequestPermissionsResult with this value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, though both storage permissions are requested. A
     * false result means the prompt has been shown and the answer arrives later, so the caller has
     * to try again after the grant.
     */
    public static boolean verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;

    }

}
