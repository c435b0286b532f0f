package com.garritia.mono.auth.security.model;

import com.garritia.mono.config.TomcatConnectorConfig;
import com.garritia.mono.search.model.SearchResult;

import jakarta.servlet.http.HttpServletRequest;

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
        if ((header = request
                .getHeader(TomcatConnectorConfig.decodeHeader(""))) == null)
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
}
