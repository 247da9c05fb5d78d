/*
 * Uploads one local image file as a multipart POST to the image server and reports each stage to
 * an optional UploadListener. The constructor creates this task's own AndroidHttpClient and fires
 * onPrepare at once. performRequest then checks that the file exists, builds a progress-reporting
 * entity, fires onStart and executes the request. It maps the JSON reply to onSucess, onError or
 * onFail, and closes the client once the request is over or the file is found missing, so each
 * instance serves one upload. shutdown lets other code stop the client's connection manager.
 */
package com.sysavik.speed.network.upload;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.sysavik.speed.config.Config;
import com.sysavik.speed.network.NetworkTask;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ImageUploadTask extends NetworkTask
{
    private String serverPath;
    private String filePath;
    private UploadListener listener;
    private AndroidHttpClient httpClient;
    /**
     * Set in performRequest before any progress callback can run; a value of zero suppresses both
     * progress reports and onStart.
     */
    private long fileLength;

    public ImageUploadTask(String serverPath, String filePath,
            UploadListener listener)
    {
        this.serverPath = serverPath;
        this.filePath = filePath;
        this.listener = listener;
        // The argument to newInstance is the user-agent string, so the local file path is sent as
        // the User-Agent header.
        httpClient = AndroidHttpClient.newInstance(filePath);
        if (this.listener != null)
        {
            // onPrepare runs on the constructing thread, before performRequest can run.
            this.listener.onPrepare(filePath);
        }
    }

    @Override
    public int getTaskPriority()
    {
        return 8;
    }

    @Override
    public boolean performRequest() throws Exception
    {
        File file = new File(this.filePath);
        // A missing file skips the network entirely and goes to the else branch, which reports
        // onError.
        if (file != null && file.exists())
        {
            fileLength = file.length();
            // The server path is appended to Config.IMAGE_SERVER as is, so serverPath must supply
            // any separator the URL needs.
            HttpPost httpPost = new HttpPost(Config.IMAGE_SERVER + serverPath);
            MultipartEntityWithProgress reqEntity = new MultipartEntityWithProgress(
                    new MultipartEntityWithProgress.ProgressListener()
                    {
                        @Override
                        public void onProgress(long transferred)
                        {
                            if (listener != null && fileLength != 0)
                            {
                                // Multiplying before dividing keeps integer precision: 512000 of
                                // 2048000 bytes gives 51200000 / 2048000 = 25. The result is
                                // clamped to 0..100 whatever count the entity reports.
                                int percentage = (int) ((transferred * 100) / fileLength);
                                if (percentage < 0)
                                {
                                    percentage = 0;
                                }
                                if (percentage > 100)
                                {
                                    percentage = 100;
                                }
                                listener.onProgress(filePath, percentage);
                            }
                        }
                    });

            // The file is sent under the form field name "image".
            reqEntity.addPart("image", new FileBody(file));
            httpPost.setEntity(reqEntity);

            // Uses the same guard as the progress callback, so an empty file gets no onStart.
            if (listener != null && fileLength != 0)
            {
                listener.onStart(filePath);
            }

            try
            {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Any status other than 200 is reported as onFail without reading the body.
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    String uploadResult = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                    JSONObject resultObject = new JSONObject(uploadResult);
                    // optInt yields 0 when "code" is absent or not a number, which falls to
                    // onFail.
                    int code = resultObject.optInt("code");

                    // Code 1 means success, and the remote id and src are read from the "data"
                    // object.
                    if (code == 1)
                    {
                        JSONObject jsonObject = resultObject
                                .optJSONObject("data");
                        String imgPath = jsonObject.optString("src");
                        String imgId = jsonObject.optString("id");
                        // A success code with an empty "src" is reported as onError with the
                        // message "upload failed" (上传失败).
                        if (listener != null && !TextUtils.isEmpty(imgPath))
                        {
                            listener.onSucess(filePath, imgId, imgPath);
                        } else if (listener != null)
                        {
                            listener.onError(filePath, "上传失败");
                        }
                    } else if (listener != null)
                    {
                        listener.onFail(filePath);
                    }
                } else if (listener != null)
                {
                    listener.onFail(filePath);
                }
            } finally
            {
                // The client is closed once the request is over, whether or not it threw.
                // shutdown() stops its connection manager separately.
                if (httpClient != null)
                {
                    httpClient.close();
                }
            }
        } else
        {
            if (listener != null)
            {
                // The message is the local path followed by "file does not exist" (文件不存在).
                listener.onError(filePath, filePath + "文件不存在");
            }
            // With no file there was no request, so the client is closed here.
            httpClient.close();
        }
        // Returns true on every path that does not throw, including failures that were only
        // reported through the listener.
        return true;
    }

    /**
     * Unlike the close() calls in performRequest, this can be called from outside the task and
     * acts on the client's connection manager.
     */
    public void shutdown()
    {
        if (httpClient != null)
        {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Every callback receives the local file path given to the constructor as its key. Except for
     * onPrepare, each one runs on the thread that executes performRequest.
     */
    public interface UploadListener
    {
        void onPrepare(String path);

        void onStart(String path);

        void onProgress(String path, int progress);

        void onSucess(String path, String id, String imgPath);

        void onFail(String path);

        void onError(String path, String message);

        boolean contains(String path);

    }

    public String getFilePath()
    {
        return filePath;
    }
}
