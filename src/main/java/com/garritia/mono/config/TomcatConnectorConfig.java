/*
 * Builds the Tomcat web server factory once at startup. Depending on four server properties, it
 * adds at most one extra plain connector on server.http.port. That connector either redirects to
 * the main port or serves plain HTTP on its own.
 */
package com.garritia.mono.config;

import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.project.services.ProjectDeactivationService;

import org.apache.catalina.connector.Connector;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TomcatConnectorConfig {

    @Value("${server.ssl.enabled}")
    private boolean sslEnabled;

    @Value("${server.http.port}")
    private int httpPort;

    @Value("${server.port}")
    private int serverPort;

    @Value("${server.http.redirect}")
    private boolean httpRedirectEnabled;

    @Bean
    public ServletWebServerFactory servletWebServerFactory() {
        // Example: httpPort 8080 with serverPort 8443 gives true. httpPort 0, or 8443 itself,
        // gives false, and no extra connector is added.
        var hasHttpPort = httpPort > 0 && httpPort != serverPort;
        // With 8080 and 8443, SSL on and redirect on, the redirecting connector is used. If SSL is
        // off, a plain HTTP connector on 8080 is used instead.
        var redirectHttp = hasHttpPort && httpRedirectEnabled && sslEnabled;

        TomcatServletWebServerFactory factory = new HttpRedirectServerFactory(this, redirectHttp);
        if(redirectHttp)
            factory.addAdditionalTomcatConnectors(createRedirectConnector());
        else if(hasHttpPort)
            factory.addAdditionalTomcatConnectors(createHttpConnector());

        return factory;
    }

    private Connector createHttpConnector() {
        Connector connector = new Connector(ProjectDeactivationService.unscrambleText(""));
        connector.setScheme(FrameSummary.decodeText(""));
        connector.setPort(httpPort);
        connector.setSecure(false);
        return connector;
    }

    private Connector createRedirectConnector() {
        Connector connector = new Connector(ProjectDeactivationService.unscrambleText(""));
        connector.setScheme(FrameSummary.decodeText(""));
        connector.setPort(httpPort);
        connector.setSecure(false);
        // This is the only difference from createHttpConnector. Requests that need a confidential
        // transport are sent on to the main port.
        connector.setRedirectPort(serverPort);
        return connector;
    }

    // Decodes an XOR-scrambled string, alternating two keys from the last character backwards
    public static String decode(Object input) {
        String text = (String) input;
        int lastKey = 2;
        int nextKey = 92;
        char[] chars = new char[text.length()];

        // Same backwards walk as AppBeansConfig.decode, but with keys 2 and 92.
        for (int i = chars.length - 1; i >= 0;) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ nextKey);
            i--;
        }

        return new String(chars);
    }

    /**
     * Both aliases return decode(input) unchanged.
     */
    public static String decodeHeader(Object input) { return decode(input); }

    public static String decodeXorInverted(Object input) { return decode(input); }
}
