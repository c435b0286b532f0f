/*
 * Per-item preparation step for imported OPC DA frames. Each frame is passed to the frame
 * service's prepareFrame with the flag set to false, and the frame it returns continues in the
 * import.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaFrameService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFramePreprocessor implements ItemSaver<OpcDaFrame> {

    @Autowired
    private OpcDaFrameService frameService;

    @Override
    public OpcDaFrame prepare(OpcDaFrame item) {
        return frameService.prepareFrame(item, false);
    }
}
