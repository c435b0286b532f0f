/*
 * Registers an OpenEntityManagerInViewInterceptor for Spring MVC requests. This keeps a JPA
 * EntityManager bound to the request thread for the whole web request, so lazy associations can
 * still load while views or response serialization run. Spring injects the EntityManagerFactory
 * through the constructor, and addInterceptors uses it to build the interceptor.
 */
package com.garritia.mono.config;

import jakarta.persistence.EntityManagerFactory;

import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.support.OpenEntityManagerInViewInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebConfig implements WebMvcConfigurer {

    private final EntityManagerFactory entityManagerFactory;

    /**
     * Instantiates a new web config.
     *
     * @param entityManagerFactory the entity manager factory
     */
    public WebConfig(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.web.servlet.config.annotation.WebMvcConfigurer.
     * addInterceptors
     * (org.springframework.web.servlet.config.annotation.InterceptorRegistry)
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {

        OpenEntityManagerInViewInterceptor interceptor = new OpenEntityManagerInViewInterceptor();
        // Ties the interceptor to the injected factory, so the managers it opens come from the
        // application's persistence unit.
        interceptor.setEntityManagerFactory(entityManagerFactory);
        // Registered as a web request interceptor, it binds a manager before the handler runs and
        // closes it once the request completes.
        registry.addWebRequestInterceptor(interceptor);
    }
}
