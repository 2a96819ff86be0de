/*
 * Bridges React Native calls to WorkManager. sendMultipartRequest checks local image files,
 * registers pending ones with the file cache, stores the upload payload under a fresh task id, and
 * enqueues an upload worker on a unique chain named by the task tag, so uploads that share a tag
 * run one after another. pendingJobsForEntityId later finds that work through the per-entity tag
 * and rebuilds job details from the metadata tag that JobMetadata.serialize wrote at enqueue time,
 * so the two formats must stay in step. logout enqueues a token-revocation worker, followed by a
 * session-invalidation worker when the endpoint mentions saml. Enqueue and query results reach
 * JavaScript from future callbacks run on the injected executor.
 */
package com.meltavel.loaddoc.jobScheduler;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.meltavel.loaddoc.analytics.AnalyticsModule;
import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.file.ImageFile;
import com.meltavel.loaddoc.schema.HttpLogoutJobPayload;
import com.meltavel.loaddoc.schema.HttpUploadJobPayload;
import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * React Native module that schedules HTTP upload and logout jobs
 * with WorkManager.
 */
public final class JobSchedulerModule extends ReactContextBaseJavaModule {

    /**
     * These event and task names reach JavaScript through getConstants under the keys listed
     * there; nothing in this class emits the events itself.
     */
    public static final String kHttpRequestConflict = "JobSchedulerModule::HTTPRequestConflict";
    public static final String kHttpRequestProgress = "JobSchedulerModule::HTTPRequestProgress";
    public static final String kHttpRequestSuccess = "JobSchedulerModule::HTTPRequestSuccess";
    public static final String kHTTPMultipartRequestTask = "HTTPMultipartRequest";

    private final FileCache fileCache;
    private final FileManager fileManager;
    private final Gson gson;
    /**
     * Keyed store for upload payload JSON; sendMultipartRequest writes each payload under its task
     * id before enqueuing, because the work input carries only that id.
     */
    private final HttpUploadJobRequests httpUploadJobRequests;
    /**
     * Executor that runs the enqueue and query future callbacks, so promise settlement and
     * analytics logging happen on it.
     */
    private final Executor enqueueExecutor;

    @Inject
    public JobSchedulerModule(
            final FileCache fileCache,
            final FileManager fileManager,
            final Gson gson,
            final HttpUploadJobRequests httpUploadJobRequests,
            final Executor enqueueExecutor,
            final ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.fileCache = fileCache;
        this.fileManager = fileManager;
        this.gson = gson;
        this.httpUploadJobRequests = httpUploadJobRequests;
        this.enqueueExecutor = enqueueExecutor;
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module among the native modules.
        return "JobSchedulerModule";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("HTTP_REQUEST_PROGRESS", kHttpRequestProgress);
        constants.put("HTTP_REQUEST_SUCCESS", kHttpRequestSuccess);
        constants.put("HTTP_REQUEST_CONFLICT", kHttpRequestConflict);
        constants.put("HTTP_MULTIPART_REQUEST_TASK", kHTTPMultipartRequestTask);

        return constants;
    }

    @ReactMethod
    public void resume() {
    }

    @ReactMethod
    public void pause() {
    }

