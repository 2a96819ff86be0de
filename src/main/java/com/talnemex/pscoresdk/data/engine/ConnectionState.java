/*
 * Lists the outcomes of an engine connection attempt. Each outcome carries a fixed integer code so
 * it can be converted to and from plain ints.
 */
package com.talnemex.pscoresdk.data.engine;

public enum ConnectionState {
    SUCCESS(1),
    BAD_ENGINE_DATA(2),
    NO_ENGINE_DATA(3),
    SOCKET_FAILURE(4),
    NETWORK_FAILURE(5),
    UNKNOWN_FAILURE(6);

    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans the values in order. Any code outside 1 to 6, such as 0 or 7, gives UNKNOWN_FAILURE
     * rather than null or an exception.
     */
    public static ConnectionState fromCode(int code) {
        for (ConnectionState engineConnState : values()) {
            if (engineConnState.getCode() == code) {
                return engineConnState;
            }
        }
        return UNKNOWN_FAILURE;
    }
}
