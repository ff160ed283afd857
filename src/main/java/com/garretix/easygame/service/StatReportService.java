/*
 * Runs statistics, play-history, error-report, ping and log-upload jobs on an IntentService worker
 * thread. Each static start method puts an action string into an Intent; four of the six also add
 * a serializable parameter map. onHandleIntent switches on that action and starts an asynchronous
 * Retrofit call through the shared MiscApi. Because the calls are enqueued, onHandleIntent returns
 * before any response arrives, and the callbacks only log, update history rows or delete the
 * temporary archive. The generic report and the ping report add the same device and build fields
 * before posting to ApiConfig.statUrl.
 */
package com.garretix.easygame.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garretix.easygame.base.BaseResponse;
import com.garretix.easygame.bean.HistoryPlay;
import com.garretix.easygame.bean.postbean.PostHistoryList;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.database.dao.PlayHistoryDao;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.net.ApiParams;
import com.garretix.easygame.net.api.MiscApi;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.easygame.util.FileUtils;
import com.garretix.easygame.util.NetworkUtils;
import com.garretix.sdk.common.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统计上报
 */
public class StatReportService extends IntentService {

    /**
     * Each action string selects one branch in onHandleIntent, and each start method sets exactly
     * one of them.
     */
    public static final String ACTION_REPORT = "com.garretix.easygame.ACTION_REPORT";
    public static final String ACTION_PING = "com.garretix.easygame.ACTION_PING";
    public static final String ACTION_UPLOAD = "com.garretix.easygame.ACTION_UPLOAD";
    public static final String ACTION_REPORT_HISTORY = "com.garretix.easygame.ACTION_REPORT_HISTORY";
    public static final String ACTION_REPORT_PLAY_ERR = "com.garretix.easygame.ACTION_REPORT_PLAY_ERR";
    public static final String ACTION_REPORT_SPECIAL_URL = "com.garretix.easygame.ACTION_REPORT_SPECIAL_URL";
    /**
     * EXTRA_PARAMS holds a HashMap, so it travels as a Serializable and is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_PARAMS = "extra_params";
    public static final String EXTRA_URL = "extra_url";

    /**
     * One API proxy per service object, built from the ApiClient singleton when the service is
     * created and shared by every branch.
     */
    MiscApi api = ApiClient.getInstance().createService(MiscApi.class);

    public StatReportService() {
        // The name labels the IntentService worker thread, which handles intents one at a time.
        super("StatReportService");
    }

