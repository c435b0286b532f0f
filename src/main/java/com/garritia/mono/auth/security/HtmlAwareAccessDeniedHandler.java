/*
 * Wraps another AccessDeniedHandler and picks the response form from a request header parsed as a
 * media-type list. When any listed type is compatible with text/html, it sets 403, stores 403 as a
 * request attribute and forwards internally so a page can render it. Every other request goes to
 * the wrapped handler unchanged.
 */
package com.garritia.mono.auth.security;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.model.VariableSummary;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;

public class HtmlAwareAccessDeniedHandler implements AccessDeniedHandler {
    private final AccessDeniedHandler delegate;

    public HtmlAwareAccessDeniedHandler(AccessDeniedHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
            AccessDeniedException accessDeniedException) throws IOException, ServletException {
        String acceptHeader = request.getHeader(VariableSummary.decode(""));
        if (MediaType.parseMediaTypes(acceptHeader).stream()
                .anyMatch(mediaType -> mediaType.isCompatibleWith(MediaType.TEXT_HTML))) {
            // browsers get forwarded to an HTML error page instead of a JSON body
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            // The forward target reads the status from this attribute. Forwarding fails with
            // IllegalStateException if the response was already committed.
            request.setAttribute(BroadcastController.decode(""), 403);
            request.getRequestDispatcher(VariableSummary.decode("")).forward(request, response);
        } else {
            delegate.handle(request, response, accessDeniedException);
        }
    }
}
