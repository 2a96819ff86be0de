package com.talnemex.ipc.core;

/**
 * Status of an IPC call as reported through {@link Result}.
 */
public enum Status {
    OK,
    NO_SERVICE_CONNECTION,
    API_IS_NOT_REQUESTED,
    API_IS_NOT_ALLOWED,
    INTERNAL_SERVICE_EXCEPTION,
    UNDEFINED_EXCEPTION,
    METHOD_NOT_FOUND_EXCEPTION,
    INCOMPATIBLE_OLDER_CLIENT,
    INCOMPATIBLE_OLDER_REMOTE_SERVICE,
    REMOTE_EXCEPTION
}
