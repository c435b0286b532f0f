/*
 * Servlet filter that passes requests with either of two HTTP methods straight through. For any
 * other method, it passes only when the cluster node reports itself as leader. Otherwise it
 * answers 409 with a fixed body and stops the chain.
 */
package com.garritia.mono.cluster.filter;

import com.garritia.mono.cluster.services.ClusterOperations;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.c_mc;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ReadOnlyFilter implements Filter {

    private final ClusterOperations clusterOperations;

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
                    throws IOException, ServletException {
        String method = ((HttpServletRequest)servletRequest).getMethod();
        // Both method names come from m_hm lookups and are compared ignoring case, so the request
        // method's letter case does not matter.
        if (!c_mc.m_hm("").equalsIgnoreCase(method) && !BaseInfluxRepository.m_hm("").equalsIgnoreCase(method)) {
            // With JGroupsClusterNode this is true only when the channel is connected, a view has
            // arrived and this node is its coordinator.
            if (!clusterOperations.isLeader()) {
                HttpServletResponse response = (HttpServletResponse)servletResponse;
                // The chain is not called on this path, so no later filter or servlet sees the
                // request.
                response.setStatus(409);
                response.setContentType("");
                response.getWriter().write(c_mc.m_hm(""));
            } else {
                filterChain.doFilter(servletRequest, servletResponse);
            }
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }

    }
}
