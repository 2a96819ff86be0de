/*
 * Runs one queued multipart HTTP upload as an Android WorkManager job. doWork reads a task id from
 * the input data, loads the stored JSON request for it, and parses it into an
 * HttpUploadJobPayload. createEntity then builds a form from the payload body and processed image
 * files, sends it through OkHttp with a progress-reporting body, and logs analytics. The status
 * code picks one of three paths. Success emits a success event to React Native, caches the
 * returned JSON and deletes the stored request. A 409 or 410 drops the cached entity and fails the
 * job. Any other status bumps the stored retry count and retries. A Firebase Performance trace
 * spans the whole run and records counts, status and timings.
 */
package com.meltavel.loaddoc.jobScheduler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltavel.loaddoc.analytics.AnalyticsModule;
import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.schema.HttpUploadJobPayload;
import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.schema.RemoteFile;
import com.meltavel.loaddoc.utils.NetworkModule;
import com.meltavel.loaddoc.utils.ProgressRequestBody;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.common.base.Stopwatch;
import com.google.common.io.Files;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker that performs a single upload attempt per run; the Result returned from doWork tells
 * WorkManager whether to finish, drop or reschedule the job.
 */
public class HttpUploadWorker extends Worker {

  /**
   * Prefix of the task tag sent with every JavaScript event, giving for example
   * "HttpUploadJob:abc:POST".
   */
  public static final String TAG = "HttpUploadJob";
  /**
   * Input-data key holding the task id; doWork reads the same "PAYLOAD" key as a literal string.
   */
  public static final String EXTRA_PAYLOAD = "PAYLOAD";
  public static final String FOREGROUND_CHANNEL_ID = "100";
  public static final Integer FOREGROUND_NOTIFICATION_ID = 100;

  /**
   * Name of the performance trace that wraps doWork; the constants below are the attribute and
   * metric keys written into that trace.
   */
  public static final String JOB_TIME = "upload_job_time";
  public static final String QUEUE_TIME = "queue_wait_time";
  public static final String REQUEST_TIME = "total_request_time";
  public static final String RETRY_COUNT = "retry_count";
  public static final String ATTACHMENT_COUNT = "attachment_count";
  public static final String REQUEST_METHOD = "request_method";
  public static final String UPLOAD_STATUS = "upload_status";
  public static final String UPLOAD_STATUS_MESSAGE = "upload_status_message";
  public static final String REQUEST_SUCCEEDED = "upload_task_success";

  /**
   * Sent as the Accept header, so the server is asked for a JSON reply, which handleComplete
   * parses.
   */
  private static final String APPLICATION_JSON = "application/json; charset=utf-8";

  /**
   * Part content types chosen from the processed file's extension in addFileToMultipartBody, with
   * JPEG as the fallback.
   */
  private static final MediaType JPEG = MediaType.parse("image/jpeg");
  private static final MediaType WEBP = MediaType.parse("image/webp");
  private static final MediaType PNG = MediaType.parse("image/png");

  private final EntityCache entityCache;
  private final FileCache fileCache;
  private final Gson gson;
  private final OkHttpClient client;
  private final ReactApplicationContext reactContext;
  private final HttpUploadJobRequests httpUploadJobRequests;

  /**
   * Set by doWork from the parsed payload and read later by logUploadedEventToAnalytics, so it is
   * empty until a payload has been parsed in this run.
   */
  private String method;
  private NetworkModule networkModule;


  /**
   * Takes its caches, HTTP client and request store as arguments, so WorkManager's default
   * reflective factory, which only supplies (Context, WorkerParameters), cannot build it; a custom
   * factory has to.
   */
  public HttpUploadWorker(@NonNull Context appContext,
                          @NonNull ReactApplicationContext reactContext,
                          @NonNull WorkerParameters params,
                          EntityCache entityCache,
                          FileCache fileCache,
                          Gson gson,
                          OkHttpClient client,
                          HttpUploadJobRequests httpUploadJobRequests,
                          NetworkModule networkModule) {
    super(appContext, params);
    this.entityCache = entityCache;
    this.fileCache = fileCache;
    this.gson = gson;
    this.client = client;
    this.reactContext = reactContext;
    this.httpUploadJobRequests = httpUploadJobRequests;
    this.method = "";
    this.networkModule = networkModule;
  }

