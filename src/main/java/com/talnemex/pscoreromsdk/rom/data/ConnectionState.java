/*
 * Outcome of a connection attempt, each tied to a fixed integer code that fromCode maps back by
 * scanning values().
 */
package com.talnemex.pscoreromsdk.rom.data;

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

    public static ConnectionState fromCode(int code) {
        for(ConnectionState state : ConnectionState.values()) {
            if(state.getCode() == code) {
                return state;
            }
        }
        // Unmatched codes, such as 0 or 7, also yield UNKNOWN_FAILURE.
        return UNKNOWN_FAILURE;
    }
}
