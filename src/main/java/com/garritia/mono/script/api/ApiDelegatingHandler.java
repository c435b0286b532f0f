package com.garritia.mono.script.api;

import com.google.common.collect.ImmutableClassToInstanceMap;
import com.garritia.mono.broadcast.w.c_BH;
import com.garritia.mono.settings.service.c_Yb;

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
        this.apiMap = Objects.requireNonNull(apiMap, c_Yb.m_Te(""));
    }

    @Override
    public Object invoke(Object o,
                         Method method,
                         Object[] args) throws Throwable {
        Class<?> declaringClass = method.getDeclaringClass();

        if (Api.class.isAssignableFrom(declaringClass)) {
            Class<? extends Api> apiClass = declaringClass.asSubclass(Api.class);
            Object api = apiMap.getInstance(apiClass);

            if (api != null) {
                try {
                    return method.invoke(api, args);

                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }

            } else {
                log.error(c_BH.m_vca(""),
                        declaringClass.getName());
                throw new UnsupportedOperationException("" + declaringClass.getName());
            }

        } else if (method.getDeclaringClass()
                .equals(Object.class)) {

            String name = method.getName();

            // match on the name's hash first, then confirm with equals
            switch (name.hashCode()) {
                case 147696667:
                    if (name.equals(c_BH.m_vca(""))) {
                        return apiMap.hashCode();
                    }
                    break;

                case -1776922004:
                    if (name.equals(c_Yb.m_Te(""))) {
                        return c_BH.m_vca("");
                    }
                    break;

                case -1295482945:
                    if (name.equals(c_Yb.m_Te(""))) {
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

        log.warn(c_Yb.m_Te(""), method);
        throw new UnsupportedOperationException("" + method);
    }
}
