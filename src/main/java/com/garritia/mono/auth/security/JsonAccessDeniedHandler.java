/*
 * Answers denied requests with a 403 JSON body. It sets the status and content type, then
 * serializes a map of message, statusCode and status through the injected ObjectMapper into the
 * response writer.
 */
package com.garritia.mono.auth.security;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

public class JsonAccessDeniedHandler implements AccessDeniedHandler {
    private final ObjectMapper objectMapper;

    public JsonAccessDeniedHandler(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
            AccessDeniedException accessDeniedException) throws IOException {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        // Headers must be set before getWriter output commits the response, or they are ignored.
        response.addHeader("Content-Type", "application/json");

        Map<String, Object> responseParams = new HashMap<>();
        // The exception message may be null; with a default mapper the body then carries
        // "message": null.
        responseParams.put("message", accessDeniedException.getMessage());
        responseParams.put("statusCode", 403);
        responseParams.put("status", "Forbidden");
        // Field order follows HashMap iteration and is not fixed. println appends a line separator
        // after the JSON.
        response.getWriter().println(objectMapper.writeValueAsString(responseParams));
    }
}
