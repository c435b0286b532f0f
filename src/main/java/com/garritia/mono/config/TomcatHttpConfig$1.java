package com.garritia.mono.config;

import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.project.model.ConnectionClone;

import org.apache.catalina.Context;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

/**
 * This class creates tomcat servlet web server factory to add security constraints
 * 
 *
 */
class TomcatHttpConfig$1 extends TomcatServletWebServerFactory {

    final TomcatHttpConfig config;
    final boolean         secured;

    protected void postProcessContext(Context context) {

        // Only add the constraint when enabled
        if (secured) {

            // Create a security constraints for web resource
            SecurityConstraint securityConstraint = new SecurityConstraint();
            securityConstraint.setUserConstraint(MqttSetValueRequestSummary.m_hm(""));

            // Apply the constraint to the configured URL pattern
            SecurityCollection collection = new SecurityCollection();
            collection.addPattern(ConnectionClone.m_hm(""));

            // Add security constraints to tomcat context
            securityConstraint.addCollection(collection);
            context.addConstraint(securityConstraint);
        }
    }

    TomcatHttpConfig$1(TomcatHttpConfig config, boolean flag) {

        super();
        this.config = config;
        secured = flag;
    }
}
