/*
 * Turns an authentication failure into a 401 response with a JSON body. Spring Security calls
 * commence when a request needs authentication, and the injected ObjectMapper serializes the error
 * map.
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

public class JsonAuthenticationEntryPoint implements AuthenticationEntryPoint {

    private final ObjectMapper objectMapper;

    public JsonAuthenticationEntryPoint(ObjectMapper mapper) {
        this.objectMapper = mapper;
    }

    @Override
    public void commence(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationException e) throws IOException {
        // Status and content type are set before the writer is obtained and written to.
        httpServletResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        httpServletResponse.addHeader("Content-Type", "application/json");

        Map<String, Object> data = new HashMap<>();
        // The body holds the exception text, the code 401 and its reason phrase, for example
        // {"message":..., "statusCode":401, "status":"Unauthorized"}.
        data.put("message", e.getMessage());
        data.put("statusCode", HttpServletResponse.SC_UNAUTHORIZED);
        data.put("status", "Unauthorized");

        httpServletResponse.getWriter().println(this.objectMapper.writeValueAsString(data));
    }
}
