/*
 * Configures the embedded Tomcat factory. When a separate HTTP port is set, it adds a second
 * connector on that port: one that redirects to the main server port when both redirection and SSL
 * are enabled, otherwise a plain non-secure connector. The class also holds a static XOR string
 * decoder with several delegating aliases.
 */
package com.garritia.mono.config;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.space.SpaceContext;

import org.apache.catalina.connector.Connector;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ServerConnectorConfig {
  @Value("${server.port}")
  private int serverPort;
  @Value("${server.http.port}")
  private int httpPort;
  @Value("${server.ssl.enabled}")
  private boolean sslEnabled;
  @Value("${server.http.redirect}")
  private boolean redirectToHttps;

  private Connector httpConnector() {
    final Connector connector = new Connector(SetValueRequest.decodeProtocol(""));
    connector.setScheme(SpaceContext.decodeString(""));
    connector.setPort(this.httpPort);
    connector.setSecure(false);
    return connector;
  }

  private Connector redirectConnector() {
    final Connector connector = new Connector(SetValueRequest.decodeProtocol(""));
    connector.setScheme(SpaceContext.decodeString(""));
    connector.setPort(this.httpPort);
      connector.setSecure(false);
    // Tomcat sends requests that need a confidential transport to this port, which is the main
    // server.port.
    connector.setRedirectPort(this.serverPort);
    return connector;
  }

  @Bean
  public ServletWebServerFactory servletWebServerFactory() {
    // The extra port is used only if it is positive and differs from server.port: 8080 against
    // 8443 enables it, while 0, or 8443 against 8443, does not.
    boolean httpEnabled = this.httpPort > 0 && this.httpPort != this.serverPort;
    boolean redirect = httpEnabled && redirectToHttps && sslEnabled;
    TomcatServletWebServerFactory tomcat = new SecurityTomcatFactory(this, redirect);

    if (redirect) {
      tomcat.addAdditionalTomcatConnectors(redirectConnector());
    } else if (httpEnabled) {
      tomcat.addAdditionalTomcatConnectors(httpConnector());
    }

    return tomcat;
  }

  // Decodes a string whose characters were XOR-ed from the end with two alternating keys
  public static String decode(Object encoded) {
    // Works back from the last index, so the last character always takes key 13; for length 3,
    // indexes 2, 1 and 0 use 13, 79 and 13. Empty input returns an empty string, a non-String
    // argument throws ClassCastException, and null throws NullPointerException at length().
    String s = (String) encoded;
    int length = s.length();
    char[] chars = new char[length];
    int i = length - 1;
    while (i >= 0) {
      chars[i] = (char) (s.charAt(i) ^ 13);
      i--;
      if (i < 0) {
        break;
      }
      chars[i] = (char) (s.charAt(i) ^ 79);
      i--;
    }
    return new String(chars);
  }

    /**
     * This method and the four below only delegate to decode.
     */
    public static String decodeString(Object input) { return decode(input); }

    public static String decodeValue(Object input) { return decode(input); }

    public static String m_Dp(Object input) { return decode(input); }

    public static String unscrambleValue(Object input) { return decode(input); }

    public static String decodeXorInverted(Object input) { return decode(input); }
}
