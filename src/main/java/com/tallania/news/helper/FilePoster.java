/*
 * Uploads one file as the raw body of an HTTP POST and returns the status code, appending the
 * response text to the caller's builder on success. A static flag lets another thread stop the
 * upload between 1024-byte chunks. A return of -2 means canceled and -1 means an exception was
 * caught.
 */
package com.tallania.news.helper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fenvedor.library.debug.DEBUG;

public class FilePoster {
    /**
     * Shared by every upload in the process, so cancel() stops whichever post is running. post
     * clears the flag on entry, so a cancel issued before post starts is lost.
     */
    static private volatile boolean isCanceled = false;

    static public void cancel() {
        isCanceled = true;
    }

    public static int post(String actionUrl, File file, StringBuilder out) {
        isCanceled = false;
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            int bytesRead = 0;
            int maxBufferSize = 1024;
            byte[] buffer = new byte[maxBufferSize];
            try (FileInputStream fis = new FileInputStream(file)) {
                // The flag is checked before each read, so a cancel takes effect after at most one
                // more chunk is written.
                while (!isCanceled && (bytesRead = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, bytesRead);
                }
            }
            if (isCanceled) {
                conn.disconnect();
                return -2;
            }
            final int ret = conn.getResponseCode();
            // A non-200 status, including other 2xx codes, is returned as it is without reading
            // the body, so out is left untouched.
            if (ret != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return ret;
            }
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String temp;
            String response = "";
            // readLine drops line breaks, so a multi-line response is joined into one line.
            while ((temp = reader.readLine()) != null) {
                response += temp;
            }
            reader.close();
            conn.disconnect();
            out.append(response);
            return ret;
        } catch (Exception e) {
            DEBUG.e("--------上传图片错误--------", e.getMessage());
        }
        return -1;
    }
}