    @ReactMethod
    public void sendMultipartRequest(
            final String method,
            final String accessToken,
            final String url,
            final String entityId,
            final ReadableMap json,
            final ReadableMap files,
            final ReadableArray dependsOnTags,
            final String tag,
            final Promise promise) {
        final String intEntityId = entityId;
        final HttpUploadJobPayload httpUploadJobPayload = new HttpUploadJobPayload();
        try {
            // An empty tag falls back to the entity id: tag "" with entityId "42" gives
            // "HttpUploadJob:42", while tag "photos" gives "HttpUploadJob:photos"; a null tag
            // throws here and the catch rejects the promise.
            final String taskTag = String.format("%s:%s", "HttpUploadJob", tag.isEmpty() ? intEntityId : tag);
            // Random id for this one job; the payload store key, the pending-image key, the
            // metadata tag and the key in pendingJobsForEntityId results all use it.
            final String taskId = UUID.randomUUID().toString();

            // The files map goes from form field name to an array of file objects, each carrying
            // uniqueId and uri; only the keys come from the HashMap copy, and the arrays are read
            // from the original map.
            final Iterator<String> fields = files.toHashMap().keySet().iterator();
            final List<ImageFile> images = new ArrayList<>();
            // Runs parallel to images: flag i says whether images[i] still has to be registered as
            // pending, and false marks a file the cache has already processed.
            final List<Boolean> pendingFlags = new ArrayList<>();
            while (fields.hasNext()) {
                final String fieldName = fields.next();

                final ReadableArray fileJson = files.getArray(fieldName);
                for (int i = 0; i < fileJson.size(); i++) {
                    final ReadableMap fileObject = fileJson.getMap(i);
                    final String fileId = fileObject.getString("uniqueId");
                    final String uri = fileObject.getString("uri");
                    // URI.create throws on a malformed uri, and a uri without a scheme gives a
                    // null scheme, so the comparison below throws; both cases end in the catch and
                    // reject the promise.
                    final URI imageUri = URI.create(uri);
                    final String imageScheme = imageUri.getScheme();
                    if (imageScheme.equalsIgnoreCase("https")) {
                        // Remote (https) files are skipped
                        continue;
                    }
                    // An id the file manager does not know is only logged and left out of the
                    // payload, so the request goes ahead with fewer files than it was given.
                    final ImageFile image = fileManager.getImage(fileId);
                    if (image != null) {
                        final File originalFile = image.getOriginal();
                        // A missing or unreadable original is accepted only if the cache marks it
                        // processed; it is then serialised without being registered as pending
                        // again.
                        if (!originalFile.exists() || !originalFile.canRead()) {
                            if (!fileCache.isFileProcessed(originalFile)) {
                                final Exception exception = new FileNotFoundException("Image file does not exist or is not readable");
                                Log.error(exception, "[JobSchedulerModule.sendMultipartRequest]entityId=%s,fileId=%s:unable to read image in file manager", intEntityId, fileId);
                                // Returning here, before the second loop, means a rejected request
                                // leaves no pending-image record and deletes no temp images.
                                promise.reject(exception);
                                return;
                            } else {
                                Log.info("[JobSchedulerModule.sendMultipartRequest]entityId=%s,fileId=%s:image is already processed", intEntityId, fileId);
                                images.add(image);
                                pendingFlags.add(false);
                            }
                        } else if (originalFile.length() <= 0) {
                            Log.error(new IllegalArgumentException("Image file was empty"), "[JobSchedulerModule.sendMultipartRequest]entityId=%s,fileId=%s:empty image in file manager", intEntityId, fileId);
                            promise.reject("ImageEmpty", "Image file was empty");
                            return;
                        } else {
                            // The image is recorded as pending only after every file has been
                            // checked.
                            images.add(image);
                            pendingFlags.add(true);
                        }
                    } else {
                        Log.warn("[JobSchedulerModule.sendMultipartRequest]entityId=%s,fileId=%s:unable to find image in file manager", intEntityId, fileId);
                    }
                }
            }

            // A pending image is recorded under this task id before its temp images are deleted
            // and it is serialised into the payload.
            for (int i = 0; i < images.size(); i++) {
                final ImageFile image = images.get(i);
                if (pendingFlags.get(i)) {
                    fileCache.insertPendingImage(intEntityId, taskId, image);
                    image.deleteTempImages();
                }
                // Every kept image, pending or not, enters the payload through its JSON with
                // extended attributes, converted to a Gson tree and then to the Image schema type.
                final Image payloadImage = Serializers.imageFromJson(Serializers.jsonObjectToGson(image.toJSONWithXAttrs()));
                httpUploadJobPayload.getFiles().add(payloadImage);
            }

            // The JSON body from JavaScript is kept as a Gson tree, so it is nested as an object
            // inside the payload JSON.
            final JsonObject body = Serializers.jsonObjectToGson(Serializers.readableMapToJson(json));
            httpUploadJobPayload.setTaskId(taskId);
            httpUploadJobPayload.setEntityId(intEntityId);
            httpUploadJobPayload.setMethod(method);
            httpUploadJobPayload.setAccessToken(accessToken);
            httpUploadJobPayload.setUrl(url);
            httpUploadJobPayload.setBody(body);

            // The worker runs only while a network connection is available.
            final Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            /* The full payload is stored in httpUploadJobRequests; only the task id
              is passed to the worker */
            final String payload = gson.toJson(httpUploadJobPayload);
            // WorkManager caps Data input at 10240 bytes, so a payload with many files might not
            // fit in the input, whereas the UUID key always does.
            httpUploadJobRequests.addJobRequest(taskId, payload);
            final Data data = new Data.Builder().putString("PAYLOAD", taskId).build();

            // The task id, task tag, entity tag and serialised metadata are all added as tags.
            // pendingJobsForEntityId rebuilds job details from the metadata tag alone. With linear
            // backoff the delay grows by 10 s per attempt, so the third retry waits 30 s.
            final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(HttpUploadWorker.class)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .addTag(taskId)
                    .addTag(taskTag)
                    .addTag(String.format("%s:%s", "HttpUploadJob", intEntityId))
                    .addTag(JobMetadata.builder()
                            .setEntityId(intEntityId)
                            .setTaskId(taskId)
                            .setMethod(method)
                            .build()
                            .serialize())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            // APPEND places this request after any unfinished work with the same unique name, so
            // uploads that share a task tag run one at a time in order; if an earlier one fails or
            // is cancelled, this one does too.
            final Operation workContinuation = WorkManager.getInstance(getReactApplicationContext())
                    .enqueueUniqueWork(taskTag, ExistingWorkPolicy.APPEND, workRequest);

            final Map<String, Object> eventProps = new HashMap<>();
            eventProps.put("uniqueId", entityId);
            eventProps.put("taskId", taskId);
            eventProps.put("taskTag", taskTag);
            eventProps.put("method", method);

            // The promise resolves with the task tag, not the task id, and only after WorkManager
            // confirms the enqueue; a failure goes to analytics with uniqueId, taskId, taskTag,
            // method and the error message.
            Futures.addCallback(workContinuation.getResult(), new FutureCallback<Operation.State>() {
                @Override
                public void onSuccess(final Operation.State result) {
                    Log.info("Task %s,%s enqueued.", taskTag, taskId);
                    eventProps.put("operationState", result.toString());
                    promise.resolve(taskTag);
                }

                @Override
                public void onFailure(final Throwable t) {
                    Log.error(t, "Task %s,%s failed to enqueue", taskTag, taskId);
                    eventProps.put("error", t.getMessage());
                    AnalyticsModule.analyticLog("WorkManager_enqueue_failed", eventProps);
                    promise.reject(t);
                }
            }, enqueueExecutor);

            // This log runs as soon as the callback is registered, so it can appear before the
            // enqueue outcome is logged.
            Log.info("[JobSchedulerModule.sendMultipartRequest] scheduling job:taskTag=%s,tagId=%s", taskTag, taskId);
        } catch (final Exception exception) {
            promise.reject(exception);
        }
    }

