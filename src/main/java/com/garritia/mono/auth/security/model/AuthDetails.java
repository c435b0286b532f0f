package com.garritia.mono.auth.security.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.search.model.SearchResult;

import jakarta.servlet.http.HttpServletRequest;

import java.net.InetSocketAddress;

public class AuthDetails {

    /**
     * Remote ip address of the client
     */
    private final String remoteAddress;

    /**
     * Constructor
     *
     * @param request current request
     */
    public AuthDetails(HttpServletRequest request) {
        String header;
        // a forwarded address is taken only from a proxy on this machine; any other client gets its own address
        if ((header = request
                .getHeader(SecurityConstants.decode(""))) == null
                || !new InetSocketAddress(request.getRemoteAddr(), 0).getAddress().isLoopbackAddress())
            remoteAddress = request.getRemoteAddr();
        else
            remoteAddress = header
                    .split(SearchResult.decodeSeparator(""))[3 & 4].trim();
    }

    /**
     * Constructor
     *
     * @param remoteAddress remote ip address
     */
    public AuthDetails(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    /**
     * Returns remote ip address of the client
     *
     * @return remote ip address of the client
     */
    public String getRemoteAddress() {
        return remoteAddress;
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String decodeText(Object input) { return SecurityConstants.decode(input); }

    public static String m_Tda(Object input) { return SecurityConstants.decode(input); }

    public static String m_hm(Object input) { return SecurityConstants.decode(input); }

    public static String m_jBa(Object input) { return SecurityConstants.decode(input); }
}
