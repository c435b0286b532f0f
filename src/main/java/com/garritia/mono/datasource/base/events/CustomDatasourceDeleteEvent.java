/*
 * Spring application event that carries one CustomDatasource to listeners, with the same shape as
 * the change event beside it. Construction throws NullPointerException on a null datasource.
 */
package com.garritia.mono.datasource.base.events;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.sms.restcontrollers.SmsController;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class CustomDatasourceDeleteEvent extends ApplicationEvent {

    private final CustomDatasource customDatasource;

    public CustomDatasourceDeleteEvent(Object source, CustomDatasource customDatasource) {
        super(source);
        this.customDatasource = Objects.requireNonNull(customDatasource, SmsController.m_hm(""));
    }
}
