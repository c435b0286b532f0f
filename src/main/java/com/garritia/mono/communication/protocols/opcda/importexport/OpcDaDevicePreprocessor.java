/*
 * Per-item preparation step for imported OPC DA devices. Each device read from the sheet goes
 * through the device service's prepareDevice with the flag set to false. The returned object, not
 * the original input, is what the import continues with.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDevicePreprocessor implements ItemSaver<OpcDaDevice> {

    @Autowired
    private OpcDaDeviceService deviceService;

    @Override
    public OpcDaDevice prepare(OpcDaDevice item) {

        return deviceService.prepareDevice(item, false);
    }
}
