/*
 * Runs one of two logout jobs under WorkManager, chosen by the JOB_TYPE input string. Token
 * revocation first lists the unfinished upload work tagged with the upload worker's class name. It
 * loads each task's stored request from HttpUploadJobRequests and retries while any of them still
 * carries the token, and only then posts a revoke form. A samlRedirect value in the reply goes
 * into the output under PAYLOAD, the same key the session job reads its target URL from. Network
 * failures and most error statuses turn into retries, while 401 replies and missing input end as
 * failures.
 */
package com.meltavel.loaddoc.jobScheduler;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.schema.HttpLogoutJobPayload;
import com.meltavel.loaddoc.schema.HttpUploadJobPayload;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpLogoutWorker extends Worker {
  /**
   * Sent as the Accept header of the revoke call.
   */
  private static final String APPLICATION_JSON = "application/json; charset=utf-8";
  public static final String EXTRA_PAYLOAD = "PAYLOAD";
  public static final String EXTRA_JOB_TYPE = "JOB_TYPE";
  private final ReactApplicationContext reactContext;
  private final Gson gson;
  private final OkHttpClient client;
  /**
   * Only read here: looked up by task id to get each pending upload's JSON payload and its access
   * token.
   */
  private final HttpUploadJobRequests httpUploadJobRequests;

  public HttpLogoutWorker(@NonNull Context context,
                          @NonNull ReactApplicationContext reactApplicationContext,
                          @NonNull WorkerParameters workerParameters,
                          @NonNull Gson gson,
                          @NonNull OkHttpClient client,
                          @NonNull HttpUploadJobRequests httpUploadJobRequests) {
    super(context, workerParameters);
    this.reactContext = reactApplicationContext;
    this.gson = gson;
    this.client = client;
    this.httpUploadJobRequests = httpUploadJobRequests;
  }

  /**
   * Names stored in the JOB_TYPE input; doWork parses them with valueOf, so the input must match a
   * constant exactly, case included.
   */
  public enum JobType {
    REVOKE_AUTH_TOKEN,
    INVALIDATE_SAML_SESSION
  }

  @NonNull
  @Override
  public Result doWork() {
    // A missing or unknown JOB_TYPE makes valueOf throw here, before the switch is reached.
    JobType type = JobType.valueOf(getInputData().getString(EXTRA_JOB_TYPE));
    switch(type) {
      case REVOKE_AUTH_TOKEN:
        return this.revokeAccessToken();
      case INVALIDATE_SAML_SESSION:
        return this.invalidateIdpSession();
      default:
        Log.error("[HttpLogoutWorker.doWork] unsupported job type %s", type.name());
        return Result.failure();
    }
  }

  private Result revokeAccessToken() {
    String payload = getInputData().getString(EXTRA_PAYLOAD);
    HttpLogoutJobPayload logoutPayload = gson.fromJson(payload, HttpLogoutJobPayload.class);
    List<WorkInfo> httpUploadWorkInfoList;
    try {
      // get() blocks the worker thread until WorkManager returns the list; if the lookup throws,
      // the job is retried rather than revoking without the check.
      httpUploadWorkInfoList = WorkManager.getInstance()
        .getWorkInfosByTag(HttpUploadWorker.class.getCanonicalName())
        .get();
    } catch(Exception e) {
      return Result.retry();
    }

    // Retry later while an unfinished upload still uses the token being revoked
    for(WorkInfo workInfo : httpUploadWorkInfoList) {
      // Succeeded, failed or cancelled uploads no longer need the token, so they cannot hold up
      // revocation.
      if(workInfo.getState().isFinished()) {
        continue;
      }
      for (String tag : workInfo.getTags()) {
        // Matches the bare task id tag: 36 hex digits and dashes, the key of the stored request.
        String regex = "[a-fA-F0-9-]{36}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tag);
        if(!matcher.matches()) {
          continue;
        }
        // Because matches() requires the whole tag to fit the pattern, group(0) is the entire tag,
        // which is the task id.
        String taskId = matcher.group(0);
        String jobRequest = httpUploadJobRequests.getJobRequest(taskId);
        HttpUploadJobPayload payloadFromJobRequest = gson.fromJson(jobRequest, HttpUploadJobPayload.class);
        String accessToken = payloadFromJobRequest.getAccessToken();
        // Objects.equals also treats two null tokens as equal, which likewise leads to a retry.
        if(Objects.equals(accessToken, logoutPayload.getAccessToken())) {
          return Result.retry();
        }
      }
    }

    try {
      // The token field drops the first seven characters of the stored value, which is sent whole
      // as the Authorization header; for "Bearer abc" the field is "abc".
      RequestBody formBody = new FormBody.Builder()
        .add("client_id","YOUR_CLIENT_ID")
        .add("client_secret","YOUR_CLIENT_SECRET")
        .add("token",logoutPayload.getAccessToken().substring(7))
        .build();

      // The HTTP verb and URL come from the payload, and the form body is attached through
      // method() together with that verb.
      Request request = new Request.Builder()
        .addHeader("Authorization",logoutPayload.getAccessToken())
        .addHeader("Accept",APPLICATION_JSON)
        .method(logoutPayload.getMethod(),formBody)
        .url(logoutPayload.getUrl())
        .build();

      Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
      if(response.isSuccessful()) {
        Log.info("[HttpLogoutWorker.revokeAccessToken] revoked token successfully.");
      } else {
        // A 401 ends the job for good, and any other non-2xx status is retried. Both paths close
        // the response themselves because it is not in a try-with-resources block.
        if(response.code() == 401) {
          Log.error("[HttpLogoutWorker.revokeAccessToken] revoking token received 401, skipping");
          response.close();
          return Result.failure();
        }
        Log.error("[HttpLogoutWorker.revokeAccessToken] revoking token received %s, retrying", response.code());
        response.close();
        return Result.retry();
      }

      // string() reads the whole body and closes it. An empty body makes Gson return null, and the
      // check below then returns success with empty output.
      String responseString = response.body().string();
      JsonObject responseData = gson.fromJson(responseString, JsonObject.class);
      Data.Builder outputDataBuilder = new Data.Builder();
      if(responseData != null) {
        JsonElement samlRedirect = responseData.get("samlRedirect");
        if(samlRedirect != null) {
          outputDataBuilder.putString(EXTRA_PAYLOAD, samlRedirect.getAsString());
        }
      }
      return Result.success(outputDataBuilder.build());

    } catch(IOException e) {
      Log.error("[HttpLogoutWorker.revokeAccessToken] failed to run the job: %s", e.getMessage());
      return Result.retry();
    }
  }

  private Result invalidateIdpSession() {
    String absoluteUrl = getInputData().getString(EXTRA_PAYLOAD);
    // Without a URL there is nothing to call, so the job fails without a retry.
    if(absoluteUrl == null) {
      Log.error("[HttpLogoutWorker.invalidateIdpSession] no payload, skipping");
      return Result.failure();
    }
    Request request = new Request.Builder()
      .url(absoluteUrl)
      .build();

    // try-with-resources closes the response on every return path, including retry and failure.
    try (Response response = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
      if(this.redirectedSuccessfully(absoluteUrl, response)) {
        Log.info("[HttpLogoutWorker.invalidateIdpSession] succeeded");
        return Result.success();
      }
      // Server errors (5xx) are retried; other unsuccessful statuses, such as 4xx, fail the job.
      if(response.code() >= 500) {
        return Result.retry();
      }
      return Result.failure();
    } catch(IOException e) {
      Log.error("[HttpLogoutWorker.invalidateIdpSession] failed to run the job: %s", e.getMessage());
      return Result.retry();
    }
  }
  /**
   * Counts the logout as done when the final reply is 2xx, or when the call went through a 302
   * redirect whose target equals, ignoring case, the RelayState query value of the starting URL.
   * For example, a start URL with RelayState=X that redirects to X counts as success even if X
   * itself answers 404. priorResponse is only set when OkHttp followed a redirect or similar
   * follow-up.
   */
  private boolean redirectedSuccessfully(String absoluteUrl, Response response) {
    if (response.isSuccessful()) {
      return true;
    }
    String samlRedirectUrl = Uri.parse(absoluteUrl).getQueryParameter("RelayState");
    return response.priorResponse() != null &&
      response.priorResponse().code() == 302 &&
      samlRedirectUrl != null &&
      response.request().url().toString().equalsIgnoreCase(samlRedirectUrl);
  }
}
