/*
 * Routes calls made on a dynamic proxy to Api implementations held in an immutable
 * class-to-instance map. invoke picks the target by the interface that declares the called method,
 * calls it reflectively and rethrows the target's own exception. A few methods declared on Object
 * are answered from the map itself, and proxies whose handlers hold equal maps compare equal. Any
 * other call is logged and rejected with UnsupportedOperationException.
 */
package com.garritia.mono.script.api;

import com.google.common.collect.ImmutableClassToInstanceMap;
import com.garritia.mono.script.model.Script;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Api delegating handler.
 */
public class ApiDelegatingHandler implements InvocationHandler {

    private static final Logger log = LoggerFactory.getLogger(ApiDelegatingHandler.class);
    private final ImmutableClassToInstanceMap<Api> apiMap;

    public ApiDelegatingHandler(ImmutableClassToInstanceMap<Api> apiMap) {
        this.apiMap = Objects.requireNonNull(apiMap, Script.decode(""));
    }

    @Override
    public Object invoke(Object o,
                         Method method,
                         Object[] args) throws Throwable {
        // The declaring class, not the proxy's interface list, selects the implementation, so the
        // map needs an entry keyed by exactly the interface that declares the method. A method
        // inherited from a parent interface is looked up under that parent.
        Class<?> declaringClass = method.getDeclaringClass();

        if (Api.class.isAssignableFrom(declaringClass)) {
            Class<? extends Api> apiClass = declaringClass.asSubclass(Api.class);
            Object api = apiMap.getInstance(apiClass);

            if (api != null) {
                try {
                    // Unwrapping InvocationTargetException lets callers see the implementation's
                    // original exception instead of the reflection wrapper.
                    return method.invoke(api, args);

                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

            } else {
                log.error(Script.decode(""),
                        declaringClass.getName());
                throw new UnsupportedOperationException("" + declaringClass.getName());
            }

        } else if (method.getDeclaringClass()
                .equals(Object.class)) {

            String name = method.getName();

            // match on the name's hash first, then confirm with equals
            switch (name.hashCode()) {
                // This branch answers with the map's hash code, so proxies over equal maps hash
                // alike, consistent with the equality branch below.
                case 147696667:
                    if (name.equals(Script.decode(""))) {
                        return apiMap.hashCode();
                    }
                    break;

                case -1776922004:
                    if (name.equals(Script.decode(""))) {
                        return Script.decode("");
                    }
                    break;

                case -1295482945:
                    if (name.equals(Script.decode(""))) {
                        // The result is true only when the argument is a proxy whose handler is
                        // also an ApiDelegatingHandler with an equal map. Any other argument,
                        // including null, gives false.
                        if (args.length == 1 && args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                            InvocationHandler handler = Proxy.getInvocationHandler(args[0]);

                            if (handler instanceof ApiDelegatingHandler) {
                                return apiMap.equals(((ApiDelegatingHandler) handler).apiMap);
                            }
                        }

                        return false;
                    }
                    break;

                default:
                    break;
            }
        }

        // Reached by Object methods not matched above and by methods declared outside Api
        // subtypes.
        log.warn(Script.decode(""), method);
        throw new UnsupportedOperationException("" + method);
    }
}
