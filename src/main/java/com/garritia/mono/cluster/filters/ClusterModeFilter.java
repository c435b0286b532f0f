/*
 * Servlet filter that passes requests under one URI prefix, and requests using one HTTP method,
 * straight down the chain. Any other request is forwarded only when clusterService reports this
 * node as leader; otherwise the filter writes a fixed status, content type and body itself.
 */
package com.garritia.mono.cluster.filters;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.cluster.services.ClusterService;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class ClusterModeFilter implements Filter {

    /**
     * The only state, read once per request and only after both bypass checks have failed.
     */
    private final ClusterService clusterService;

    public ClusterModeFilter(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;

        // getRequestURI excludes the query string, so the prefix test looks at the path alone.
        String uri = request.getRequestURI();
        if (uri.startsWith(SecurityContextRunner.decodeString(""))) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        // The method comparison ignores case.
        if (BroadcastCountResponse.decodeString("").equalsIgnoreCase(request.getMethod())) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        // Only the leader handles the remaining requests.
        if (clusterService.isLeader()) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            // On a non-leader the chain is never called, so what is written below is the whole
            // response.
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            response.setStatus(0x7bdf & 0x5b9);
            // The content type is set before getWriter is obtained, because the servlet API
            // ignores character-encoding changes made after the writer exists.
            response.setContentType("");
            response.getWriter()
                    .write(SecurityContextRunner.decodeString(""));
        }
    }
}
