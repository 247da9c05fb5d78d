/*
 * Extends the multipart entity so that, while its body is written, every write goes through a
 * counting stream. That stream reports the running byte total to the listener on the writing
 * thread.
 */
package com.sysavik.speed.network.upload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传时报告已写出字节数的 multipart 实体
 */
@SuppressWarnings("deprecation")
public class MultipartEntityWithProgress extends MultipartEntity {
    private final ProgressListener listener;

    public MultipartEntityWithProgress(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            // Fresh for each writeTo call, so a repeated write reports from zero again.
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Overridden so a chunk goes to the wrapped stream in one call, instead of
                // FilterOutputStream's default of one write(int) per byte, and progress is
                // reported once per chunk.
                out.write(b, off, len);
                transferred += len;
                listener.onProgress(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.onProgress(transferred);
            }
        });
    }

    public interface ProgressListener {
        void onProgress(long transferred);
    }
}
