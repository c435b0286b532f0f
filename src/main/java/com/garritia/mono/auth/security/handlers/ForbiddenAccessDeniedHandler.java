/*
 * Answers a request that was refused for lack of rights with a 403 status and a JSON body. The
 * body is a map serialized by the injected ObjectMapper that holds the exception message, the
 * numeric status and the text "Forbidden".
 */
package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

@RequiredArgsConstructor
public class ForbiddenAccessDeniedHandler implements AccessDeniedHandler {

    // region Fields
    private final ObjectMapper objectMapper;

    // endregion

    // region Public Methods
    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, AccessDeniedException accessDeniedException) throws IOException {

        // The status and Content-Type are set before getWriter is used, because the servlet
        // response ignores header changes once the body has been committed.
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        response.addHeader("Content-Type", "application/json");

        // The map is a HashMap, so the order of the three keys in the JSON output is not fixed.
        Map<String, Object> message = new HashMap<>();
        message.put("message", accessDeniedException.getMessage());
        message.put("statusCode", HttpServletResponse.SC_FORBIDDEN);
        message.put("status", "Forbidden");

        response.getWriter().println(objectMapper.writeValueAsString(message));
    }
    // endregion
}
