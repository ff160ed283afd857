/*
 * Downloads one file over HTTP into a ".tmp" file next to the target path, renames it to the
 * target once fully written, optionally checks its MD5 on a background thread, and reports
 * progress and the result to listeners on the main thread. An OkHttp interceptor wraps each
 * response body in ProgressResponseBody, whose source calls updateProgress as onResponse reads the
 * stream. The result then flows through handleResult to finishDownload, which posts a final
 * progress of 1.0 and then the result. While a download runs, later download calls only add their
 * listener. The reset posted after the result clears the listeners and the busy flag so the next
 * download can start.
 */
package com.garretix.easygame.update;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garretix.easygame.net.Result;
import com.garretix.easygame.util.FileUtils;
import com.garretix.easygame.util.Md5Util;
import com.garretix.sdk.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class FileDownloader {

    /**
     * Starts at -10 so the first read always passes the 0.005 step check in updateProgress.
     */
    private float lastProgress = -10F;
    private String tempPath = "";
    private Handler handler = null;
    private String expectedMd5 = "";
    private Call call = null;
    /**
     * True from the start of download until reset runs, either from cancel or after the result is
     * delivered.
     */
    private boolean downloading = false;

    /**
     * Listeners gathered from every download call made during one transfer; cleared by reset.
     */
    private ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();

    /**
     * Built lazily on first download and reused afterwards, so the progress interceptor is
     * installed once.
     */
    private OkHttpClient httpClient = null;

    //  progress response body
    private class ProgressResponseBody extends ResponseBody {

        /**
         * Passes content type and length through from the wrapped body; only the byte source is
         * replaced with one that counts bytes.
         */
        private ResponseBody body = null;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody) {
            body = responseBody;
        }

        @Override
        public MediaType contentType() {
            return this.body.contentType();
        }

        @Override
        public long contentLength() {
            return this.body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so repeated source() calls share one stream and one running
            // byte total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapProgress(this.body.source()));
            }
            return bufferedSource;
        }

        private Source wrapProgress(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // At end of stream read returns -1, which is counted as 0 so the total stays
                    // equal to the bytes received.
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    // With a content length of 2000 and 500 bytes read so far, this reports 0.25.
                    updateProgress(totalRead, body.contentLength());
                    return bytesRead;
                }
            };
        }
    }

    public void download(String dstPath, String packUrl, String md5, DownloadListener listener) {
        // A call made while busy joins the running transfer; its dstPath, packUrl and md5 are
        // ignored.
        if (downloading) {
            if (listener != null) {
                listeners.add(listener);
            }
            return;
        }

        downloading = true;

        // Bound to the main looper so all listener callbacks run on the UI thread.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        if (listener != null) {
            listeners.add(listener);
        }

        // For example, "/cache/a.apk" is written first as "/cache/a.apk.tmp".
        this.tempPath = dstPath + ".tmp";
        this.expectedMd5 = md5;

        Request request = new Request.Builder()
                .url(packUrl)
                .get()
                .build();

        // setup http client
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body()))
                                    .build();
                        }
                    }).build();
        }

        this.call = httpClient.newCall(request);
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors end the download with a null path.
                handleResult(new Result().fromException(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Any status other than 200, including 206, fails with that status as the result
                // code.
                if (code != HttpURLConnection.HTTP_OK) {
                    response.body().close();
                    handleResult(new Result().withCode(code), null);
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream out = null;
                // On success the file is still at the .tmp path; handleResult renames it.
                String finalPath = tempPath;
                Result result = null;
                try {
                    is = response.body().byteStream();
                    out = new FileOutputStream(tempPath);
                    // Each 1024-byte read pulls through the counting source, which drives the
                    // progress callbacks.
                    while ((len = is.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    result = new Result();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new Result().fromException(e);
                    finalPath = null;
                } finally {
                    // Both streams are closed whatever happened; errors while closing are only
                    // printed and do not change the result.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs on OkHttp's callback thread, not on the main thread.
                handleResult(result, finalPath);
            }
        });
    }

    /**
     * Stops the request, removes the partial .tmp file and resets state at once, so a new download
     * can start.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }

        FileUtils.deleteFile(tempPath);
        reset();
    }

    /**
     * On success, renames the .tmp file by stripping ".tmp" from the path (for example
     * "/cache/a.apk.tmp" becomes "/cache/a.apk"), then verifies the MD5 if one was given; failures
     * go straight to finishDownload.
     */
    private void handleResult(Result result, String path) {

        // Clears the finished call so a later cancel does not act on it.
        call = null;

        if (result.isSuccess()) {
            File f = new File(path);
            String finalPath = path.replace(".tmp", "");
            f.renameTo(new File(finalPath));

            // A null or empty expected MD5 skips verification.
            if (TextUtils.isEmpty(expectedMd5)) {
                finishDownload(result, finalPath);
            } else {
                // Hashing reads the whole file, so it runs on the AsyncTask pool; onPostExecute
                // then hands the result over on the main thread.
                new AsyncTask<String, Void, String>() {

                    @Override
                    protected String doInBackground(String... strings) {
                        String filePath = strings[0];
                        String md5 = Md5Util.fileMd5(filePath);
                        md5 = md5.toLowerCase();
                        // Both sides are lowercased, so the match ignores case; on a mismatch the
                        // file is deleted, the path becomes empty and the code becomes 104.
                        if (!expectedMd5.toLowerCase().equals(md5)) {
                            Logger.error("packdownload", "verify md5 fail");
                            FileUtils.deleteFile(filePath);
                            filePath = "";
                            result.setCode(104);
                        } else {
                            Logger.info("packdownload", "verify md5 succeed");
                        }
                        return filePath;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        finish(s);
                    }

                    protected void finish(String filePath) {
                        finishDownload(result, filePath);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, finalPath);
            }
        } else {
            finishDownload(result, path);
        }
    }

    /**
     * Listeners always see progress 1.0 before the result, even when the download failed.
     */
    private void finishDownload(Result result, String filePath) {
        notifyProgress(1.0f);
        notifyResult(result, filePath);
    }

    private void updateProgress(long readLen, long total) {
        float progress = readLen / (float) total;
        // Throttles updates to steps of at least 0.005: after 0.250 is sent, 0.253 is dropped and
        // 0.256 is sent.
        if (progress - lastProgress < 0.005F) {
            return;
        }

        lastProgress = progress;
        notifyProgress(progress);
    }

    private void notifyProgress(float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void notifyResult(Result result, String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadComplete(result, path);
                }
                // Runs after every listener has received the result, so downloading stays true
                // until then.
                reset();
            }
        });
    }

    /**
     * Returns per-download state to its starting values; the handler and the HTTP client are kept
     * for reuse.
     */
    private void reset() {
        listeners.clear();
        downloading = false;
        lastProgress = -10F;
        tempPath = "";
        expectedMd5 = "";
    }

}
