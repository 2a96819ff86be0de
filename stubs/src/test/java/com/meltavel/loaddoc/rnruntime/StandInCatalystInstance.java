/*
 * Answers CatalystInstance calls from a proxy. Unlike CatalystInstanceImpl, it loads no JS bundle
 * even though hasRunJSBundle says one has run, and calls to JS modules only reach out and jsCalls.
 * Any method not listed returns false, 0 or null and does nothing.
 */
package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for React Native's CatalystInstanceImpl, whose JavaScript engine and C++ bridge can't load on a
 * JVM. It runs the real message queues (native modules thread, JS thread; the UI queue is the main looper),
 * answers for the native modules from a registry, and each JavaScript module it hands out prints the calls
 * made to it and records them in {@link #jsCalls} (events emitted to JS arrive this way).
 */
public final class StandInCatalystInstance {
    public static final List<String> jsCalls = Collections.synchronizedList(new ArrayList<>());

    private StandInCatalystInstance() {
    }

    public static CatalystInstance create(NativeModuleRegistry[] registry, PrintStream out) {
        ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(),
                e -> {
                    out.println("[queue] exception: " + e);
                    e.printStackTrace(out);
                });
        Map<Class<?>, Object> jsModules = new ConcurrentHashMap<>();
        return (CatalystInstance) Proxy.newProxyInstance(
                CatalystInstance.class.getClassLoader(), new Class<?>[] {CatalystInstance.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            return jsModules.computeIfAbsent((Class<?>) args[0], type -> jsModule(type, out));
                        case "hasNativeModule":
                            return registry[0] != null && registry[0].hasModule(moduleClass(args[0]));
                        case "getNativeModule":
                            if (registry[0] == null) {
                                return null;
                            }
                            return args[0] instanceof String
                                    ? registry[0].getModule((String) args[0])
                                    : registry[0].getModule(moduleClass(args[0]));
                        case "getNativeModules":
                            return registry[0] == null ? Collections.emptyList() : registry[0].getAllModules();
                        case "hasRunJSBundle":
                            return true;
                        // Stays false even after destroy, unlike CatalystInstanceImpl.
                        case "isDestroyed":
                            return false;
                        case "destroy":
                            queues.destroy();
                            return null;
                        case "toString":
                            return "StandInCatalystInstance";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return defaultValue(method);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static Class<NativeModule> moduleClass(Object type) {
        return (Class<NativeModule>) type;
    }

    private static Object jsModule(Class<?> type, PrintStream out) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("toString") ? type.getSimpleName() : defaultValue(method);
            }
            String call = type.getSimpleName() + "." + method.getName()
                    + (args == null ? "[]" : Arrays.deepToString(args));
            out.println("[js] " + call);
            jsCalls.add(call);
            return null;
        });
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type.isPrimitive() && type != void.class) {
            return 0;
        }
        return null;
    }
}
