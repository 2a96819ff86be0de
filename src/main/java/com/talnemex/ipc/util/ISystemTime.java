package com.talnemex.ipc.util;

/**
 * Clock, passed in so that callers can be given another time source.
 */
public interface ISystemTime {
    long currentTimeMillis();
}