    @ReactMethod
    public void pendingJobsForEntityId(final String entityId, final Promise promise) {
        // Every upload carries this entity tag, whatever its task tag.
        final String taskTag = String.format("%s:%s", "HttpUploadJob", entityId);
        // WorkQuery.fromTags matches work that carries any of the given tags; with this single tag
        // it returns every upload enqueued for the entity, in any state.
        final WorkQuery workQuery = WorkQuery.Builder.fromTags(Arrays.asList(taskTag)).build();

        Futures.addCallback(WorkManager.getInstance(getReactApplicationContext()).getWorkInfos(workQuery), new FutureCallback<List<WorkInfo>>() {
            @Override
            public void onSuccess(final List<WorkInfo> workInfo) {
                final WritableMap jobs = new WritableNativeMap();

                for (final WorkInfo wi : workInfo) {
                    final WritableMap job = new WritableNativeMap();
                    final WorkInfo.State status = wi.getState();

                    // Succeeded jobs are dropped; enqueued, running, blocked, failed and cancelled
                    // ones are all reported.
                    if (status.equals(WorkInfo.State.SUCCEEDED)) {
                        continue;
                    }

                    // Only the metadata tag deserialises: the task id has no colon and any other
                    // tag does not start with "metadata", so the first match is the tag written at
                    // enqueue.
                    final Optional<String> metadata = wi.getTags().stream()
                            .filter(tag -> JobMetadata.deserialize(tag) != null)
                            .findFirst();

                    if (metadata.isPresent()) {
                        final JobMetadata data = JobMetadata.deserialize(metadata.get());
                        job.putString("entityId", data.entityId());
                        job.putString("taskId", data.taskId());
                        job.putString("method", data.method());
                        job.putString("status", status.toString());
                        // Jobs are keyed by task id, e.g. {"<taskId>": {entityId, taskId, method,
                        // status: "ENQUEUED"}}; an entity with no unfinished jobs resolves to an
                        // empty map.
                        jobs.putMap(data.taskId(), job);
                    }
                }
                promise.resolve(jobs);
            }

            @Override
            public void onFailure(final Throwable t) {
                Log.error(t, "Unable to get pending jobs for %s", entityId);
                promise.reject(t);
            }
        }, enqueueExecutor);
    }

    // No-op: resolves immediately
    @ReactMethod
    public void deleteDependenciesFor(final String entityId, final Promise promise) {
        promise.resolve(null);
    }

