/*
 * Exports every device template of one protocol, together with its frames and variables, into
 * three sheets of a given workbook. Subclasses supply the sheet names and the column maps, and
 * each map pairs a key with a getter that reads one value from a template. exportToWorkbook loads
 * the device templates through the template service, flattens them into frame and variable lists,
 * and hands each list with its columns to ExcelUtils.writeExcelSheet. The prebuilt getter maps
 * cover the base template fields and null-check most hops to related objects.
 */
package com.garritia.mono.communication.base.template.export;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.impexp.services.MetaDataService;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * The class is generic over the template, runtime model and service types, so the service and the
 * getters stay typed to one protocol. Lombok's protected constructor takes only templateService,
 * because the final getter maps are initialised inline.
 */
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractTemplateExporter<
        TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>,
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TTemplateService extends AbstractTemplateService<
                TDeviceTemplate,
                TFrameTemplate,
                TVariableTemplate,
                TConnection,
                TDevice,
                TFrame,
                TVariable
                >
                > {
    /**
     * These are the common device columns: id, name and description. ImmutableMap iterates in the
     * order the entries were put, so that order is kept wherever the map is consumed.
     */
    protected final Map<String, Function<TDeviceTemplate, Object>> deviceGetters =
            ImmutableMap.<String, Function<TDeviceTemplate, Object>>builder()
                    .put(MetaDataService.decodeString(""), BaseModel::getId)
                    .put(AbstractSmsProvider.transformChars(""), DeviceTemplate::getName)
                    .put("", DeviceTemplate::getDsc).build();

    /**
     * These are the common frame columns, from id through the writable flag; the owning device is
     * given by name, not by id. The device-name getter calls getDevice() without a null check, so
     * a frame with no device throws NullPointerException when that getter runs.
     */
    protected final Map<String, Function<TFrameTemplate, Object>> frameGetters =
            ImmutableMap.<String, Function<TFrameTemplate, Object>>builder()
                    .put(MetaDataService.decodeString(""), BaseModel::getId)
                    .put(AbstractSmsProvider.transformChars(""), frameTemplate -> frameTemplate.getDevice().getName())
                    .put(MetaDataService.decodeString(""), FrameTemplate::getName)
                    .put("", FrameTemplate::getDsc)
                    .put(AbstractSmsProvider.transformChars(""), FrameTemplate::getMinutesOffset)
                    .put(MetaDataService.decodeString(""), FrameTemplate::getScanTimeFactor)
                    .put(AbstractSmsProvider.transformChars(""), FrameTemplate::getIsReadable)
                    .put(MetaDataService.decodeString(""), FrameTemplate::getIsWritable)
                    .build();

    /**
     * These are the common variable columns: ids, owner names, scaling, logging settings, limits,
     * flags and pulse settings. Related objects are written by name and enum fields by their value
     * string, never as the objects themselves.
     */
    protected final Map<String, Function<TVariableTemplate, Object>> variableGetters =
            ImmutableMap.<String, Function<TVariableTemplate, Object>>builder()
                    .put(AbstractSmsProvider.transformChars(""), BaseModel::getId)
                    .put(MetaDataService.decodeString(""), variableTemplate -> {
                        // A variable may have no device; the cell value is then null instead of an
                        // exception.
                        if (variableTemplate.getDevice() != null) {
                            return variableTemplate.getDevice().getName();
                        }
                        return null;
                    })
                    .put(AbstractSmsProvider.transformChars(""), variableTemplate -> {
                        // The frame gets the same guard: a null frame gives a null value.
                        if (variableTemplate.getFrame() != null) {
                            return variableTemplate.getFrame().getName();
                        }
                        return null;
                    })
                    .put(MetaDataService.decodeString(""), VariableTemplate::getName)
                    .put("", VariableTemplate::getDsc)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getCode)
                    .put(MetaDataService.decodeString(""), variableTemplate -> {
                                        // This writes the enum's value string; for example, the
                                        // constant CONSTANT yields "CONSTANT". A missing type
                                        // gives null.
                                        if (variableTemplate.getValueExpressionType() != null) {
                                            return variableTemplate.getValueExpressionType().getValue();
                                        }
                        return null;
                    })
                    .put(AbstractSmsProvider.transformChars(""), variableTemplate -> {
                        // The linked expression is written by its name; null when no expression is
                        // linked.
                        if (variableTemplate.getValueExpression() != null) {
                            return variableTemplate.getValueExpression().getName();
                        }
                        return null;
                        })
                    .put(MetaDataService.decodeString(""), VariableTemplate::getValueExpressionCode)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getRawZeroScale)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getRawFullScale)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getEngZeroScale)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getEngFullScale)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getFractionalDigitCount)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getUnit)
                    .put(AbstractSmsProvider.transformChars(""), variableTemplate -> {
                        // The log type is written as its value string, for example "ON_CHANGE", or
                        // null when it is unset.
                        if (variableTemplate.getLogType() != null) {
                            return variableTemplate.getLogType().getValue();
                        }
                        return null;
                    })
                    .put(MetaDataService.decodeString(""), variableTemplate -> {
                        // The log expression is written by name, or null when none is linked.
                        if (variableTemplate.getLogExpression() != null) {
                            return variableTemplate.getLogExpression().getName();
                        }
                        return null;
                    })
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getLogExpressionCode)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getLogPeriod)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getLogThreshold)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getLogMinValue)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getLogMaxValue)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getSetMinValue)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getSetMaxValue)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getIsActive)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getIsWritable)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getIsPulseOn)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getIsPulseOff)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getPulseOnDuration)
                    .put(AbstractSmsProvider.transformChars(""), VariableTemplate::getPulseOffDuration)
                    .put(MetaDataService.decodeString(""), VariableTemplate::getKeepLastValues).build();



    /**
     * Source of the device templates, set once through the constructor and read by
     * exportToWorkbook.
     */
    protected final TTemplateService templateService;

    /**
     * These sheet names, not the prebuilt maps, decide where each of the three lists is written in
     * the workbook.
     */
    protected abstract String deviceSheetName();

    protected abstract String frameSheetName();

    protected abstract String variableSheetName();

    /**
     * exportToWorkbook writes the columns these methods return. A subclass decides whether they
     * are the prebuilt getter maps or its own.
     */
    protected abstract Map<String, Function<TDeviceTemplate, Object>> deviceColumns();

    protected abstract Map<String, Function<TFrameTemplate, Object>> frameColumns();

    protected abstract Map<String, Function<TVariableTemplate, Object>> variableColumns();

    /**
     * When the method is called through the bean's proxy, Spring Security checks the
     * EXPORT_TEMPLATE_ITEMS authority before the body runs. A call from inside the same object
     * skips that check.
     */
    @PreAuthorize("hasAuthority('EXPORT_TEMPLATE_ITEMS')")
    public void exportToWorkbook(Workbook workbook, boolean withHeader) {
        // Frames and variables are reached only through these templates, so a frame not linked to
        // a returned device is not exported.
        List<TDeviceTemplate> devices = templateService.findAllDeviceTemplates();

        // Flattens each device's frame set into one list, device by device; for example, devices
        // with 3 and 1 frames give 4 frames. A null frame set would throw here.
        Collection<TFrameTemplate> frames = devices.stream()
                .flatMap(deviceTemplate -> deviceTemplate.getFrames().stream())
                .collect(Collectors.toList());

        // The same flattening one level down: 4 frames with 2 variables each give 8 variable rows.
        Collection<TVariableTemplate> variables = frames.stream()
                .flatMap(frameTemplate -> frameTemplate.getVariables().stream())
                .collect(Collectors.toList());

        // Sheets are written in device, frame, variable order, all with the same withHeader flag.
        ExcelUtils.writeExcelSheet(workbook, deviceSheetName(), devices, deviceColumns(), withHeader);

        ExcelUtils.writeExcelSheet(workbook, frameSheetName(), frames, frameColumns(), withHeader);

        ExcelUtils.writeExcelSheet(workbook, variableSheetName(), variables, variableColumns(), withHeader);

    }


}
