package com.garritia.mono.communication.protocols.modbus.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.repositories.ModbusVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Modbus variable service.
 */
@Service
public class ModbusVariableService extends AbstractVariableService<
        ModbusConnection, ModbusDevice, ModbusFrame, ModbusVariable> {

    /**
     * Instantiates a new Modbus variable service.
     *
     * @param projectService the project service
     * @param frameService the frame service
     * @param expressionService the expression service
     * @param variableRepository the variable repository
     * @param modelUpdater the model updater
     * @param eventPublisher the event publisher
     */
    public ModbusVariableService(ProjectService projectService,
                                 @Lazy ModbusFrameService frameService,
                                 ExpressionService expressionService,
                                 ModbusVariableRepository variableRepository,
                                 ModelUpdater modelUpdater,
                                 ApplicationEventPublisher eventPublisher) {
        super(projectService, frameService, expressionService,
                variableRepository, modelUpdater, eventPublisher);
    }
}
