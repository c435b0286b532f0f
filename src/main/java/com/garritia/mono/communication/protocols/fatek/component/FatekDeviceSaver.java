package com.garritia.mono.communication.protocols.fatek.component;

import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Saves fatek device objects.
 */
@Component
@RequiredArgsConstructor
public class FatekDeviceSaver implements ModelSaver<FatekDevice> {

    private final FatekConnectionService fatekService;

    /**
     * Saves a Fatek device model using the provided FatekConnectionService.
     *
     * @param model the Fatek device model to be saved.
     */
    @Override
    public void saveModel(FatekDevice model) {
        fatekService.upsertDevice(model, false);
    }
}
