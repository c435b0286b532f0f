/*
 * Spring application event that holds a single non-null DataTransfer together with its publishing
 * source object.
 */
package com.garritia.mono.datatransfer.events;

import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.datatransfer.model.DataTransfer;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class DataTransferRequestEvent extends ApplicationEvent {

    private final DataTransfer transfer;

    public DataTransferRequestEvent(Object source, DataTransfer transfer) {
        super(source);
        // Construction stops with NullPointerException when transfer is null, so getTransfer
        // always has a value.
        this.transfer = Objects.requireNonNull(transfer, DeviceGenerationRequest.m_yz(""));
    }
}
