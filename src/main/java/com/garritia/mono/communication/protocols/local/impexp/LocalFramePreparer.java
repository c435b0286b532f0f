/*
 * Plugs the local frame service into the import framework as its per-item step, saving one
 * imported frame at a time.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalFramePreparer class.</p>
 *
 */
@Component
public class LocalFramePreparer implements ItemSaver<LocalFrame> {
    @Autowired
    private LocalFrameService frameService;

    /** {@inheritDoc} */
    @Override
    public LocalFrame prepare(LocalFrame frame) {
        // Returns the service's result, with the false flag passed through.
        return frameService.save(frame, false);
    }
}
