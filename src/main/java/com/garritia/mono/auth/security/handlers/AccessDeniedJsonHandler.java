package com.garritia.mono.auth.security.handlers;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

/**
 * Yetkisiz erişim girişimlerinde 403 dönerken JSON formatında hata dönen handler.
 */
/**
 * This type handles access denied json tasks.
 */
public class AccessDeniedJsonHandler implements AccessDeniedHandler {

    /**
     * The object mapper property.
     */
    private final ObjectMapper objectMapper;

    /**
     * Yetki hatasını JSON cevaba dönüştürerek mesaj, HTTP kodu ve statüyü yazdırır.
     *
     * @param request               istemci isteği
     * @param response              HTTP cevap nesnesi
     * @param accessDeniedException yakalanan erişim hatası
     */
    @Override
    public void handle(HttpServletRequest request,
                       HttpServletResponse response,
                       AccessDeniedException accessDeniedException) throws IOException {
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);

        response.addHeader("Content-Type", "application/json");

        Map<String, Object> json = new HashMap<>();
        json.put("message", accessDeniedException.getMessage());
        json.put("statusCode", HttpServletResponse.SC_FORBIDDEN);
        json.put("status", "Forbidden");

        response.getWriter().println(objectMapper.writeValueAsString(json));
    }

    /**
     * This constructor initializes the AccessDeniedJsonHandler.
     *
     * @param objectMapper The object mapper to use.
     */
    public AccessDeniedJsonHandler(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
