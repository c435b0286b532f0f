/*
 * Turns a request that matches a fixed path and HTTP method into a one-time-code login attempt.
 * The username and code are read from request parameters and normalised, then wrapped in an
 * OtpCodeAuthenticationToken along with client details. That token goes to the configured
 * AuthenticationManager, and the parent filter routes the outcome to its success or failure
 * handler.
 */
package com.garritia.mono.auth.security.filters;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.OtpCodeAuthenticationToken;
import com.garritia.mono.custom_datasource.base.model.QueryResult;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

public class OtpCodeAuthenticationFilter
        extends AbstractAuthenticationProcessingFilter {

    private final String infinity;
    private final String loginPath = "";

    public OtpCodeAuthenticationFilter() {
        // The matcher is built once here; a request that does not match both the path and the
        // method passes through the parent filter untouched.
        super(new AntPathRequestMatcher(FiredAlarmList.decodeURL(""),
                QueryResult.decodeHttpMethod("")));
        infinity = "";
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request,
                                                HttpServletResponse response)
            throws AuthenticationException {
        String otpCode = obtainOtpCode(request);
        String username = obtainUsername(request);
        // Null parameters become empty strings, so the token never carries null values; only the
        // code is trimmed, so " 123456 " reaches the manager as "123456" while the username is
        // kept as sent.
        otpCode = (otpCode != null) ? otpCode : "";
        username = (username != null) ? username : "";
        otpCode = otpCode.trim();
        OtpCodeAuthenticationToken token = new OtpCodeAuthenticationToken(
                username, otpCode);
        token.setDetails(new AuthDetails(request));
        // A rejected code makes authenticate throw AuthenticationException, which the parent
        // filter hands to its failure handler; the manager must be set on the filter before the
        // first request.
        return this.getAuthenticationManager().authenticate(token);
    }

    protected String obtainOtpCode(HttpServletRequest request) {
        return request.getParameter("");
    }

    protected String obtainUsername(HttpServletRequest request) {
        return request.getParameter("");
    }
}
