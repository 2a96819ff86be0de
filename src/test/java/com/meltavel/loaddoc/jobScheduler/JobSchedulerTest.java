/*
 * Schedules uploads and logout through JobSchedulerModule as JavaScript does, then rebuilds each
 * scheduled worker from its WorkManager spec and runs doWork against a MockWebServer. Upload
 * checks cover the job name returned, pending jobs, the stored request, the file_cache status, the
 * entity cache and the events sent to JavaScript. For logout, the revoke and session-end workers
 * are run in order by hand, with the revoke's output passed into the session end. Every test gets
 * a fresh server, which is shut down after it.
 */
package com.meltavel.loaddoc.jobScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.meltavel.loaddoc.AppPieces;
import com.meltavel.loaddoc.configurator.ConfiguratorModule;
import com.meltavel.loaddoc.file.ImageFile;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Uploads and logout as JavaScript schedules them, their workers against a local server. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerTest {
    private final AppPieces pieces = new AppPieces();
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** sendMultipartRequest as JavaScript calls it, with one local image; answers its promise's value. */
    private Object send(String entityId, String tag, ImageFile image) throws Exception {
        AppPieces.Answer answer = new AppPieces.Answer();
        // When image is null, no files are sent. Otherwise the single entry carries the image's
        // uniqueId and its file URI.
        JavaOnlyArray files = image == null ? JavaOnlyArray.of() : JavaOnlyArray.of(JavaOnlyMap.of(
                "uniqueId", image.getUniqueId(), "uri", Uri.fromFile(image.getOriginal()).toString()));
        pieces.jobSchedulerModule.sendMultipartRequest("POST", "Bearer token", server.url("/entities").toString(),
                entityId, JavaOnlyMap.of("entity", "{}"), JavaOnlyMap.of("files", files), JavaOnlyArray.of(), tag,
                answer.promise);
        // The promise settles with the job name: HttpUploadJob: plus the entity id, or plus the
        // tag when one is given.
        return answer.get();
    }

    private ReadableMap pendingJobs(String entityId) throws Exception {
        AppPieces.Answer answer = new AppPieces.Answer();
        pieces.jobSchedulerModule.pendingJobsForEntityId(entityId, answer.promise);
        return (ReadableMap) answer.get();
    }

    /** The upload worker WorkManager would run for the entity's only pending job. */
    private Worker uploadWorker(String entityId) throws Exception {
        WorkInfo info = WorkManager.getInstance(pieces.app).getWorkInfosByTag("HttpUploadJob:" + entityId).get().get(0);
        // The worker gets the spec's input and tags, so it runs with what WorkManager would hand
        // it.
        return (Worker) pieces.worker(HttpUploadWorker.class, pieces.spec(info).input, info.getTags());
    }

    /** The events this module's jobs emitted to JavaScript since the last clear. */
    private static List<String> jobEvents() {
        // The list is filtered to this module's event names, and the copy is taken while holding
        // the list's lock.
        synchronized (StandInCatalystInstance.jsCalls) {
            return StandInCatalystInstance.jsCalls.stream().filter(call -> call.contains("JobSchedulerModule::"))
                    .collect(Collectors.toList());
        }
    }

    private List<WorkInfo> logout(String accessToken, String endpoint) throws Exception {
        AppPieces.Answer answer = new AppPieces.Answer();
        pieces.jobSchedulerModule.logout(accessToken, endpoint, answer.promise);
        answer.get();
        // The unique work name is the name-based UUID of the full header value, for example of the
        // bytes of "Bearer token".
        return WorkManager.getInstance(pieces.app)
                .getWorkInfosForUniqueWork(UUID.nameUUIDFromBytes(accessToken.getBytes()).toString()).get();
    }

    private Worker logoutWorker(WorkInfo info, Data output) throws Exception {
        // The output is put after the spec input, so a key in both takes the previous worker's
        // value.
        Data input = new Data.Builder().putAll(pieces.spec(info).input).putAll(output).build();
        return (Worker) pieces.worker(HttpLogoutWorker.class, input, info.getTags());
    }

    @Test
    public void uploadMovesTheImageStoresTheJobAndPosts() throws Exception {
        String entityId = UUID.randomUUID().toString(), savedId = UUID.randomUUID().toString();
        ImageFile image = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888),
                new JSONArray());
        assertEquals("HttpUploadJob:" + entityId, send(entityId, "", image));
        // Sending moves the image out of its original path.
        assertFalse(image.getOriginal().exists());
        ReadableMap jobs = pendingJobs(entityId);
        // The entity has a single pending job, so the first key is its task id.
        String taskId = jobs.keySetIterator().nextKey();
        assertEquals("ENQUEUED", jobs.getMap(taskId).getString("status"));

        server.enqueue(new MockResponse().setBody("{\"uniqueId\":\"" + savedId + "\"}"));
        StandInCatalystInstance.jsCalls.clear();
        assertEquals(ListenableWorker.Result.success(), uploadWorker(entityId).doWork());
        RecordedRequest request = server.takeRequest();
        assertEquals("Bearer token", request.getHeader("Authorization"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"entity\"") && body.contains("name=\"file:" + image.getUniqueId() + "\""));
        List<String> events = jobEvents();
        assertTrue(events.get(0).contains("JobSchedulerModule::HTTPRequestProgress"));
        assertTrue(events.get(events.size() - 1).contains("JobSchedulerModule::HTTPRequestSuccess"));
        // After success, the cache holds the entity under the id the server returned.
        assertEquals(savedId, pieces.entityCache.dump().get(0).getId().toString());
        // An empty string means the stored request was deleted.
        assertEquals("", pieces.jobRequests.getJobRequest(taskId));
        // the uploaded image is no longer pending, so the start's cleanup may remove it once the entity is idle
        assertEquals("200", DatabaseUtils.stringForQuery(pieces.database.getReadableDatabase(),
                "SELECT status FROM file_cache", null));
    }

    /** 2xx succeeds (above); 409 and 410 fail and drop the entity; other codes retry; a job with no request fails. */
    @Test
    public void uploadStatusBranches() throws Exception {
        String entityId = UUID.randomUUID().toString();
        ImageFile image = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        // A non-empty tag names the job instead of the entity id.
        assertEquals("HttpUploadJob:batch", send(entityId, "batch", image));
        String taskId = pendingJobs(entityId).keySetIterator().nextKey();
        // a file the cache no longer knows is left out of the request
        pieces.database.getWritableDatabase().delete("file_cache", null, null);

        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ListenableWorker.Result.retry(), uploadWorker(entityId).doWork());
        // A 500 response makes the job retry, and retryCount is bumped to 1 in the stored request.
        assertTrue(pieces.jobRequests.getJobRequest(taskId).contains("\"retryCount\":1"));

        // The entity row exists here so that dropping it on 409 can be seen.
        pieces.entityCache.insertEntry("entity", new org.json.JSONObject().put("uniqueId", entityId));
        server.enqueue(new MockResponse().setResponseCode(409));
        StandInCatalystInstance.jsCalls.clear();
        assertEquals(ListenableWorker.Result.failure(), uploadWorker(entityId).doWork());
        String conflict = jobEvents().get(jobEvents().size() - 1);
        assertTrue(conflict.contains("HTTPRequestConflict") && conflict.contains("statusCode=409"));
        assertTrue(pieces.entityCache.dump().isEmpty());

        pieces.jobRequests.deleteJobRequest(taskId);
        // With no stored request, the worker fails without sending. The server count stays at 2:
        // the 500 and the 409.
        assertEquals(ListenableWorker.Result.failure(), uploadWorker(entityId).doWork());
        assertEquals(2, server.getRequestCount());
    }

    /** A cropped upload retried after a 5xx sends its image again; a 2xx with no body still ends the job. */
    @Test
    public void croppedUploadRetriedThenAnsweredWithNoBody() throws Exception {
        // Cropped uploads with compression off make the worker upload the processed image.
        new ConfiguratorModule(pieces.configurator, pieces.reactContext).updateConfig("{\"mobileSettings\":"
                + "{\"imagePostProcessConfig\":{\"uploadImage\":\"cropped\",\"compressionConfig\":{\"mode\":\"none\"}}}}");
        String entityId = UUID.randomUUID().toString();
        // 64 × 48 bitmap cropped to 4..60 by 4..44, then thresholded.
        ImageFile image = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888),
                new JSONArray("[{\"type\":\"perspective\",\"topLeft\":{\"x\":4,\"y\":4},\"topRight\":{\"x\":60,\"y\":4},"
                        + "\"bottomRight\":{\"x\":60,\"y\":44},\"bottomLeft\":{\"x\":4,\"y\":44}},"
                        + "{\"type\":\"threshold\",\"size\":15,\"offset\":2}]"));
        pieces.fileManager.updateTransformationsForPostImageConfigurations(image.getUniqueId());
        send(entityId, "", image);
        String taskId = pendingJobs(entityId).keySetIterator().nextKey();
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(ListenableWorker.Result.retry(), uploadWorker(entityId).doWork());
        server.enqueue(new MockResponse().setResponseCode(204));
        assertEquals(ListenableWorker.Result.success(), uploadWorker(entityId).doWork());
        // the processed image is uploaded again on the retry, not an empty or missing file
        assertEquals(server.takeRequest().getBodySize(), server.takeRequest().getBodySize());
        // the empty answer still unlocks the images and deletes the stored request
        assertEquals("200", DatabaseUtils.stringForQuery(pieces.database.getReadableDatabase(),
                "SELECT min(status) FROM file_cache", null));
        assertEquals("", pieces.jobRequests.getJobRequest(taskId));
    }

    /** A request rejected for a missing image leaves its other images where they were, unrecorded. */
    @Test
    public void rejectedUploadLeavesTheOtherImagesInPlace() throws Exception {
        ImageFile kept = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        ImageFile gone = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        assertTrue(gone.getOriginal().delete());
        AppPieces.Answer answer = new AppPieces.Answer();
        pieces.jobSchedulerModule.sendMultipartRequest("POST", "Bearer token", server.url("/entities").toString(),
                UUID.randomUUID().toString(), JavaOnlyMap.of("entity", "{}"), JavaOnlyMap.of("files", JavaOnlyArray.of(
                        JavaOnlyMap.of("uniqueId", kept.getUniqueId(), "uri", Uri.fromFile(kept.getOriginal()).toString()),
                        JavaOnlyMap.of("uniqueId", gone.getUniqueId(), "uri", Uri.fromFile(gone.getOriginal()).toString()))),
                JavaOnlyArray.of(), "", answer.promise);
        // The promise settles with a map here, not with the job-name string of a scheduled upload.
        assertTrue(answer.get() instanceof ReadableMap);
        assertTrue(kept.getOriginal().exists());
        // The kept image's file stays put, and no file_cache row is written.
        assertEquals(0, DatabaseUtils.queryNumEntries(pieces.database.getReadableDatabase(), "file_cache"));
    }

    @Test
    public void logoutRevokesTheTokenThenEndsTheSamlSession() throws Exception {
        List<WorkInfo> chain = logout("Bearer token", server.url("/saml/revoke").toString());
        assertEquals(2, chain.size());
        // The session-end work waits for the revoke and is BLOCKED, so the other one is the
        // revoke.
        WorkInfo revoke = chain.get(0).getState() == WorkInfo.State.BLOCKED ? chain.get(1) : chain.get(0);
        WorkInfo invalidate = chain.get(0) == revoke ? chain.get(1) : chain.get(0);

        String done = server.url("/done").toString();
        // Three answers in order: the revoke body naming a SAML redirect, a 302 from the IdP to
        // done, and a 404 at done.
        server.enqueue(new MockResponse().setBody("{\"samlRedirect\":\""
                + server.url("/idp/logout?RelayState=" + Uri.encode(done)) + "\"}"));
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", done));
        server.enqueue(new MockResponse().setResponseCode(404));
        ListenableWorker.Result revoked = logoutWorker(revoke, Data.EMPTY).doWork();
        assertTrue(revoked instanceof ListenableWorker.Result.Success);
        // The form body carries the token without its Bearer prefix, next to the client fields.
        assertEquals("client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&token=token",
                server.takeRequest().getBody().readUtf8());
        // The session end reads the redirect URL from the revoke's output and requests it.
        assertEquals(ListenableWorker.Result.success(), logoutWorker(invalidate, revoked.getOutputData()).doWork());
        assertEquals("/idp/logout?RelayState=" + Uri.encode(done), server.takeRequest().getPath());
    }

    /** The revoke waits for uploads that use the token and stops on 401; the session end retries on 5xx. */
    @Test
    public void logoutWaitsForUploadsAndRetriesServerErrors() throws Exception {
        // Leaves a pending upload authorised with "Bearer token".
        send(UUID.randomUUID().toString(), "", null);
        // A token with no pending upload and a non-SAML endpoint schedules a single work.
        List<WorkInfo> other = logout("Bearer other", server.url("/revoke").toString());
        assertEquals(1, other.size());
        server.enqueue(new MockResponse().setResponseCode(401));
        // A 401 fails the revoke.
        assertEquals(ListenableWorker.Result.failure(), logoutWorker(other.get(0), Data.EMPTY).doWork());

        List<WorkInfo> chain = logout("Bearer token", server.url("/saml/revoke").toString());
        WorkInfo revoke = chain.get(0).getState() == WorkInfo.State.BLOCKED ? chain.get(1) : chain.get(0);
        WorkInfo invalidate = chain.get(0) == revoke ? chain.get(1) : chain.get(0);
        // The upload still pending with the same token makes the revoke retry without sending;
        // only the earlier 401 request was counted.
        assertEquals(ListenableWorker.Result.retry(), logoutWorker(revoke, Data.EMPTY).doWork());
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(503));
        // PAYLOAD carries the redirect URL that the revoke's output would supply.
        Data redirect = new Data.Builder().putString("PAYLOAD", server.url("/idp/logout").toString()).build();
        // A 503 makes the session end retry after sending, which raises the count to 2.
        assertEquals(ListenableWorker.Result.retry(), logoutWorker(invalidate, redirect).doWork());
        assertEquals(2, server.getRequestCount());
    }
}
