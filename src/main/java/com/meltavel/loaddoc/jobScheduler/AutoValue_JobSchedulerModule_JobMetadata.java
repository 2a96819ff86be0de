/*
 * Holds three non-null strings (an entity id, a task id and a method) as an immutable value that
 * is compared by content. The nested Builder collects the fields through setters that throw
 * NullPointerException on null. Its build method throws IllegalStateException naming every unset
 * field before it calls the private constructor. equals accepts any JobMetadata and compares it
 * through its accessors, and hashCode mixes the same three fields in the same order, so equal
 * values share a hash.
 */
package com.meltavel.loaddoc.jobScheduler;

final class AutoValue_JobSchedulerModule_JobMetadata extends JobSchedulerModule.JobMetadata {

  private final String entityId;

  private final String taskId;

  private final String method;

  /**
   * Only Builder.build calls this, after checking all three values, so the fields are never null
   * and equals and hashCode can dereference them without checks.
   */
  private AutoValue_JobSchedulerModule_JobMetadata(
      String entityId,
      String taskId,
      String method) {
    this.entityId = entityId;
    this.taskId = taskId;
    this.method = method;
  }

  @Override
  public String entityId() {
    return entityId;
  }

  @Override
  public String taskId() {
    return taskId;
  }

  @Override
  public String method() {
    return method;
  }

  @Override
  public String toString() {
    return "JobMetadata{"
        + "entityId=" + entityId + ", "
        + "taskId=" + taskId + ", "
        + "method=" + method
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests against the abstract type and reads the other side through its accessors, so any
    // JobMetadata holding the same three strings is equal.
    if (o instanceof JobSchedulerModule.JobMetadata) {
      JobSchedulerModule.JobMetadata that = (JobSchedulerModule.JobMetadata) o;
      return (this.entityId.equals(that.entityId()))
           && (this.taskId.equals(that.taskId()))
           && (this.method.equals(that.method()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in that field's hash,
    // so the position of a value affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityId.hashCode();
    h$ *= 1000003;
    h$ ^= taskId.hashCode();
    h$ *= 1000003;
    h$ ^= method.hashCode();
    return h$;
  }

  static final class Builder extends JobSchedulerModule.JobMetadata.Builder {
    private String entityId;
    private String taskId;
    private String method;
    @Override
    JobSchedulerModule.JobMetadata.Builder setEntityId(String entityId) {
      if (entityId == null) {
        throw new NullPointerException("Null entityId");
      }
      this.entityId = entityId;
      return this;
    }
    @Override
    JobSchedulerModule.JobMetadata.Builder setTaskId(String taskId) {
      if (taskId == null) {
        throw new NullPointerException("Null taskId");
      }
      this.taskId = taskId;
      return this;
    }
    @Override
    JobSchedulerModule.JobMetadata.Builder setMethod(String method) {
      if (method == null) {
        throw new NullPointerException("Null method");
      }
      this.method = method;
      return this;
    }
    @Override
    JobSchedulerModule.JobMetadata build() {
      if (this.entityId == null
          || this.taskId == null
          || this.method == null) {
        // Each unset field adds a space and its name; with only entityId set, the message reads
        // "Missing required properties: taskId method".
        StringBuilder missing = new StringBuilder();
        if (this.entityId == null) {
          missing.append(" entityId");
        }
        if (this.taskId == null) {
          missing.append(" taskId");
        }
        if (this.method == null) {
          missing.append(" method");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_JobSchedulerModule_JobMetadata(
          this.entityId,
          this.taskId,
          this.method);
    }
  }

}
