package com.talnemex.ipc.util;

import com.talnemex.ipc.core.MethodSignature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method of a bound service object by reflection.
 */
public class MethodRetriever {

    /**
     * Invokes the public method named by signature on service with params. An AIDL Proxy class is
     * private, so the method is made accessible before the call.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(Object service, MethodSignature signature, Object[] params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final Method method = service.getClass().getMethod(signature.getName(), signature.getParameterTypes());
        method.setAccessible(true);
        return (T) method.invoke(service, params);
    }
}
