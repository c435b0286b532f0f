/*
 * Reads current values of IEC 61850 variables over a server connection and converts each basic
 * data attribute into the platform's VariableValue types. read concatenates the results of
 * readFrame, one frame at a time. For each frame, readFrame finds the frame's logical node in the
 * connection's model and reads each child node from the device. It then matches the returned basic
 * data attributes to the frame's active variables by object reference. The conversion is chosen by
 * the variable's configured type, not by the attribute's runtime class. Failures are logged and
 * end up as skipped variables, skipped nodes or an empty frame result, never as exceptions to the
 * caller.
 */
package com.garritia.mono.communication.protocols.iec61850;

import com.beanit.iec61850bean.BasicDataAttribute;
import com.beanit.iec61850bean.BdaBoolean;
import com.beanit.iec61850bean.BdaCheck;
import com.beanit.iec61850bean.BdaDoubleBitPos;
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
import com.beanit.iec61850bean.BdaTimestamp;
import com.beanit.iec61850bean.BdaTriggerConditions;
import com.beanit.iec61850bean.BdaUnicodeString;
import com.beanit.iec61850bean.BdaVisibleString;
import com.beanit.iec61850bean.FcModelNode;
import com.beanit.iec61850bean.LogicalNode;
import com.beanit.iec61850bean.ModelNode;
import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.secret.model.EncryptedSecrets;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class Iec61850VariableReader implements FrameValueReader<Iec61850Frame, Iec61850Variable> {

    /**
     * Serves both as the data source and as the lock that readFrame holds for a whole frame.
     */
    final Iec61850Connection2 connection;

    /**
     * Casts the attribute to the Bda class matching variable.getType(); if the configured type and
     * the attribute's real class disagree, the cast throws ClassCastException, which readFrame
     * catches and logs for that variable alone. Every value gets the timestamp passed in, the time
     * its node was read. Numeric kinds become NumberVariableValue, text kinds StringVariableValue,
     * and flag-set kinds a StringVariableValue that also carries a map of named booleans.
     */
    private VariableValue<?> toVariableValue(Iec61850Variable variable, BasicDataAttribute basicDataAttribute, Date timestamp) {

        // Declared once because all cases share one scope; each flag-set case assigns its own
        // fresh map, so values never share a map.
        Map<String, Boolean> currentWrapperAttributes;
        switch (variable.getType()) {

            case BOOLEAN:

                BdaBoolean bdaBoolean = (BdaBoolean) basicDataAttribute;
                return new BoolVariableValue(bdaBoolean.getValue(), timestamp);

            case BINARY_TIME:

                BdaEntryTime bdaEntryTime = (BdaEntryTime) basicDataAttribute;
                // The entry time is passed on as the library's timestamp number, with no unit
                // conversion.
                return new NumberVariableValue(bdaEntryTime.getTimestampValue(), timestamp);

            case FLOAT_32:

                BdaFloat32 bdaFloat32 = (BdaFloat32) basicDataAttribute;
                return new NumberVariableValue(bdaFloat32.getFloat(), timestamp);

            case FLOAT_64:

                BdaFloat64 bdaFloat64 = (BdaFloat64) basicDataAttribute;
                return new NumberVariableValue(bdaFloat64.getDouble(), timestamp);

            case INT_16:

                BdaInt16 bdaInt16 = (BdaInt16) basicDataAttribute;
                return new NumberVariableValue(bdaInt16.getValue(), timestamp);

            case INT_16_U:

                BdaInt16U bdaInt16U = (BdaInt16U) basicDataAttribute;
                return new NumberVariableValue(bdaInt16U.getValue(), timestamp);

            case INT_32:

                BdaInt32 bdaInt32 = (BdaInt32) basicDataAttribute;
                return new NumberVariableValue(bdaInt32.getValue(), timestamp);

            case INT_32_U:

                BdaInt32U bdaInt32U = (BdaInt32U) basicDataAttribute;
                return new NumberVariableValue(bdaInt32U.getValue(), timestamp);

            case INT_64:

                BdaInt64 bdaInt64 = (BdaInt64) basicDataAttribute;
                return new NumberVariableValue(bdaInt64.getValue(), timestamp);

            case INT_128:

                BdaInt128 bdaInt128 = (BdaInt128) basicDataAttribute;
                return new NumberVariableValue(bdaInt128.getValue(), timestamp);

            case INT_8:

                BdaInt8 bdaInt8 = (BdaInt8) basicDataAttribute;
                return new NumberVariableValue(bdaInt8.getValue(), timestamp);

            case INT_8_U:

                BdaInt8U bdaInt8U = (BdaInt8U) basicDataAttribute;
                return new NumberVariableValue(bdaInt8U.getValue(), timestamp);

            case OCTET_STRING_64:

                BdaOctetString bdaOctetString = (BdaOctetString) basicDataAttribute;
                StringBuilder stringBuilder = new StringBuilder();

                // Each byte is masked to 0..255 and becomes one char, so 0xC3 becomes U+00C3
                // ('Ã'); multi-byte sequences are not decoded, and the array getter is called
                // twice per byte.
                for (int i = 0; i < bdaOctetString.getValue().length; i++) {
                    char c = (char) (bdaOctetString.getValue()[i] & 0xFF);
                    stringBuilder.append(c);
                }

                return new StringVariableValue(stringBuilder.toString(), timestamp);

            case TIME_STAMP:

                BdaTimestamp bdaTimestamp = (BdaTimestamp) basicDataAttribute;
                // Passed as epoch milliseconds, so any sub-millisecond part of the instant is
                // dropped.
                return new NumberVariableValue(bdaTimestamp.getInstant().toEpochMilli(), timestamp);

            case UNICODE_STRING_255:

                BdaUnicodeString bdaUnicodeString = (BdaUnicodeString) basicDataAttribute;
                // Decoded as UTF-8; malformed byte sequences become replacement characters instead
                // of failing.
                return new StringVariableValue(new String(bdaUnicodeString.getValue(), StandardCharsets.UTF_8), timestamp);

            case VISIBLE_STRING_255:

                BdaVisibleString bdaVisibleString = (BdaVisibleString) basicDataAttribute;
                // Decoded as US-ASCII, so any byte above 127 becomes a replacement character.
                return new StringVariableValue(new String(bdaVisibleString.getValue(), StandardCharsets.US_ASCII), timestamp);

            case CHECK:

                BdaCheck bdaCheck = (BdaCheck) basicDataAttribute;
                currentWrapperAttributes = new HashMap<>();

                // Each flag goes under a key from the decoding helpers, and the library's value
                // string is sent alongside the map.
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaCheck.getInterlockCheck());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaCheck.getSynchrocheck());

                return new StringVariableValue(bdaCheck.getValueString(), timestamp, currentWrapperAttributes);

            case DOUBLE_BIT_POS:

                BdaDoubleBitPos bdaDoubleBitPos = (BdaDoubleBitPos) basicDataAttribute;
                // The double-bit position is reported as the integer code of the library's enum
                // value, not as text.
                return new NumberVariableValue(bdaDoubleBitPos.getDoubleBitPos().getIntValue(), timestamp);

            case OPT_FLDS:

                BdaOptFlds bdaOptFlds = (BdaOptFlds) basicDataAttribute;
                currentWrapperAttributes = new HashMap<>();

                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaOptFlds.isBufferOverflow());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaOptFlds.isConfigRevision());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaOptFlds.isDataReference());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaOptFlds.isDataSetName());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaOptFlds.isEntryId());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaOptFlds.isReasonForInclusion());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaOptFlds.isReportTimestamp());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaOptFlds.isSegmentation());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaOptFlds.isSequenceNumber());

                return new StringVariableValue(bdaOptFlds.getValueString(), timestamp, currentWrapperAttributes);

            case QUALITY:

                BdaQuality bdaQuality = (BdaQuality) basicDataAttribute;
                currentWrapperAttributes = new HashMap<>();

                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isBadReference());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaQuality.isFailure());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isInaccurate());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaQuality.isInconsistent());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isOldData());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaQuality.isOperatorBlocked());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isOscillatory());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaQuality.isOutOfRange());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isOverflow());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaQuality.isSubstituted());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaQuality.isTest());

                return new StringVariableValue(bdaQuality.getValueString(), timestamp, currentWrapperAttributes);

            case REASON_FOR_INCLUSION:

                BdaReasonForInclusion bdaReasonForInclusion = (BdaReasonForInclusion) basicDataAttribute;
                currentWrapperAttributes = new HashMap<>();

                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaReasonForInclusion.isApplicationTrigger());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaReasonForInclusion.isDataChange());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaReasonForInclusion.isDataUpdate());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaReasonForInclusion.isGeneralInterrogation());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaReasonForInclusion.isIntegrity());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaReasonForInclusion.isQualityChange());

                // Uses toString, not getValueString as the check, option field and quality cases
                // do, so the text comes from that object's toString; the trigger conditions case
                // does the same.
                return new StringVariableValue(bdaReasonForInclusion.toString(), timestamp, currentWrapperAttributes);

            case TAP_COMMAND:

                BdaTapCommand bdaTapCommand = (BdaTapCommand) basicDataAttribute;
                return new NumberVariableValue(bdaTapCommand.getTapCommand().getIntValue(), timestamp);

            case TRIGGER_CONDITIONS:

                BdaTriggerConditions bdaTriggerCondition = (BdaTriggerConditions) basicDataAttribute;
                currentWrapperAttributes = new HashMap<>();

                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaTriggerCondition.isDataChange());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaTriggerCondition.isDataUpdate());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaTriggerCondition.isGeneralInterrogation());
                currentWrapperAttributes.put(ConnectionSummary.unscrambleText(""),
                        bdaTriggerCondition.isIntegrity());
                currentWrapperAttributes.put(EncryptedSecrets.unscramble(""),
                        bdaTriggerCondition.isQualityChange());

                return new StringVariableValue(bdaTriggerCondition.toString(), timestamp, currentWrapperAttributes);

        }

        // Reached only by a type with no case above, since every case returns; readFrame catches
        // this and logs it for the variable.
        throw new IllegalArgumentException("" + variable.getType());
    }

    Iec61850VariableReader(Iec61850Connection2 connection) {
        this.connection = connection;
    }

    @Override
    public List<Pair<Iec61850Variable, VariableValue<?>>> read(List<Iec61850Frame> frames) {
        // Frames are read one after another and their pairs are appended in frame order; a failing
        // frame adds nothing and does not stop the rest, and an empty list gives an empty result.
        return frames.stream().flatMap(frame -> readFrame(frame).stream()).collect(Collectors.toList());
    }

    private List<Pair<Iec61850Variable, VariableValue<?>>> readFrame(Iec61850Frame frame) {

        // Holding the connection's monitor keeps the model lookup and all node reads for one frame
        // from interleaving with other code that synchronises on the same connection.
        synchronized (connection) {
            try {
                ModelNode node = connection.getModel().findModelNode(frame.getObjectReference(), null);
                // instanceof is false for null too, so a reference that is not found and one that
                // names some other kind of node both give a warning and an empty result.
                if (!(node instanceof LogicalNode)) {
                    connection.logWarning(EncryptedSecrets.unscramble("").formatted(frame.getName()));
                    return List.of();
                }

                List<Pair<Iec61850Variable, VariableValue<?>>> result = new ArrayList<>();

                // Only active variables are matched, and this list is built once and reused for
                // every child node.
                List<Iec61850Variable> variables = frame.getVariables().stream().filter(Variable::getIsActive).collect(Collectors.toList());

                for (ModelNode modelNode : ((LogicalNode) node).getChildren()) {
                    // Assumes every child of a logical node is an FcModelNode; any other child
                    // throws here, the outer catch handles it, and the whole frame returns empty,
                    // losing pairs already collected.
                    FcModelNode fcModelNode = (FcModelNode) modelNode;

                    try {
                        // A failed read of one child is logged at info level and skipped, and the
                        // remaining children are still read.
                        connection.readNode(fcModelNode);
                    } catch (Exception e) {
                        connection.logInfo(ConnectionSummary.unscrambleText("").formatted(fcModelNode.getReference() + "" + fcModelNode.getFc() + ""));
                        continue;
                    }

                    // Keyed by each attribute's full reference string; two attributes with the
                    // same reference make toMap throw IllegalStateException, which empties the
                    // whole frame's result through the outer catch.
                    Map<String, BasicDataAttribute> basicDataAttributes = fcModelNode.getBasicDataAttributes().stream().collect(Collectors.toMap(a -> a.getReference().toString(), a -> a));
                    // Taken once per child after its read has finished, so every variable matched
                    // under the same node shares this timestamp.
                    Date date = new Date();

                    // Every active variable is checked against each child's map, so a variable
                    // whose reference turns up under several children gets one pair for each
                    // match.
                    for (Iterator<Iec61850Variable> iterator1 = variables.iterator(); iterator1.hasNext(); ) {
                        Iec61850Variable variable = iterator1.next();

                        // Matching is exact string equality between the variable's object
                        // reference and the attribute's reference string; variables not found
                        // under this child are skipped silently.
                        BasicDataAttribute attribute = basicDataAttributes.get(variable.getObjectReference());
                        if (attribute == null) {
                            continue;
                        }

                        try {
                            result.add(MutablePair.of(variable, toVariableValue(variable, attribute, date)));
                        } catch (Exception e) {
                            // A failed conversion, such as a wrong cast or an unsupported type,
                            // drops only this variable; the others still convert.
                            connection.logError(EncryptedSecrets.unscramble("").formatted(variable.getName()), e);
                        }

                    }
                }
                return result;
            } catch (Exception e) {
                // Any other failure, including in the model lookup, a bad child cast or the
                // attribute map, is logged with the frame name and yields an empty list,
                // discarding any pairs already collected for this frame.
                connection.logError(ConnectionSummary.unscrambleText("").formatted(frame.getName()), e);
                return List.of();
            }
        }
    }
}
