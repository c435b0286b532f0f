/*
 * Spring application event with the same shape as CancelEvent: it carries one non-null
 * DataTransfer, enforced by Objects.requireNonNull in the constructor and read through a Lombok
 * getter.
 */
package com.garritia.mono.datatransfer.events;

import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferSummary;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class RescheduleEvent extends ApplicationEvent {

    private final DataTransfer dataTransfer;

    public RescheduleEvent(Object source, DataTransfer dataTransfer) {
        super(source);
        this.dataTransfer = Objects.requireNonNull(dataTransfer, DataTransferSummary.m_hm(""));
    }
}
