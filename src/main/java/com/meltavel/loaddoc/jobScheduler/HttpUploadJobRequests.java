package com.meltavel.loaddoc.jobScheduler;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavel.loaddoc.analytics.Log;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stores upload job requests as strings in a private SharedPreferences file, keyed by taskId. The
 * lock orders readers against writers within this process.
 */
@Singleton
public class HttpUploadJobRequests {

  private final static String JOB_REQUEST = "vector_http_upload_job_requests";


  private final ReadWriteLock lock = new ReentrantReadWriteLock();

  private final SharedPreferences sharedPreferences;

  @Inject
  public HttpUploadJobRequests(Context context) {
    this.sharedPreferences = context.getSharedPreferences(JOB_REQUEST, Context.MODE_PRIVATE);
  }

  /**
   *
   * @param taskId task id value
   * @param jobRequest task data
   * @return task id
   * @throws IllegalStateException if the write could not be committed
   */
  public String addJobRequest(String taskId, String jobRequest) throws IllegalStateException {
    Log.info("[HttpUploadJobRequests:addJobRequest]taskId=" + taskId
      + ",taskId=" + taskId);
    lock.writeLock().lock();
    try {
      // Uses commit() so the caller learns synchronously whether the write reached storage, and
      // throws if it did not.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(taskId, jobRequest);
      if (!editor.commit()) {
        Log.info("[HttpUploadJobRequests:addJobRequest]shared preference write fail:taskId="+taskId);
        throw new IllegalStateException(String.format("Failed to write taskId %s to the SharedPreferences queue", taskId));
      }
    } finally {
      lock.writeLock().unlock();
    }
    return taskId;
  }


  /**
   * Updates job request in shared preferences value
   * @param taskId Corresponding taskId value
   * @param jobRequest updated information
   */
  public void updateJobRequest(String taskId, String jobRequest) {
    Log.info("[HttpUploadJobRequests:updateJobRequest]tagId=" + taskId);
    lock.writeLock().lock();
    try {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.putString(taskId,jobRequest);
      // apply() only queues the disk write, so the lock is released before the value is persisted,
      // and a failed write is not reported.
      editor.apply();
    } finally {
      lock.writeLock().unlock();
    }
  }

  /**
   * @param taskId get the value form the share preferences
   * @return returns the task data
   */
  public String getJobRequest(String taskId) {
    lock.readLock().lock();
    try {
      // An unknown taskId yields an empty string, not null.
      return sharedPreferences.getString(taskId,"");
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * @param taskId Delete the shared preferences for taksId
   */
  public void deleteJobRequest(String taskId) {
    Log.info("[HttpUploadJobRequests:deleteJobRequest]taskId=" + taskId);
    lock.writeLock().lock();
    try {
      SharedPreferences.Editor editor = this.sharedPreferences.edit();
      editor.remove(taskId);
      editor.apply();
    } finally {
      lock.writeLock().unlock();
    }
  }

}
