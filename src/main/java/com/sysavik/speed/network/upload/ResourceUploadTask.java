/*
 * Uploads a file as a multipart POST to a full server URL and reports start, byte progress,
 * success and failure to a ResourceUploadCallback. Each notify helper calls the callback directly
 * when no Handler was given; otherwise it posts the call to that Handler so it runs on the
 * Handler's thread. performRequest drives the sequence: notifyStart, execute, then parse the JSON
 * reply into notifySuccess with the returned src, or into notifyFailure. A reply code of 2 also
 * opens the login screen and shows a toast. The HTTP client comes from HttpClientManager rather
 * than being created per task.
 */
package com.sysavik.speed.network.upload;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;

import com.sysavik.speed.network.NetworkTask;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ResourceUploadTask extends NetworkTask
{
    private Context context;
    private String serverUrl;
    private File file;
    private String filePath;
    /**
     * Read once in the constructor and passed as the progress total. It stays 0 if the file did
     * not exist at that moment.
     */
    private long fileLength = 0l;
    private ResourceUploadCallback listener;
    /**
     * Optional. When set, every listener call is posted to it instead of running on the thread
     * that performs the request.
     */
    private Handler handler;
    private AndroidHttpClient httpClient = null;

    public ResourceUploadTask(Context context, Handler handler,
            String filePath, String serverUrl, ResourceUploadCallback listener)
    {

        this.context = context;
        this.handler = handler;
        this.file = new File(filePath);
        this.serverUrl = serverUrl;
        this.filePath = filePath;
        if (file.exists())
        {
            this.fileLength = file.length();
        }

        this.listener = listener;
        // Taken from HttpClientManager. performRequest closes it after a response has been
        // handled.
        this.httpClient = HttpClientManager.getInstance().getHttpClient();
    }

    /**
     * 上传成功回调
     */
    private void notifySuccess(final String imgPath)
    {
        if (listener != null)
        {
            if (handler == null)
            {
                listener.onSuccess(filePath, imgPath);
            } else
            {
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listener.onSuccess(filePath, imgPath);
                    }
                });
            }
        }
    }

    private void notifyFailure()
    {
        if (listener != null)
        {
            if (handler == null)
            {
                // The task itself is passed as sender so the listener can tell which upload
                // failed.
                listener.onFailure(filePath, ResourceUploadTask.this);
            } else
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onFailure(filePath, ResourceUploadTask.this);
                    }
                });
            }
        }
    }

    private void notifyStart()
    {
        if (listener != null)
        {
            if (handler == null)
            {
                listener.onStart(filePath);
            } else
            {
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listener.onStart(filePath);
                    }
                });
            }
        }
    }

    @Override
    public int getTaskPriority()
    {
        // falls back to 2 when no upload priority is set
        int priority = getUploadPriority();
        // getUploadPriority returns 4 here, so the fallback of 2 applies only when a subclass
        // returns 0.
        return priority == 0 ? 2 : priority;
    }

    /**
     * Subclasses can override this to change the task priority. Returning 0 selects the default of
     * 2.
     */
    protected int getUploadPriority()
    {
        return 4;
    }

    /**
     * 上传进度回调
     */
    protected void reportProgress(final long transferred)
    {
        if (listener != null)
        {
            if (handler == null)
            {
                // Reports raw byte counts, not a percentage. The listener derives the ratio from
                // progress and total.
                listener.onProgress(filePath, (int) transferred,
                        (int) fileLength);
            } else
            {
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        listener.onProgress(filePath, (int) transferred,
                                (int) fileLength);
                    }
                });
            }
        }
    }

    @Override
    public boolean performRequest() throws Exception
    {
        HttpPost httpPost = new HttpPost(serverUrl);
        MultipartEntityWithProgress reqEntity = new MultipartEntityWithProgress(
                new MultipartEntityWithProgress.ProgressListener()
                {
                    @Override
                    public void onProgress(long transferred)
                    {
                        reportProgress(transferred);
                    }
                });
        // The file is sent under the form field name "resIds".
        reqEntity.addPart("resIds", new FileBody(file));
        httpPost.setEntity(reqEntity);

        try
        {
            // onStart is signalled before execute, so the listener receives it even when the
            // request then fails.
            notifyStart();
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                String result = EntityUtils.toString(
                        httpResponse.getEntity(), "UTF-8");
                JSONObject jsonObject = new JSONObject(result);
                int resultCode = jsonObject.optInt("code");
                // Code 1 means success, and the "src" of the "data" object is handed back as the
                // remote resource id.
                if (resultCode == 1)
                {
                    JSONObject data = jsonObject
                            .optJSONObject("data");
                    String imgPath = data.optString("src");
                    notifySuccess(imgPath);
                } else
                {
                    notifyFailure();
                    // The listener is told of the failure first. Code 2 then also opens the login
                    // screen with a toast saying the login expired or the account was signed in on
                    // another device.
                    if (resultCode == 2)
                    {
                        ActivityNavigator.openLogin(context);
                        ToastUtils.show(context, "登录过期或账号在其他设备登录!");

                    }
                }
            } else
            {
                notifyFailure();
            }
            // Reached only when neither execute nor parsing threw.
            if (httpClient != null)
            {
                httpClient.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            notifyFailure();
        }
        return true;
    }

    public interface ResourceUploadCallback
    {
        public void onStart(String path);

        public void onProgress(String path, long progress, long total);

        public void onFailure(String path, Object sender);

        public void onSuccess(String path, String remoteResId);
    }

}
