package com.garritia.mono.communication.protocols.modbus.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.annotations.SQLRestriction;

/**
 * Modbus protocolü için özelleşmiş Frame sınıfı.
 * {@link Frame} sınıfından tüm modele ait parametreler burada toplanır.
 * Hangi cihaza ait olduğu ve hangi kayıt tipini okuduğu bilgisini içerir.
 */
@Entity
@Table(name = "modbus_frame")
public class ModbusFrame extends Frame<ModbusDevice, ModbusVariable> {

    /**
     * Frame bileşeninin veri kayıt tipi {@link FrameType} enumıyla belirlenir.
     */
    @NotNull
    private FrameType type;

    /**
     * Frame bileşeninin okumaya başlayacağı veri kaydının başlangıç adresi bilgisidir.
     */
    @NotNull
    @Min(0)
    @Column(name = "start_address")
    private Integer startAddress;

    /**
     * Frame bileşeninin okuyacağı veri miktarıdır.
     */
    @NotNull
    @Min(1)
    private Integer quantity;

    /**
     * Frame bileşeninin veri okuma işlemleri arasında bırakacağı süredir.
     */
    @Min(0)
    @Column(name = "inter_frame_delay")
    private Integer interFrameDelay;

    /**
     * Frame bileşenine bağlı Variable bileşenleri, {@link ModbusVariable}.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "frame")
    @SQLRestriction("deleted_dttm IS NULL")
    protected Set<ModbusVariable> variables = new HashSet<>();

    /**
     * Frame bileşeninin ait olduğu Device bileşeni, {@link ModbusDevice}.
     */
    @JsonIgnore
    @ManyToOne(optional = false)
    @SQLRestriction("deleted_dttm IS NULL")
    @JoinColumn(name = "device_id")
    protected ModbusDevice device;
    
    public Integer getQuantity() {
        return quantity;
    }

    public void setType(FrameType value) {
        this.type = value;
    }

    public Integer getInterFrameDelay() {
        return interFrameDelay;
    }

    public FrameType getType() {
        return type;
    }

    public void setStartAddress(Integer value) {
        this.startAddress = value;
    }

    @Override
    public void setVariables(Set<ModbusVariable> value) {
        this.variables = value;
    }

    public void setQuantity(Integer value) {
        this.quantity = value;
    }


    public void setInterFrameDelay(Integer value) {
        this.interFrameDelay = value;
    }

    @Override
    public Set<ModbusVariable> getVariables() {
        return variables;
    }

    @Override
    public ModbusDevice getDevice() {
        return device;
    }

    @Override
    public void setDevice(ModbusDevice device) {
        this.device = device;
        this.deviceId = device != null && device.getId() != null ? device.getId() : null;
    }

    public Integer getStartAddress() {
        return startAddress;
    }
}