  @NonNull
  @Override
  public Result doWork() {
    String taskId = null;
    var payload = getInputData();
    var entity = "";
    var trace = FirebasePerformance.getInstance().newTrace(HttpUploadWorker.JOB_TIME);

    trace.start();

    var stopwatch = Stopwatch.createStarted();
    var eventProps = new HashMap<String, Object>();
    try {
      // The input data carries only the task id; the full request JSON lives in
      // httpUploadJobRequests. A null id is turned into an empty string so the lookup never
      // receives null.
      var payLoadInput = payload.getString("PAYLOAD");
      if (payLoadInput == null) {
        payLoadInput = "";
      }
      taskId = payLoadInput ;
      var requestJSon = httpUploadJobRequests.getJobRequest(taskId);
      // A missing or empty stored request returns failure rather than retry, so WorkManager drops
      // the job instead of rerunning it.
      if (requestJSon == null || requestJSon.isEmpty()) {
        Log.error("[HttpUploadWorker.doWork]empty payload:entity=%s,tagId=%s", entity, taskId);
        return Result.failure();
      }
      var jobPayLoad = gson.fromJson(requestJSon, HttpUploadJobPayload.class);
      entity = jobPayLoad.getEntityId();
      method = jobPayLoad.getMethod();
      trace.putAttribute(HttpUploadWorker.RETRY_COUNT, String.valueOf(jobPayLoad.getRetryCount()));
      trace.putAttribute(HttpUploadWorker.ATTACHMENT_COUNT, String.valueOf(jobPayLoad.getFiles().size()));
      trace.putAttribute(HttpUploadWorker.REQUEST_METHOD,method);
      // Queue wait is now minus the scheduled start; for example, a job scheduled at 1,000 ms that
      // runs at 4,500 ms records 3,500 ms.
      Long scheduledAt = jobPayLoad.getStartTime();
      if (scheduledAt != null) {
        trace.putMetric(QUEUE_TIME, (new Date()).getTime() - scheduledAt);
      }

      eventProps.put("uniqueId",entity);
      eventProps.put("taskId",taskId);
      eventProps.put("method",method);
      eventProps.put("retryCount",String.valueOf(jobPayLoad.getRetryCount()));
      eventProps.put("attachmentCount",String.valueOf(jobPayLoad.getFiles().size()));
      // Network errors thrown here as IOException skip the status handling below and land in the
      // catch block, which returns retry.
      var response = createEntity(jobPayLoad, eventProps);
      Log.info("[HttpUploadWorker.doWork] entity=%s,method=%s, response=%s, taskId=%s",
          entity,
          method,
          String.valueOf(response.code()),
          taskId);

      trace.putAttribute(HttpUploadWorker.UPLOAD_STATUS, String.valueOf(response.code()));


      // The three branches map the status to WorkManager results: 2xx succeeds, 409 or 410 fails
      // permanently, and everything else is retried.
      if (response != null && response.isSuccessful()) {
        handleComplete(response , jobPayLoad);
        trace.putAttribute(HttpUploadWorker.REQUEST_SUCCEEDED, "YES");
        if (scheduledAt != null) {
          trace.putMetric(REQUEST_TIME, (new Date()).getTime() - scheduledAt);
        }
        return Result.success();
      } else if (response != null && (response.code() == 409 || response.code() == 410)) {
        handleConflict(response,jobPayLoad);
        var body = response.body();
        if (body != null) {
          String error;
          try {
            // string() consumes the body; if reading fails, the body object's own text is stored
            // as the trace message instead.
            error = body.string();
          } catch (IOException e) {
            error = body.toString();
          }
          if (error != null) {
            trace.putAttribute(HttpUploadWorker.UPLOAD_STATUS_MESSAGE, error);
          }
          body.close();
        }
        trace.putAttribute(HttpUploadWorker.REQUEST_SUCCEEDED, "NO");
        if (scheduledAt != null) {
          trace.putMetric(REQUEST_TIME, (new Date()).getTime() - scheduledAt);
        }
        return Result.failure();
      } else {
        // handleError always throws, so the retry result actually comes from the catch block
        // below.
        handleError(response,jobPayLoad,taskId);
        return Result.retry();
      }
    } catch (Throwable e) {
      Log.error(e, "[HttpUploadWorker.doWork] Failed to create entity %s; will retry", entity);
      trace.putAttribute(HttpUploadWorker.UPLOAD_STATUS_MESSAGE, e.getMessage());
      // ResponseException comes from handleError after an HTTP failure that createEntity has
      // already reported, so only other errors are logged as WorkManager_do_work_error.
      if (!(e instanceof ResponseException)) {
        eventProps.put("error", e.getMessage());
        AnalyticsModule.analyticLog("WorkManager_do_work_error",eventProps);
      }

      return Result.retry(); // retry on any error
    } finally {
      Log.debug("[HttpUploadWorker.doWork] Entity %s task executed in %s", entity, stopwatch);
      if (trace != null) {
        trace.stop();
      }
    }
  }