    /**
     * Generic statistics event; the ACTION_REPORT branch adds the device fields to this map before
     * posting.
     */
    public static void startReport(Context context, HashMap<String, Object> params) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_REPORT);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    /**
     * An "install" (or "uninstall") event for a package, sent like startReport.
     */
    public static void reportInstall(Context context, String pkg, boolean installed) {
        // For example, installed=false starts from ApiParams.typeEvent("uninstall") and adds the
        // package name under "package".
        HashMap<String, Object> params = ApiParams.typeEvent(installed ? "install" : "uninstall");
        params.put("package", pkg);
        startReport(context, params);
    }

    /**
     * The error payload goes through reportBug as given, with no device fields added, and both
     * callbacks ignore the result.
     */
    public static void startPlayErrorReport(Context context, HashMap<String, Object> params) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_REPORT_PLAY_ERR);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    /**
     * The caller chooses the target URL; the branch posts params there and logs the action and URL
     * on any response.
     */
    public static void startSpecialUrlReport(Context context, String url, HashMap<String, Object> params) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_REPORT_SPECIAL_URL);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    /**
     * Carries no extras; the branch reads the signed-in user and the history rows from local
     * storage itself.
     */
    public static void startHistoryReport(Context context) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_REPORT_HISTORY);
        context.startService(intent);
    }

    /**
     * Carries no extras; the worker produces the data to report by calling NetworkUtils.pingRoute.
     */
    public static void startPing(Context context) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_PING);
        context.startService(intent);
    }

    /**
     * params supplies "date", which names the log file, and "device_id", which is prefixed to the
     * uploaded file name.
     */
    public static void startUpload(Context context, HashMap<String, Object> params) {
        Intent intent = new Intent(context, StatReportService.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread; a null intent does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_REPORT_HISTORY:
                    final String userId = TokenManager.getInstance().getUserId();
                    // History is sent only for a signed-in user; with no user id, no request is
                    // made.
                    if (TextUtils.isEmpty(userId)){
                        return;
                    }
                    final PlayHistoryDao dao = new PlayHistoryDao(this);
                    // The rows from findNonLocal form the batch; an empty list ends the branch
                    // without a request.
                    List<HistoryPlay> list = dao.findNonLocal();
                    if (list.size() < 1) {
                        return;
                    }
                    PostHistoryList postHistoryList = new PostHistoryList(userId, list);
                    api.reportPlayedCache(postHistoryList).enqueue(new Callback<BaseResponse<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                            // Only a body reporting success calls updateIsLocal(false); a failed
                            // or empty response leaves the stored rows unchanged.
                            if (response.body() != null && response.body().isSuccess()) {
                                Log.d("statistics", "历史列表上传成功");
                                // This runs after onHandleIntent has returned, so dao is captured
                                // as a final local for use in the callback.
                                dao.updateIsLocal(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                            Log.d("statistics", "历史列表上传失败" + t.getMessage());
                        }
                    });
                    break;
                case ACTION_REPORT_PLAY_ERR: {
                    // Unchecked cast; startPlayErrorReport wrote this extra as a HashMap.
                    final Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS);
                    api.reportBug(params).enqueue(new Callback<BaseResponse<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        }
                    });
                    break;
                }
                case ACTION_REPORT_SPECIAL_URL: {
                    final Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS);
                    final String url = intent.getStringExtra(EXTRA_URL);
                    // onResponse logs success for any HTTP status because it does not inspect the
                    // body; onFailure does nothing.
                    api.postToUrl(url, params).enqueue(new Callback<BaseResponse<Object>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                            Logger.info("statistics", action + " success, " + url);
                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {

                        }
                    });
                    break;
                }
                case ACTION_REPORT: {
                    Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS);
                    // With no map, the report is skipped entirely.
                    if (params != null) {
                        try {
                            // The common fields are written into the caller's map and overwrite
                            // any keys of the same name; device_id is added only when TokenManager
                            // returns a non-empty one.
                            params.put("imei", DeviceUtil.getImei());
                            params.put("model", Build.MODEL);
                            params.put("ak", "YOUR_ACCESS_KEY");
                            params.put("android_version", Build.VERSION.RELEASE);
                            params.put("app_version", 358);
                            params.put("timestamp", DeviceUtil.currentTimeSeconds());
                            params.put("channel", "tencent");
                            params.put("build_type", "release");
                            if (!TextUtils.isEmpty(TokenManager.getInstance().getDeviceId()))
                                params.put("device_id", TokenManager.getInstance().getDeviceId());
                            // The stat endpoint is read with Callback<Void>, so only the outcome
                            // of the call is logged.
                            api.reportStat(ApiConfig.statUrl, params).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    Logger.info("statistics", action + " success");
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {

                                }
                            });
                        } catch (Exception ex) {
                            // An exception while adding fields or building the call is logged with
                            // the event's "type" value, and no request is sent.
                            ex.printStackTrace();
                            Logger.error("statistics", params.get("type") + " report error: " + ex.getMessage());
                        } finally {
                            params.clear();
                        }
                    }
                    break;
                }
                case ACTION_PING:
                    try {
                        // pingRoute runs synchronously on this worker thread; a null result means
                        // nothing is reported.
                        HashMap<String, Object> params = NetworkUtils.pingRoute();
                        if (params != null) {
                            // These are the same common fields as in ACTION_REPORT, added to the
                            // ping result and posted to the same stat URL.
                            params.put("imei", DeviceUtil.getImei());
                            params.put("model", Build.MODEL);
                            params.put("ak", "YOUR_ACCESS_KEY");
                            params.put("android_version", Build.VERSION.RELEASE);
                            params.put("app_version", 358);
                            params.put("timestamp", DeviceUtil.currentTimeSeconds());
                            params.put("channel", "tencent");
                            params.put("build_type", "release");
                            if (!TextUtils.isEmpty(TokenManager.getInstance().getDeviceId()))
                                params.put("device_id", TokenManager.getInstance().getDeviceId());
                            api.reportStat(ApiConfig.statUrl, params).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    Logger.info("statistics", action + " success");
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {

                                }
                            });
                        }
                    } catch (Exception ex) {
                        // A failure while pinging or building the request is only printed.
                        ex.printStackTrace();
                    }
                    break;
                case ACTION_UPLOAD: {
                    final Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra(EXTRA_PARAMS);
                    // The text log sits in the directory of Logger's log file and is named by the
                    // date param; for example, date "x" resolves to that directory's x.txt.
                    File file = new File(new File(Logger.logFilePath()).getParent(), params.get("date") + ".txt");
                    // If there is no log for that date, nothing is uploaded.
                    if (!file.exists()) {
                        return;
                    }

                    // The archive is written next to the text log, with the same base name and a
                    // .gz suffix.
                    String zipPath = file.getParent() + File.separator + params.get("date") + ".gz";

                    try {
                        FileUtils.zipFile(file, zipPath);
                        // file points at the archive only after zipping succeeds; if zipping
                        // throws, the plain .txt file is uploaded instead.
                        file = new File(zipPath);
                        Logger.debug("zipFile", "zip file success");
                    } catch (Exception e) {
                        Logger.logCrash("zipFileError", e);
                    }

                    // The file goes into the multipart part "data", named with device_id, a dash
                    // and the file name; for example, device id d and x.gz give d-x.gz.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("data", params.get("device_id") + "-" + file.getName(), requestBody);
                    api.uploadLogs(ApiConfig.logsUrl, body).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // The archive is deleted whether the upload succeeds or fails; the
                            // original .txt log is left in place.
                            FileUtils.deleteFile(zipPath);
                            Logger.debug("upload", "onResponse :" + response.code());
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            FileUtils.deleteFile(zipPath);
                            Logger.debug("upload", "onFailure :" + t.getMessage());
                        }
                    });
                    break;
                }
            }

        }
    }
}
