/*
 * Implements the master side of Modbus data access by issuing requests to remote devices. Each
 * read or write method fills in a request object for its Modbus function, creating it on first
 * use. It then hands that request to the shared transaction and executes it; read methods also
 * cast the transaction's last response to the matching response type. This class never assigns the
 * transaction field, so it must be set before any read or write call. Because the request objects
 * and the transaction are reused, calls on one channel must not overlap. Set value requests pass
 * through a validator extended with a frame-type rule and are handled by the store built in the
 * constructor.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.io.ModbusTransaction;
import com.ghgande.j2mod.modbus.msg.ModbusResponse;
import com.ghgande.j2mod.modbus.msg.ReadCoilsRequest;
import com.ghgande.j2mod.modbus.msg.ReadCoilsResponse;
import com.ghgande.j2mod.modbus.msg.ReadInputDiscretesRequest;
import com.ghgande.j2mod.modbus.msg.ReadInputDiscretesResponse;
import com.ghgande.j2mod.modbus.msg.ReadInputRegistersRequest;
import com.ghgande.j2mod.modbus.msg.ReadInputRegistersResponse;
import com.ghgande.j2mod.modbus.msg.ReadMultipleRegistersRequest;
import com.ghgande.j2mod.modbus.msg.ReadMultipleRegistersResponse;
import com.ghgande.j2mod.modbus.msg.WriteCoilRequest;
import com.ghgande.j2mod.modbus.msg.WriteCoilResponse;
import com.ghgande.j2mod.modbus.msg.WriteMultipleCoilsRequest;
import com.ghgande.j2mod.modbus.msg.WriteMultipleRegistersRequest;
import com.ghgande.j2mod.modbus.msg.WriteSingleRegisterRequest;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.util.BitVector;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.ValidationRule;
import com.garritia.mono.communication.base.services.SetValueValidator;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.space.SpaceContext;

import java.util.function.Predicate;

/**
 * Modbus master channel.
 *
 */
abstract class ModbusMasterChannel extends ModbusDataAccess {

    /**
     * Channel modbus transaction.
     */
    protected ModbusTransaction transaction;

    /**
     * Channel Write multiple coils request.
     */
    protected WriteMultipleCoilsRequest writeCoilsRequest;

    /**
     * Channel Read multiple registers request.
     */
    protected ReadMultipleRegistersRequest readRegistersRequest;

    /**
     * Channel Write single coil request.
     */
    protected WriteCoilRequest writeCoilRequest;

    /**
     * Channel Read coils request.
     */
    protected ReadCoilsRequest readCoilsRequest;

    /**
     * Channel Read input registers request.
     */
    protected ReadInputRegistersRequest readInputRegistersRequest;

    /**
     * Channel Write multiple registers request.
     */
    protected WriteMultipleRegistersRequest writeRegistersRequest;

    /**
     * Channel Read discrete inputs request.
     */
    protected ReadInputDiscretesRequest readDiscretesRequest;

    /**
     * Channel Write single register request.
     */
    protected WriteSingleRegisterRequest writeRegisterRequest;

    /**
     * Variable set value handler.
     */
    private final SetValueRequestHandler<ModbusVariable> variableStore;

    /**
     * Starts from the inherited validator, so a request must satisfy those rules as well as the
     * one added here. The lambda casts each request's variable to ModbusVariable, so only Modbus
     * variables may reach it, and checks the type of the variable's frame.
     */
    @Override
    protected SetValueValidator createSetValueHandler() {
        SetValueValidator setValueValidator = super.createSetValueHandler();
        // only holding registers and coils accept set value requests
        setValueValidator.addRule(new ValidationRule(this, (Predicate<SetValueRequest>) setValueRequest -> ((ModbusVariable) setValueRequest
                .getVariable())
                .getFrame()
                .getType() == FrameType.HOLDING_REGISTER ||
                ((ModbusVariable) setValueRequest.getVariable())
                        .getFrame()
                        .getType() == FrameType.COIL, SpaceContext.decode("")));
        return setValueValidator;
    }

    /**
     * Passes the services and connection to the base class, then binds a ModbusSetValueHandler to
     * this channel. The handler stays fixed for the channel's lifetime and is what
     * getVariableStore returns.
     */
    protected ModbusMasterChannel(JobScheduler jobScheduler, ScriptRunner scriptRunner,
                                  LogConfig logService,
                                  VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService, ModbusConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.variableStore = new ModbusSetValueHandler(this);
    }


    /**
     * Writes one register per array element, starting at offset on the given unit. The response is
     * not examined, so a failed exchange surfaces only as the ModbusException thrown by execute.
     */
    protected void writeRegisters(final int unitId, final int offset,
                                  final Register[] registers) throws ModbusException {
        // The request is created once and then reused; unit, reference and registers are
        // overwritten on every call, so no field keeps a value from an earlier call.
        if (this.writeRegistersRequest == null) {
            this.writeRegistersRequest = new WriteMultipleRegistersRequest();
        }
        this.writeRegistersRequest.setUnitID(unitId);
        this.writeRegistersRequest.setReference(offset);
        this.writeRegistersRequest.setRegisters(registers);
        // The request must be set before execute, because execute sends whichever request the
        // transaction currently holds.
        this.transaction.setRequest(this.writeRegistersRequest);
        this.transaction.execute();
    }

