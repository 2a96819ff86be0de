package com.talnemex.ipc.core;

/**
 * Answer of a remote service's checkServiceCompatibility(clientVersion), sent over the binder as
 * an int id.
 */
public enum ServicesCompatibilityState {
    COMPATIBLE(0),
    OLDER_CLIENT(1),
    OLDER_REMOTE_SERVICE(2),
    DOESNT_EXIST(3);

    private final int id;

    ServicesCompatibilityState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @throws IllegalArgumentException for an id no state has
     */
    public static ServicesCompatibilityState fromId(int id) {
        for (ServicesCompatibilityState state : values()) {
            if (state.id == id) {
                return state;
            }
        }
        throw new IllegalArgumentException("Unknown services compatibility state id " + id);
    }
}
