/*
 * Spring application event wrapping a DataTransfer for listeners. The constructor rejects null
 * with NullPointerException, so getDataTransfer always returns the non-null instance passed in.
 */
package com.garritia.mono.datatransfer.events;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.settings.restcontrollers.LogoController;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class CancelEvent extends ApplicationEvent {

    private final DataTransfer dataTransfer;


    public CancelEvent(Object source, DataTransfer dataTransfer) {
        super(source);
        this.dataTransfer = Objects.requireNonNull(dataTransfer, LogoController.m_hm(""));
    }
}
