/*
 * Downloads one URL to a file on a new background thread. The body is streamed into the path plus
 * ".tmp" and renamed to the final path only after the whole body was read. Nothing is reported
 * back: on a non-200 reply the thread just ends, and on any exception the temporary file is
 * deleted.
 */
package com.sysavik.speed.network.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把一个地址下载成文件（先写临时文件，完成后改名）
 */
public class FileDownloader {

    public static void download(final String url, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // E.g. "/x/a.apk" is written as "/x/a.apk.tmp", so a partial file never sits at
                // the final path.
                File tmp = new File(path + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200, redirects included, ends the download without
                    // creating a file.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        return;
                    }
                    if (tmp.getParentFile() != null) {
                        tmp.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // Streams and connection are closed whether or not the copy failed.
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // Reached only when the copy loop hit end of stream without throwing.
                    tmp.renameTo(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception during the copy leaves a partial temp file, which this removes.
                    tmp.delete();
                }
            }
        }, "FileDownloader").start();
    }
}