    /**
     * Writes the bits of values to consecutive coils starting at offset. As with writeRegisters,
     * only the exception from execute reports failure.
     */
    protected void writeCoils(final int unitId, final int offset,
                              final BitVector values) throws ModbusException {
        if (this.writeCoilsRequest == null) {
            this.writeCoilsRequest = new WriteMultipleCoilsRequest();
        }
        this.writeCoilsRequest.setUnitID(unitId);
        this.writeCoilsRequest.setReference(offset);
        this.writeCoilsRequest.setCoils(values);
        this.transaction.setRequest(this.writeCoilsRequest);
        this.transaction.execute();
    }

    /**
     * Writes a single register at offset. The reused request and the shared transaction are
     * handled the same way as in the multiple-register write.
     */
    protected void writeRegister(final int unitId, final int offset,
                                 final Register register) throws ModbusException {
        if (this.writeRegisterRequest == null) {
            this.writeRegisterRequest = new WriteSingleRegisterRequest();
        }
        this.writeRegisterRequest.setUnitID(unitId);
        this.writeRegisterRequest.setReference(offset);
        this.writeRegisterRequest.setRegister(register);
        this.transaction.setRequest(this.writeRegisterRequest);
        this.transaction.execute();
    }

    /**
     * Returns the coil state echoed in the slave's response rather than the value passed in, so
     * the caller sees what the device reports.
     */
    protected boolean writeCoil(final int unitId, final int offset,
                                final boolean value) throws ModbusException {
        if (this.writeCoilRequest == null) {
            this.writeCoilRequest = new WriteCoilRequest();
        }
        this.writeCoilRequest.setUnitID(unitId);
        this.writeCoilRequest.setReference(offset);
        this.writeCoilRequest.setCoil(value);
        this.transaction.setRequest(this.writeCoilRequest);
        this.transaction.execute();
        // getLastResponse throws if no response arrived. The cast assumes the transaction's
        // response matches the write coil request just sent.
        final WriteCoilResponse oRes = (WriteCoilResponse) this
                .getLastResponse();
        return oRes.getCoil();
    }

    /**
     * Reads count holding registers starting at offset from the given unit, using the same
     * reuse-set-execute sequence as the write methods.
     */
    @Override
    protected Register[] readRegisters(final Integer unitId, final Integer offset,
                                       final Integer count) throws ModbusException {
        if (this.readRegistersRequest == null) {
            this.readRegistersRequest = new ReadMultipleRegistersRequest();
        }
        this.readRegistersRequest.setUnitID(unitId);
        this.readRegistersRequest.setReference(offset);
        // The word count is the number of 16-bit registers requested.
        this.readRegistersRequest.setWordCount(count);
        this.transaction.setRequest(this.readRegistersRequest);
        this.transaction.execute();
        return ((ReadMultipleRegistersResponse) this.getLastResponse())
                .getRegisters();
    }

    /**
     * Same sequence as readRegisters, but for the read-only input register table.
     */
    @Override
    protected InputRegister[] readInputRegisters(final Integer unitId, final Integer offset,
                                                 final Integer count) throws ModbusException {
        if (this.readInputRegistersRequest == null) {
            this.readInputRegistersRequest = new ReadInputRegistersRequest();
        }
        this.readInputRegistersRequest.setUnitID(unitId);
        this.readInputRegistersRequest.setReference(offset);
        this.readInputRegistersRequest.setWordCount(count);
        this.transaction.setRequest(this.readInputRegistersRequest);
        this.transaction.execute();
        return ((ReadInputRegistersResponse) this.getLastResponse())
                .getRegisters();
    }

    /**
     * Reads count coils starting at offset and returns them as a BitVector of exactly count bits.
     */
    @Override
    protected BitVector readCoils(final Integer unitId, final Integer offset,
                                  final Integer count) throws ModbusException {
        if (this.readCoilsRequest == null) {
            this.readCoilsRequest = new ReadCoilsRequest();
        }
        this.readCoilsRequest.setUnitID(unitId);
        this.readCoilsRequest.setReference(offset);
        this.readCoilsRequest.setBitCount(count);
        this.transaction.setRequest(this.readCoilsRequest);
        this.transaction.execute();
        final BitVector coils = ((ReadCoilsResponse) this
                .getLastResponse()).getCoils();
        // Modbus packs coil states into whole bytes, so a response for 10 coils carries 16 bits.
        // forceSize(10) cuts the vector back to the 10 requested bits, so callers never see the
        // padding bits.
        coils.forceSize(count);

        return coils;
    }

    /**
     * Reads discrete inputs, mirroring readCoils with the input request and response types.
     */
    @Override
    protected BitVector readDiscretes(final Integer unitId, final Integer offset,
                                      final Integer count) throws ModbusException {
        if (this.readDiscretesRequest == null) {
            this.readDiscretesRequest = new ReadInputDiscretesRequest();
        }
        this.readDiscretesRequest.setUnitID(unitId);
        this.readDiscretesRequest.setReference(offset);
        this.readDiscretesRequest.setBitCount(count);
        this.transaction.setRequest(this.readDiscretesRequest);
        this.transaction.execute();
        final BitVector discretes = ((ReadInputDiscretesResponse) this
                .getLastResponse()).getDiscretes();
        // Trims the byte padding in the same way as for coils.
        discretes.forceSize(count);

        return discretes;
    }

    /**
     * Shared by every method that inspects a reply. It turns a missing response into a
     * ModbusException, so callers can cast the result without a null check.
     */
    private ModbusResponse getLastResponse() throws ModbusException {
        final ModbusResponse oRes = this.transaction.getResponse();
        if (oRes == null) {
            throw new ModbusException(ConfigUtils.decode(""));
        } else {
            return oRes;
        }
    }

    /**
     * Returns the handler created in the constructor; it never changes afterwards.
     */
    @Override
    protected SetValueRequestHandler<ModbusVariable> getVariableStore() {
        return variableStore;
    }

}
