/*
 * Handles set-value requests for IEC 61850 variables. The requested value is written into the
 * matching attribute of the connection's external-use server model, and that attribute is then
 * passed on so the connection's internal-use model is updated. handle finds the node, applyValue
 * converts the request into the attribute's typed setter, and any failure on the way is rethrown
 * as a SetValueException. Scalar types take the request value. The bit-flag types (check, option
 * fields, quality, reason for inclusion, trigger conditions) take their flags from the request
 * options instead. All of this runs while holding the connection's monitor.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.BasicDataAttribute;
import com.beanit.iec61850bean.BdaBoolean;
import com.beanit.iec61850bean.BdaCheck;
import com.beanit.iec61850bean.BdaDoubleBitPos;
import com.beanit.iec61850bean.BdaDoubleBitPos.DoubleBitPos;
import com.beanit.iec61850bean.BdaEntryTime;
import com.beanit.iec61850bean.BdaFloat32;
import com.beanit.iec61850bean.BdaFloat64;
import com.beanit.iec61850bean.BdaInt128;
import com.beanit.iec61850bean.BdaInt16;
import com.beanit.iec61850bean.BdaInt16U;
import com.beanit.iec61850bean.BdaInt32;
import com.beanit.iec61850bean.BdaInt32U;
import com.beanit.iec61850bean.BdaInt64;
import com.beanit.iec61850bean.BdaInt8;
import com.beanit.iec61850bean.BdaInt8U;
import com.beanit.iec61850bean.BdaOctetString;
import com.beanit.iec61850bean.BdaOptFlds;
import com.beanit.iec61850bean.BdaQuality;
import com.beanit.iec61850bean.BdaReasonForInclusion;
import com.beanit.iec61850bean.BdaTapCommand;
import com.beanit.iec61850bean.BdaTapCommand.TapCommand;
import com.beanit.iec61850bean.BdaTimestamp;
import com.beanit.iec61850bean.BdaTriggerConditions;
import com.beanit.iec61850bean.BdaUnicodeString;
import com.beanit.iec61850bean.BdaVisibleString;
import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.FcModelNode;
import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.shared.util.ConfigUtils;
import com.garritia.mono.shared.util.DateNumberConverter;
import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Map;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Iec61850ValueWriter implements SetValueRequestHandler<Iec61850Variable> {
    /**
     * The connection whose models are read and updated. Its monitor also orders each request
     * against other code synchronized on the same object.
     */
    final Iec61850Connection2 server;

    // Writes the request value (or, for structured attributes, the option flags) into the model node
    private BasicDataAttribute applyValue(
            Iec61850Variable variable, FcModelNode modelNode, Object value, Map<String, Object> options) {
        // The switch follows the variable's declared type, not the node's runtime class. Each
        // branch casts the node, so a variable whose type does not match its model node fails with
        // ClassCastException, which handle wraps. The node is changed in place and also returned,
        // so the caller can forward that same attribute.
        return switch (variable.getType()) {
                    case BOOLEAN -> {
                        var bool = (BdaBoolean) modelNode;
                        // Every value-based branch calls toString on the request value, so a null
                        // value throws NullPointerException before any setter runs.
                        bool.setValue(DateNumberConverter.parseBoolean(value.toString()));
                        yield (BasicDataAttribute)
                                bool;
                    }
                    case ENTRY_TIME -> {
                        var entryTime = (BdaEntryTime) modelNode;
                        // The parsed number becomes the entry time's raw timestamp as a long, so
                        // any fractional part is dropped.
                        entryTime.setTimestamp(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue());
                        yield (BasicDataAttribute)
                                entryTime;
                    }
                    case FLOAT32 -> {
                        var float32 = (BdaFloat32) modelNode;
                        // floatValue narrows the parsed number, so values that need double
                        // precision are rounded to the nearest float.
                        float32.setFloat(DateNumberConverter.parseNumberOrThrow(value.toString()).floatValue());
                        yield (BasicDataAttribute)
                                float32;
                    }
                    case FLOAT64 -> {
                        var float64 = (BdaFloat64) modelNode;
                        float64.setDouble(DateNumberConverter.parseNumberOrThrow(value.toString()).doubleValue());
                        yield (BasicDataAttribute)
                                float64;
                    }
                    case INT16 -> {
                        var int16 = (BdaInt16) modelNode;
                        // shortValue narrows with no range check, so out-of-range input wraps
                        // instead of failing: for example, 70000 becomes 4464.
                        int16.setValue(DateNumberConverter.parseNumberOrThrow(value.toString()).shortValue());
                        yield (BasicDataAttribute)
                                int16;
                    }
                    case INT16U -> {
                        var int16u = (BdaInt16U) modelNode;
                        var intValue = DateNumberConverter.parseNumberOrThrow(value.toString()).intValue();
                        // Enforces the unsigned 16-bit range: 65535 is accepted, while 65536 or -1
                        // is rejected with IllegalArgumentException before the node is touched.
                        if (intValue < 0 || intValue > 65535) {
                            throw new IllegalArgumentException(ConfigUtils.decode(""));
                        }
                        int16u.setValue(intValue);
                        yield (BasicDataAttribute)
                                int16u;
                    }
                    case INT32 -> {
                        var int32 = (BdaInt32) modelNode;
                        // intValue narrows with no range check, unlike the unsigned branches.
                        int32.setValue(DateNumberConverter.parseNumberOrThrow(value.toString()).intValue());
                        yield (BasicDataAttribute)
                                int32;
                    }
                    case INT32U -> {
                        var int32u = (BdaInt32U) modelNode;
                        var longValue = DateNumberConverter.parseNumberOrThrow(value.toString()).longValue();
                        // The check runs on the long, so the full span from 0 to 4294967295 fits.
                        // For example, 4294967296 or -1 is rejected before the node changes.
                        if (longValue < 0L || longValue > 4294967295L) {
                            throw new IllegalArgumentException(ExtractedItem.decode(""));
                        }
                        int32u.setValue(longValue);
                        yield (BasicDataAttribute)
                                int32u;
                    }
                    case INT64 -> {
                        var int64 = (BdaInt64) modelNode;
                        int64.setValue(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue());
                        yield (BasicDataAttribute)
                                int64;
                    }
                    case INT128 -> {
                        var int128 = (BdaInt128) modelNode;
                        // Only the long range can be reached here, because the parsed number is
                        // passed in as a long.
                        int128.setValue(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue());
                        yield (BasicDataAttribute)
                                int128;
                    }
                    case INT8 -> {
                        var int8 = (BdaInt8) modelNode;
                        // byteValue wraps out-of-range input with no check: for example, 200
                        // becomes -56.
                        int8.setValue(DateNumberConverter.parseNumberOrThrow(value.toString()).byteValue());
                        yield (BasicDataAttribute)
                                int8;
                    }
                    case INT8U -> {
                        var int8u = (BdaInt8U) modelNode;
                        var shortValue = DateNumberConverter.parseNumberOrThrow(value.toString()).shortValue();
                        // The range 0 to 255 is checked after narrowing to short: 255 is stored,
                        // while 256 and -1 are rejected.
                        if (shortValue < 0 || shortValue > 255) {
                            throw new IllegalArgumentException(ConfigUtils.decode(""));
                        }
                        int8u.setValue(shortValue);
                        yield (BasicDataAttribute)
                                int8u;
                    }
                    case OCTET_STRING -> {
                        var octetString = (BdaOctetString) modelNode;
                        // getBytes() uses the platform default charset, so the bytes stored for
                        // non-ASCII text depend on the JVM's settings.
                        octetString.setValue(value.toString().getBytes());
                        yield (BasicDataAttribute)
                                octetString;
                    }
                    case TIMESTAMP -> {
                        var timestamp = (BdaTimestamp) modelNode;
                        // The number is read as milliseconds since the Unix epoch: for example,
                        // 1500 is 1.5 seconds after it.
                        timestamp.setInstant(Instant.ofEpochMilli(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue()));
                        yield (BasicDataAttribute)
                                timestamp;
                    }
                    case UNICODE_STRING -> {
                        var unicodeString = (BdaUnicodeString) modelNode;
                        // UTF-8 is fixed here, so multi-byte characters take two to four bytes
                        // each.
                        unicodeString.setValue(value.toString().getBytes(StandardCharsets.UTF_8));
                        yield (BasicDataAttribute)
                                unicodeString;
                    }
                    case VISIBLE_STRING -> {
                        var visibleString = (BdaVisibleString) modelNode;
                        // Charset.encode replaces characters outside US-ASCII with the encoder's
                        // replacement byte instead of throwing.
                        visibleString.setValue(StandardCharsets.US_ASCII.encode(value.toString()).array());
                        yield (BasicDataAttribute)
                                visibleString;
                    }
                    case CHECK -> {
                        var check = (BdaCheck) modelNode;
                        // The request value is ignored for this type. A flag changes only when the
                        // options map contains the key checked before it, so omitted flags keep
                        // the node's current setting. Each option value is turned into a string
                        // and parsed as a boolean.
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            check.setInterlockCheck(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            check.setSynchrocheck(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        yield (BasicDataAttribute)
                                check;
                    }
                    case DOUBLE_BIT_POS -> {
                        var doubleBitPosNode = (BdaDoubleBitPos) modelNode;

                        // Integer.parseInt is stricter than the numeric parsing in the other
                        // branches: a value such as 1.0 throws NumberFormatException.
                        var valueInt = Integer.parseInt(value.toString());
                        // The request integer is matched against each constant's int value. With
                        // no match, orElseThrow raises NoSuchElementException, which handle wraps.
                        doubleBitPosNode.setDoubleBitPos(
                                Arrays.stream(DoubleBitPos.values())
                                        .filter(
                                                doubleBitPos ->
                                                        doubleBitPos.getIntValue() == valueInt)
                                        .findFirst()
                                        .orElseThrow());

                        yield (BasicDataAttribute)
                                doubleBitPosNode;
                    }
                    case OPT_FLDS -> {
                        var fld = (BdaOptFlds) modelNode;

                        // The value is ignored here. Nine report option flags are set
                        // independently from the options, each one only when its key is present. A
                        // present key whose value is null throws NullPointerException, and any
                        // flags set before it stay set.
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setBufferOverflow(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setConfigRevision(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setDataReference(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setDataSetName(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setEntryId(DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setReasonForInclusion(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setReportTimestamp(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setSegmentation(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            fld.setSequenceNumber(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }

                        yield (BasicDataAttribute)
                                fld;
                    }
                    case QUALITY -> {
                        var quality = (BdaQuality) modelNode;
                        // Eleven quality bits are applied one at a time from the options. A
                        // request carrying one option changes only that bit; the other bits keep
                        // their current state in the model.
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setBadReference(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setFailure(DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setInaccurate(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setInconsistent(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setOldData(DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setOperatorBlocked(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setOscillatory(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setOutOfRange(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setOverflow(DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setSubstituted(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            quality.setTest(DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }

                        yield (BasicDataAttribute)
                                quality;
                    }
                    case REASON_FOR_INCLUSION -> {
                        var reason = (BdaReasonForInclusion) modelNode;
                        // Six reason-for-inclusion flags are applied in the same option-driven
                        // way; the request value is not read.
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setApplicationTrigger(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setDataChange(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setDataUpdate(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setGeneralInterrogation(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setIntegrity(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            reason.setQualityChange(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }

                        yield (BasicDataAttribute)
                                reason;
                    }
                    case TAP_COMMAND -> {
                        var tap = (BdaTapCommand) modelNode;

                        // Uses the same strict parse and constant lookup as the double-bit
                        // position branch, here against the tap command constants.
                        var valueInt = Integer.parseInt(value.toString());
                        tap.setTapCommand(
                                Arrays.stream(TapCommand.values())
                                        .filter(
                                                tapCommand ->
                                                        tapCommand.getIntValue() == valueInt)
                                        .findFirst()
                                        .orElseThrow());

                        yield (BasicDataAttribute)
                                tap;
                    }
                    case TRIGGER_CONDITIONS -> {
                        var trigger = (BdaTriggerConditions) modelNode;
                        // Five trigger-condition flags are applied from the options, each only
                        // when its key is present; the request value is not read.
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            trigger.setDataChange(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            trigger.setDataUpdate(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            trigger.setGeneralInterrogation(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            trigger.setIntegrity(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }
                        if (options.containsKey(ExtractedItem.decode(""))) {
                            trigger.setQualityChange(
                                    DateNumberConverter.parseBoolean(options.get(ConfigUtils.decode("")).toString()));
                        }

                        yield (BasicDataAttribute)
                                trigger;
                    }
                    // Any type without a branch is rejected with the type's name as the message,
                    // and handle wraps it in SetValueException.
                    default -> throw new IllegalArgumentException(String.valueOf(variable.getType()));
                };
    }

    @Override
    public void handle(SetValueRequest<Iec61850Variable> request) {
        var variable = request.getVariable();
        var value = request.getValue();
        // Only the bit-flag branches read the options; only the other branches read the value.
        var options = request.getOptions();

        // Holding the connection's monitor keeps the lookup, the in-place change to the external
        // node and the internal update together, as seen by other code that locks the same object.
        synchronized (server) {
            try {
                // The functional constraint is converted by its enum name, so the variable's
                // constraint names must be ones Fc.fromString accepts. The lookup uses the model
                // meant for external use.
                var node =
                        server.getServerModelForExternalUse()
                                .findModelNode(
                                        variable.getObjectReference(),
                                        Fc.fromString(variable.getFc().name()));
                // A missing node, or a node without a functional constraint, is only logged at
                // debug level. The request then returns normally without raising an error.
                if (!(node instanceof FcModelNode)) {
                    server.logDebugMessage(ConfigUtils.decode("").formatted(variable.getName()));
                    return;
                }

                // If applyValue throws, the internal-use update below is skipped.
                var attribute = applyValue(variable, (FcModelNode) node, value, options);

                // The same attribute object, now holding the new value, is handed to the
                // connection for its internal-use model.
                server.updateServerModelForInternalUse(attribute);
            } catch (Exception e) {
                throw new SetValueException(ExtractedItem.decode("").formatted(variable.getName()), e);
            }
        }
    }
}