    @ReactMethod
    public void logout(final String accessToken, final String loginEndpoint, final Promise promise) {
        // nameUUIDFromBytes is deterministic, so the same token always gives the same unique work
        // name, and REPLACE below cancels a still-pending logout for that token before this one is
        // enqueued.
        final String taskId = UUID.nameUUIDFromBytes(accessToken.getBytes()).toString();
        final HttpLogoutJobPayload payload = new HttpLogoutJobPayload();

        payload.setMethod("POST");
        payload.setAccessToken(accessToken);
        payload.setUrl(loginEndpoint);

        final Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        final String json = gson.toJson(payload);
        // Unlike uploads, the logout payload JSON travels in the work input itself, and JOB_TYPE
        // selects what the worker does.
        final Data data = new Data.Builder()
                .putString("JOB_TYPE", HttpLogoutWorker.JobType.REVOKE_AUTH_TOKEN.name())
                .putString("PAYLOAD", json)
                .build();

        final OneTimeWorkRequest revokeTokenJob = new OneTimeWorkRequest
                .Builder(HttpLogoutWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build();

        WorkContinuation workContinuation = WorkManager.getInstance().beginUniqueWork(taskId, ExistingWorkPolicy.REPLACE, revokeTokenJob);

        // A login endpoint containing saml adds a second job chained after revocation; it carries
        // only JOB_TYPE and no payload, and WorkManager starts it only after the revoke job
        // succeeds.
        if (loginEndpoint.contains("saml")) {
            final Data invalidateSessionData = new Data.Builder()
                    .putString("JOB_TYPE", HttpLogoutWorker.JobType.INVALIDATE_SAML_SESSION.name())
                    .build();

            final OneTimeWorkRequest invalidateSessionJob = new OneTimeWorkRequest
                    .Builder(HttpLogoutWorker.class)
                    .setInputData(invalidateSessionData)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            workContinuation = workContinuation
                    .then(invalidateSessionJob);
        }

        // Nothing is scheduled until enqueue is called on the finished chain.
        final Operation workOperation = workContinuation.enqueue();

        // The promise resolves with null once the chain is accepted, not when the logout requests
        // finish.
        Futures.addCallback(workOperation.getResult(), new FutureCallback<Operation.State>() {
            @Override
            public void onSuccess(final Operation.State result) {
                promise.resolve(null);
            }

            @Override
            public void onFailure(final Throwable t) {
                promise.reject(t);
            }
        }, enqueueExecutor);
        Log.info("[JobSchedulerModule.logout] scheduling job:taskId=%s", taskId);
    }

    private String serializeMetadata(final ImmutableMap<String, String> metadata) {
        // Builds the same "metadata:entityId:taskId:method" string as JobMetadata.serialize from a
        // map's values; a missing key prints as null.
        return String.format("metadata:%s:%s:%s", metadata.get("entityId"), metadata.get("taskId"), metadata.get("method"));
    }

    @SuppressWarnings("unused")
    private Map<String, String> deserializeMetadata(final String data) {
        final String[] parts = data.split(":");
        if (parts.length != 4) {
            return ImmutableMap.of();
        }
        return ImmutableMap.of();
    }

    /**
     * Value type for the three fields packed into the metadata work tag; the AutoValue
     * implementation behind builder() supplies the accessors, equality and builder, and throws if
     * any value is null, so a null method from JavaScript makes sendMultipartRequest reject.
     */
    @AutoValue
    public static abstract class JobMetadata {

        @AutoValue.Builder
        abstract static class Builder {
            abstract Builder setEntityId(String value);

            abstract Builder setTaskId(String value);

            abstract Builder setMethod(String value);

            abstract JobMetadata build();
        }

        public abstract String entityId();

        public abstract String taskId();

        public abstract String method();

        public String serialize() {
            // For example, entityId 42, a UUID task id and method PUT give
            // "metadata:42:<uuid>:PUT"; deserialize relies on no field containing a colon.
            return String.format("metadata:%s:%s:%s", entityId(), taskId(), method());
        }

        public static JobMetadata deserialize(final String data) {
            // String.split drops trailing empty strings, so an empty method leaves three parts and
            // returns null; a colon inside any field gives more than four parts and also returns
            // null.
            final String[] parts = data.split(":");
            if (parts.length == 4 && parts[0].equals("metadata")) {
                return builder()
                        .setEntityId(parts[1])
                        .setTaskId(parts[2])
                        .setMethod(parts[3])
                        .build();
            } else {
                // Null marks a tag that is not metadata, and pendingJobsForEntityId relies on this
                // to pick out the metadata tag.
                return null;
            }
        }

        public String taskTag() {
            // Three-part form such as "HttpUploadJob:42:POST", built from the entity id and method
            // rather than from the caller's tag.
            return String.format("%s:%s:%s", "HttpUploadJob", entityId(), method());
        }

        static Builder builder() {
            return new AutoValue_JobSchedulerModule_JobMetadata.Builder();
        }

    }

}
