package com.talnemex.ipc.core;

/**
 * Name and parameter types of a method called by reflection on a remote service object.
 * Kotlin callers pass the types either one by one or as an array, so both shapes exist.
 */
public final class MethodSignature {

    private final String name;
    private final Class<?>[] parameterTypes;

    public MethodSignature(String name) {
        this(name, new Class<?>[0]);
    }

    public MethodSignature(String name, Class<?> firstType, Class<?>... otherTypes) {
        this(name, prepend(firstType, otherTypes));
    }

    public MethodSignature(String name, Class<?>[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    private static Class<?>[] prepend(Class<?> first, Class<?>[] others) {
        Class<?>[] types = new Class<?>[others.length + 1];
        types[0] = first;
        System.arraycopy(others, 0, types, 1, others.length);
        return types;
    }
}
