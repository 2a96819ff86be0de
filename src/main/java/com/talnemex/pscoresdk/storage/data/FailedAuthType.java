package com.talnemex.pscoresdk.storage.data;

/**
 * Why an authorization failed. Travels by name; a name this side does not know reads as UNKNOWN.
 */
public enum FailedAuthType {
    /** The card or PIN given to login was rejected. */
    INVALID_CREDENTIALS,
    UNKNOWN
}
