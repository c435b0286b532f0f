/*
 * Spring application event that carries one non-null DataTransfer along with the object that
 * published it.
 */
package com.garritia.mono.datatransfer.events;

import com.garritia.mono.communication.base.restcontrollers.ConnectionManagementController;
import com.garritia.mono.datatransfer.model.DataTransfer;

import java.util.Objects;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class DataTransferNotifyEvent extends ApplicationEvent {

    private final DataTransfer transfer;

    public DataTransferNotifyEvent(Object source, DataTransfer transfer) {
        super(source);
        // A null transfer fails here with NullPointerException, so listeners calling getTransfer
        // never receive null.
        this.transfer = Objects.requireNonNull(transfer, ConnectionManagementController.m_aba(""));
    }


}
