package com.garritia.mono.auth.security.filters;

import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.OtpCodeAuthenticationToken;
import com.garritia.mono.log.model.LogEntryFilter;
import com.garritia.mono.mail.c.c_ah;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * OTP code validation filter.
 */
public class OtpCodeValidationFilter extends AbstractAuthenticationProcessingFilter {

    private final String usernameParameter = "";

    private final String otpCodeParameter = "";

    /**
     * Creates a new instance.
     */
    public OtpCodeValidationFilter() {
        super(new AntPathRequestMatcher(c_ah.m_hm(""), LogEntryFilter.m_hm("")));
    }

    protected String obtainUsername(HttpServletRequest request) {
        return request.getParameter(usernameParameter);
    }

    /**
     * Performs actual authentication.
     *
     * @param request  from which to extract parameters and perform the authentication
     * @param response the response, which may be needed if the implementation has to do a
     *                 redirect as part of a multi-stage authentication process (such as OpenID).
     * @return the authenticated user token, or null if authentication is incomplete.
     * @throws AuthenticationException if authentication fails.
     */
    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        String username = obtainUsername(request);
        String otpCode = obtainOtpCode(request);

        if (username == null) {
            username = "";
        }

        if (otpCode == null) {
            otpCode = "";
        }

        username = username.trim();

        OtpCodeAuthenticationToken authRequest = new OtpCodeAuthenticationToken(username, otpCode);

        authRequest.setDetails(new AuthDetails(request));

        return this.getAuthenticationManager().authenticate(authRequest);
    }

    protected String obtainOtpCode(HttpServletRequest request) {
        return request.getParameter(otpCodeParameter);
    }
}
