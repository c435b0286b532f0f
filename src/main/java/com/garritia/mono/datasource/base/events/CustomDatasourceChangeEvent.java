/*
 * Spring application event that hands one CustomDatasource to listeners. The constructor throws
 * NullPointerException for a null datasource, so getCustomDatasource never returns null.
 */
package com.garritia.mono.datasource.base.events;

import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.impexp.model.ExtractedItem;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class CustomDatasourceChangeEvent extends ApplicationEvent {

    private final CustomDatasource customDatasource;

    public CustomDatasourceChangeEvent(Object source, CustomDatasource customDatasource) {
        super(source);
        this.customDatasource = Objects.requireNonNull(customDatasource, ExtractedItem.m_hm(""));
    }
}
