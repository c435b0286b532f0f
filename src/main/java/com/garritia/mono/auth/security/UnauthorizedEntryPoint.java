/*
 * Answers unauthenticated requests with a 401 JSON body. It sets the status and content type, then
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

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

public class UnauthorizedEntryPoint implements AuthenticationEntryPoint {
    private final ObjectMapper objectMapper;

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
            AuthenticationException authException) throws IOException {
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        // Set before any body output, since headers added after the response commits are dropped.
        response.addHeader("Content-Type", "application/json");

        Map<String, Object> responseParams = new HashMap<>();
        // A null exception message stays null in the map and, with a default mapper, appears as
        // null in the JSON.
        responseParams.put("message", authException.getMessage());
        responseParams.put("statusCode", 401);
        responseParams.put("status", "Unauthorized");
        // HashMap gives no fixed key order. println adds a line separator after the serialized
        // object.
        response.getWriter().println(objectMapper.writeValueAsString(responseParams));
    }

    public UnauthorizedEntryPoint(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