  @Override
  public void onStopped() {
    super.onStopped();
  }

  /**
   * Sends one analytics event per request, named Upload_Entity or Upload_Document with _Successful
   * or _Failed appended. Any exception, such as a missing JSON field, is caught and logged, so
   * analytics problems never change the upload result.
   */
  private void logUploadedEventToAnalytics(HttpUploadJobPayload jobPayLoad, Response response, int imageSize, Map<String,Object> event) {
    try {
      var eventType = "Upload_Entity";
      // Expects the payload body to hold an "entity" field whose string value is itself JSON.
      var entityString = jobPayLoad.getBody().getAsJsonObject().get("entity").getAsString();

      event.put("responseCode",response.code());

      // Only POST requests inspect the entity for document details; this uses the method field
      // that doWork has set.
      if (method.equalsIgnoreCase("POST")) {
        final JsonObject entity = Serializers.jsonStrToGson(entityString);
        var mixins = entity.getAsJsonObject("mixins");
        var isDocument = false;

        final JsonArray activeMixins = mixins.getAsJsonArray("active");
        // The entity counts as a document when any active mixin's entityId matches the fixed id,
        // compared case-insensitively.
        for (var mixin : activeMixins) {
          var mixinEntity = mixin.getAsJsonObject().get("entityId").getAsString();
          if (mixinEntity.equalsIgnoreCase("11111111-0000-0000-0000-000000000011")) {
            isDocument = true;
          }
        }

        if (isDocument) {
          var document = entity.getAsJsonObject("document");
          var documentType = document.getAsJsonPrimitive("name").getAsString();
          var files = jobPayLoad.getFiles();
          if (!files.isEmpty()) {
            var imageWidth = files.get(0).getWidth();
            var imageHeight = files.get(0).getHeight();
            event.put("imageWidth",imageWidth);
            event.put("imageHeight",imageHeight);
            // Integer division truncates before the final division by 100.0; for example, 4032 ×
            // 3024 = 12,192,768, which becomes 1219 and then 12.19 megapixels.
            event.put("imageMP",imageWidth*imageHeight/10000/100.0);
          }
          // Gson's array is re-parsed as an org.json JSONArray so the last active mixin can be
          // read by index as the documentType.
          var activeMixinsArray = new JSONArray(activeMixins.toString());
          event.put("documentName",documentType);
          event.put("documentType",activeMixinsArray.get(activeMixinsArray.length()-1));
          eventType = "Upload_Document";
        }
      }
      // Built before the callback because the anonymous Promise captures it; for example,
      // "Upload_Document_Failed".
      var eventName = String.format("%s_%s",eventType,response.isSuccessful() ? "Successful" : "Failed");
      // Every resolve and reject overload logs the same event exactly once. Only resolve with a
      // non-null map adds the Wi-Fi and mobile traffic counters first.
      networkModule.getNetworkStatistics(new Promise() {
        @Override
        public void resolve(Object value) {
          var networkResult = (WritableMap)value;
          if (networkResult != null) {
            Log.debug("rx %f tx %f", networkResult.getDouble("rxWifi"), networkResult.getDouble("txWifi"));
            event.put("txWifi",networkResult.getDouble("txWifi"));
            event.put("rxWifi",networkResult.getDouble("rxWifi"));
            event.put("txMobile",networkResult.getDouble("txMobile"));
            event.put("rxMobile",networkResult.getDouble("rxMobile"));
            event.put("txWifiMonthToDate",networkResult.getDouble("txWifiMonthToDate"));
            event.put("rxWifiMonthToDate",networkResult.getDouble("rxWifiMonthToDate"));
            event.put("txMobileMonthToDate",networkResult.getDouble("txMobileMonthToDate"));
            event.put("rxMobileMonthToDate",networkResult.getDouble("rxMobileMonthToDate"));
          }
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, String message) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, Throwable throwable) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(Throwable throwable) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(Throwable throwable, WritableMap userInfo) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, Throwable throwable, WritableMap userInfo) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
          AnalyticsModule.analyticLog(eventName,event);
        }

        @Override
        public void reject(String message) {
          AnalyticsModule.analyticLog(eventName,event);
        }
      });
    } catch (Exception e) {
      Log.error(e, "Unable to log to analytics ");
    }
  }

  /**
   * Each payload body entry becomes a text form part via getAsString, so every body value must be
   * a JSON primitive. Each attached image becomes a file part.
   */
  private Response createEntity(HttpUploadJobPayload jobPayLoad, Map<String, Object> eventProps) throws IOException {

    var builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    for (var entry : jobPayLoad.getBody().entrySet()) {
      builder.addFormDataPart(entry.getKey(), entry.getValue().getAsString());
    }
    // Sums the byte lengths of the image parts actually attached, for the imagesSize analytics
    // property.
    int imagesSize = 0;
    for (var image : jobPayLoad.getFiles()) {
      imagesSize += addFileToMultipartBody(builder, image);
    }
    var entity = jobPayLoad.getEntityId();
    var taskId = jobPayLoad.getTaskId();
    var method = jobPayLoad.getMethod();

    eventProps.put("imagesSize",imagesSize);

    // Wrapping the multipart body lets upload progress reach JavaScript through
    // progressRequestListener while the bytes are written.
    var body = new ProgressRequestBody(builder.build(), progressRequestListener(entity, taskId, method));
    // The stored access token is sent as the Authorization header exactly as saved in the payload.
    var request = new Request.Builder()
        .addHeader("Authorization", jobPayLoad.getAccessToken())
        .addHeader("Accept", APPLICATION_JSON)
        .url(jobPayLoad.getUrl())
        .method(jobPayLoad.getMethod(), body)
        .build();

    // Runs synchronously on the worker thread through Firebase's OkHttp wrapper, which records
    // network metrics. Analytics are logged before the response is returned, and that logging does
    // not read the response body.
    var response = FirebasePerfOkHttpClient.execute(client.newCall(request));
    logUploadedEventToAnalytics(jobPayLoad, response, imagesSize, eventProps);
    return response;
  }

  /**
   * Skips non-image files, contributing 0 bytes. The file passed to the form is the one returned
   * by fileCache post-processing, using the first source URI when one exists. Both the part name
   * and the filename are "file:<uniqueId>". A missing output file is logged and skipped, and the
   * upload proceeds without it.
   */
  public int addFileToMultipartBody(MultipartBody.Builder builder, Image image) {
    if (image.getFileType() != RemoteFile.FileType.IMAGE) {
      return 0;
    }

    var imageKey = String.format("file:%s", image.getUniqueId());
    String originalUri = image.getUri().toString();
    String sourceUri = null;
    if (image.getSource()!=null && image.getSource().size()>0) {
      sourceUri = image.getSource().get(0).getUri().toString();
    }
    var outFile = fileCache.postImageProcessingForFile(originalUri, sourceUri,image);
    if (outFile != null && outFile.exists()) {
      var extension = Files.getFileExtension(outFile.getName());
      var mediaType = HttpUploadWorker.JPEG;
      // The extension match is case-sensitive; anything other than exactly "webp" or "png",
      // including "jpg" or "PNG", is sent as JPEG.
      if (extension.equals("webp")) {
        mediaType = HttpUploadWorker.WEBP;
      } else if (extension.equals("png")) {
        mediaType = HttpUploadWorker.PNG;
      }
      builder.addFormDataPart(imageKey, imageKey,
          RequestBody.create(mediaType, outFile));
      // The file length is cast to int, so a file over Integer.MAX_VALUE bytes would not be
      // reported accurately.
      return (int)outFile.length();
    } else {
      Log.error(new IllegalArgumentException("File missing"),
          "[HttpUploadWorker.addFileToMultipartBody]unable to find image: image=%s", originalUri);
    }
    return  0;
  }

  /**
   * Each progress callback becomes an HTTPRequestProgress event carrying the entity id, task id,
   * task tag and progress value.
   */
  private ProgressRequestBody.Listener progressRequestListener(String entity, String taskId, String method) {
    return (progress) -> {
      var params = new WritableNativeMap();
      params.putString("entityId", entity);
      params.putString("taskId", taskId);
      params.putString("taskTag", eventTaskTag(entity, method));
      params.putDouble("progress", progress);
      emitEvent("JobSchedulerModule::HTTPRequestProgress", params);
    };
  }

  private void emitEvent(String eventName, WritableMap params) {
    // Events are silently dropped when no React instance is active, for example while the app's
    // JavaScript is not running.
    if (reactContext != null && reactContext.hasActiveReactInstance()) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(eventName, params);
    }
  }


  /**
   * The two try blocks are separate so that a response that cannot be parsed, or a failure to emit
   * the event or cache the entry, still lets image unlocking and request deletion run.
   */
  private void handleComplete(Response response, HttpUploadJobPayload jobPayLoad) {
    var entityId = jobPayLoad.getEntityId();
    var taskId = jobPayLoad.getTaskId();
    var method = jobPayLoad.getMethod();
    Log.info("[HttpUploadWorker.handleComplete]completed:taskId=%s,entityId=%s",
        taskId,
        entityId
    );
    try {
      var jsonString = response.body().string();
      var json = new JSONObject(jsonString);
      var data = Serializers.convertJsonToMap(json);
      var params = new WritableNativeMap();
      params.putString("entityId", entityId);
      params.putString("taskId", taskId);
      params.putString("taskTag", eventTaskTag(entityId, method));
      params.putMap("data", data);
      emitEvent("JobSchedulerModule::HTTPRequestSuccess", params);

      // Add json to entity database
      entityCache.insertEntry("entity",json);
    } catch (Exception e) {
      Log.info(e.getMessage());
    }
    try {
      // Only this success path unlocks the entity's pending images and deletes the stored request
      // for the task.
      fileCache.unlockPendingImages(entityId,taskId);
      httpUploadJobRequests.deleteJobRequest(taskId);
    } catch (Exception e) {
      Log.info(e.getMessage());
    }
  }

  /**
   * Removes the locally cached entity and emits HTTPRequestConflict with the actual status, either
   * 409 or 410, so JavaScript can react to the rejected entity.
   */
  private void handleConflict(Response response, HttpUploadJobPayload jobPayLoad) {
    var entityId = jobPayLoad.getEntityId();
    var taskId = jobPayLoad.getTaskId();
    var method = jobPayLoad.getMethod();
    Log.warn("[HttpUploadWorker.handleConflict] HTTP/409 Conflict when creating document %s; will not retry",
        entityId);
    entityCache.deleteEntries("entity", Arrays.asList(entityId));
    var params = new WritableNativeMap();
    params.putString("entityId", entityId);
    params.putString("taskId", taskId);
    params.putString("taskTag", eventTaskTag(entityId, method));
    params.putInt("statusCode", response.code());
    emitEvent("JobSchedulerModule::HTTPRequestConflict", params);
  }

  /**
   * Saves the payload with its retry count incremented under the same task id, so the next run
   * reads the new count. It then always throws: IllegalStateException for a null response,
   * otherwise ResponseException.
   */
  private void handleError(Response response, HttpUploadJobPayload jobPayLoad, String taskId) {
    var entityId = jobPayLoad.getEntityId();
    if (response == null) {
      throw new IllegalStateException("OkHttpClient provided a null response, unknown!");
    }
    int retryCount = jobPayLoad.getRetryCount();
    jobPayLoad.setRetryCount(retryCount + 1);
    var payload = gson.toJson(jobPayLoad);
    httpUploadJobRequests.updateJobRequest(taskId,payload);
    String error;
    var body = response.body();
    if (body != null) {
      try {
        error = body.string();
      } catch (IOException e) {
        error = body.toString();
      }
    } else {
      error = "";
    }
    Log.warn("[HttpUploadWorker.onError] OkHttpClient failure for entity id=%s, code=%s, reason=%s, retryCount=%s",
        entityId,
        response.code(),
        error,
        jobPayLoad.getRetryCount());
    // The message shows the count before the increment; for example, a stored count of 2 is saved
    // as 3 while the message says 2.
    throw new ResponseException(
        String.format("HTTP/%d Failed when creating document %s, retryCount %d; will retry", response.code(),
            entityId, retryCount));
  }

  /**
   * Combines TAG, entity id and HTTP method so JavaScript can match events to an upload.
   */
  private String eventTaskTag(String entityId, String method) {
    return String.format("%s:%s:%s", TAG, entityId, method);
  }

  /**
   * Marker type that lets doWork's catch block tell an HTTP failure from handleError apart from
   * other errors.
   */
  private static final class ResponseException extends RuntimeException {
    ResponseException(String msg) {
      super(msg);
    }
  }
}
