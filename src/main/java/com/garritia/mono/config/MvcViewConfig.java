/*
 * Registers two view controllers, each mapping a request path straight to a view name without a
 * handler method. The paths and names come from decoder calls in other classes.
 */
package com.garritia.mono.config;

import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.space.SpaceContext;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class MvcViewConfig implements WebMvcConfigurer {

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        registry.addViewController(FrameSummary.decodeText("")).setViewName(SpaceContext
                .decodeString(""));
        registry.addViewController(FrameSummary.decodeText("")).setViewName(SpaceContext
                .decodeString(""));
    }

}
