/*
 * Embedded Tomcat factory that, when security is enabled, adds one security constraint to each web
 * context it prepares. The constraint's user data setting and URL pattern are produced at runtime
 * by two helper methods rather than written as literals. When security is disabled the context is
 * left exactly as the parent factory builds it.
 */
package com.garritia.mono.config;

import com.garritia.mono.broadcast.w.BroadcastClient;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;

import org.apache.catalina.Context;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

class SecurityTomcatFactory extends TomcatServletWebServerFactory {

    final boolean securityEnabled;
    final ServerConnectorConfig parentConfig;

    SecurityTomcatFactory(ServerConnectorConfig parentConfig,
            boolean securityEnabled) {
        this.parentConfig = parentConfig;
        this.securityEnabled = securityEnabled;
    }

    @Override
    protected void postProcessContext(Context context) {
        if (securityEnabled) {
            var securityConstraint = new SecurityConstraint();
            securityConstraint.setUserConstraint(BroadcastClient.xorChars(""));
            var collection = new SecurityCollection();
            collection.addPattern(MqttSetValueRequestSummary.decodeText(""));
            securityConstraint.addCollection(collection);
            context.addConstraint(securityConstraint);
        }
    }
}
