package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Import-export service for {@link EthernetIpDeviceTemplate}s together with the
 * associated {@link EthernetIpFrameTemplate}s & {@link EthernetIpVariableTemplate}s
 */
@Component
public class EthernetIpTemplateImpExpService
        extends TemplateImporter<EthernetIpDeviceTemplate, EthernetIpFrameTemplate, EthernetIpVariableTemplate> {

    /**
     * Instantiates a new base template import-export service
     *
     * @param deviceTemplateReader   device template reader to read from excel
     * @param frameTemplateReader    frame template reader to read from excel
     * @param variableTemplateReader variable template reader to read from excel
     */
    protected EthernetIpTemplateImpExpService(AbstractImporter<EthernetIpDeviceTemplate> deviceTemplateReader,
                                              AbstractImporter<EthernetIpFrameTemplate> frameTemplateReader,
                                              AbstractImporter<EthernetIpVariableTemplate> variableTemplateReader) {
        super(deviceTemplateReader, frameTemplateReader, variableTemplateReader);
    }
}
