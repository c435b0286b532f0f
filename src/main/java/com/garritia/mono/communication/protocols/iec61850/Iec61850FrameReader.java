/*
 * Reads current values from an IEC 61850 server for configured frames and turns them into typed
 * variable values. Each frame names one logical node. Its functional-constraint child nodes are
 * read one by one through the shared connection. The active variables of the frame are then
 * matched to the child's basic data attributes by object reference and converted according to each
 * variable's declared type. Read and conversion failures are logged and skipped at the smallest
 * unit possible: a variable, a child node, or the whole frame.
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
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.script.repositories.GlobalObjectRepository;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class Iec61850FrameReader implements FrameValueReader<Iec61850Frame, Iec61850Variable> {

    /**
     * Shared connection used both for server access and logging, and as the lock that serialises
     * frame reads.
     */
    final Iec61850Connection2 channel;

    Iec61850FrameReader(Iec61850Connection2 channel) {
        this.channel = channel;
    }

    /**
     * Concatenates the results of every frame in list order; a frame that fails contributes an
     * empty list rather than aborting the others.
     */
    @Override
    public List<Pair<Iec61850Variable, VariableValue<?>>> read(List<Iec61850Frame> frames) {
        return frames.stream()
                .flatMap(frame -> readFrame(frame).stream())
                .collect(Collectors.toList());
    }

    /**
     * The whole frame is read under the connection's monitor, so two threads never interleave
     * reads on the same connection. The result order is child node order, then the order of the
     * frame's active variables.
     */
    private List<Pair<Iec61850Variable, VariableValue<?>>> readFrame(Iec61850Frame frame) {
        synchronized (channel) {
            //Getting the node with reference
            try {
                // A reference that resolves to nothing yields null, which fails the instanceof
                // test below and is handled as a warning rather than an exception.
                ModelNode node = channel.getServerModel().findModelNode(frame.getObjectReference(), null);

                //There are multiple types of node but scada works with logical type
                if (!(node instanceof LogicalNode)) {
                    channel.logWarn(
                            GlobalObjectRepository.decodeXorText("").formatted(frame.getName())
                    );
                    // Any node other than a logical node, including no node at all, produces no
                    // values for the frame.
                    return List.of();
                }

                List<Pair<Iec61850Variable, VariableValue<?>>> values = new ArrayList<>();
                // Filtered once per frame and reused for every child node, so inactive variables
                // are never converted even when their attribute was read.
                List<Iec61850Variable> activeVariables = frame.getVariables().stream()
                        .filter(Variable::getIsActive)
                        .collect(Collectors.toList());

                //Read each child node of the logical node; a child that cannot be read is logged and skipped
                for (ModelNode child : ((LogicalNode) node).getChildren()) {
                    // A child that is not an FcModelNode throws ClassCastException here. That is
                    // caught by the outer handler, which discards every value already collected
                    // for this frame.
                    FcModelNode fcModelNode = (FcModelNode) child;

                    try {
                        // The node is read before its attributes are indexed, so the attributes
                        // consulted below reflect this read.
                        channel.readNode(fcModelNode);
                    } catch (Exception e) {
                        channel.logDebug(
                                ColumnMetadata.decodeText("").formatted(
                                        fcModelNode.getReference() + "" + fcModelNode.getFc() + "")
                        );
                        // Skipping only this child keeps the other children of the same logical
                        // node readable.
                        continue;
                    }

                    //Index the basic data attributes of the node by their reference
                    Map<String, BasicDataAttribute> dataAttributesMap = fcModelNode.getBasicDataAttributes().stream()
                            .collect(Collectors.toMap(basicDataAttribute -> basicDataAttribute.getReference().toString(), basicDataAttribute -> basicDataAttribute));

                    // One timestamp per child node: all values taken from the same child carry the
                    // same read date, taken after the read completed.
                    Date readDate = new Date();
                    for (Iec61850Variable variable : activeVariables) {
                        // Variables whose reference is not an attribute of this child are simply
                        // skipped here. They may match a later child, and a variable matching no
                        // child yields no value.
                        BasicDataAttribute bda = dataAttributesMap.get(variable.getObjectReference());
                        if (bda == null) {
                            continue;
                        }

                        try {
                            // A type mismatch between the declared variable type and the actual
                            // attribute class surfaces here as a ClassCastException. It is logged
                            // for that variable only.
                            VariableValue<?> variableValue = toVariableValue(variable, bda, readDate);
                            values.add(MutablePair.of(variable, variableValue));
                        } catch (Exception e) {
                            channel.logError(GlobalObjectRepository.decodeXorText("").formatted(variable.getName()), e);
                        }
                    }
                }

                return values;
            } catch (Exception e) {
                // Any other failure while resolving or iterating the frame is logged with the
                // frame name, and the frame yields an empty list.
                channel.logError(ColumnMetadata.decodeText("").formatted(frame.getName()), e);
            }
            return List.of();
        }
    }

    /**
     * Dispatches on the variable's declared type, not on the runtime class of the attribute. The
     * cast in each branch therefore assumes the configuration matches the server model. Booleans
     * become BoolVariableValue, scalar numbers and enumerated positions become
     * NumberVariableValue, and strings and bit-field types become StringVariableValue. A switch on
     * a null type throws NullPointerException.
     */
    private VariableValue<?> toVariableValue(Iec61850Variable variable, BasicDataAttribute bda, Date readDate) {
        switch (variable.getType()) {
            case BOOLEAN: {
                return new BoolVariableValue(((BdaBoolean) bda).getValue(), readDate);
            }
            case ENTRY_TIME: {
                // The entry time is exposed as its numeric timestamp value.
                return new NumberVariableValue(((BdaEntryTime) bda).getTimestampValue(), readDate);
            }
            case FLOAT32: {
                return new NumberVariableValue(((BdaFloat32) bda).getFloat(), readDate);
            }
            case FLOAT64: {
                return new NumberVariableValue(((BdaFloat64) bda).getDouble(), readDate);
            }
            case INT16: {
                return new NumberVariableValue(((BdaInt16) bda).getValue(), readDate);
            }
            case INT16U: {
                return new NumberVariableValue(((BdaInt16U) bda).getValue(), readDate);
            }
            case INT32: {
                return new NumberVariableValue(((BdaInt32) bda).getValue(), readDate);
            }
            case INT32U: {
                return new NumberVariableValue(((BdaInt32U) bda).getValue(), readDate);
            }
            case INT64: {
                return new NumberVariableValue(((BdaInt64) bda).getValue(), readDate);
            }
            case INT128: {
                return new NumberVariableValue(((BdaInt128) bda).getValue(), readDate);
            }
            case INT8: {
                return new NumberVariableValue(((BdaInt8) bda).getValue(), readDate);
            }
            case INT8U: {
                return new NumberVariableValue(((BdaInt8U) bda).getValue(), readDate);
            }
            case OCTET_STRING: {
                // Each byte is masked to 0..255 and used directly as a character code, giving a
                // one-char-per-byte string. For example, byte -1 becomes 0xFF and the character
                // U+00FF. Without the mask, sign extension would produce U+FFFF.
                BdaOctetString bdaOctetString = (BdaOctetString) bda;
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < bdaOctetString.getValue().length; i++) {
                    b.append((char) (bdaOctetString.getValue()[i] & 0xFF ));
                }

                return new StringVariableValue(b.toString(), readDate);
            }
            case TIMESTAMP: {
                BdaTimestamp timestamp = (BdaTimestamp) bda;
                // Converted to milliseconds since the epoch, so timestamps are handled as plain
                // numbers downstream.
                return new NumberVariableValue(timestamp.getInstant().toEpochMilli(), readDate);
            }
            case UNICODE_STRING: {
                // The raw bytes are decoded as UTF-8.
                return new StringVariableValue(new String(((BdaUnicodeString) bda).getValue(), StandardCharsets.UTF_8), readDate);
            }
            case VISIBLE_STRING: {
                // Decoding as US-ASCII turns any byte above 0x7F into the replacement character.
                return new StringVariableValue(new String(((BdaVisibleString) bda).getValue(), StandardCharsets.US_ASCII), readDate);
            }
            case CHECK: {
                // The bit-field types below share one pattern. The display string from the
                // attribute is kept as the value, and each flag is also exposed by name in a map
                // attached to the StringVariableValue.
                BdaCheck bdaCheck = (BdaCheck) bda;
                Map<String, Boolean> check = new HashMap<>();
                check.put(GlobalObjectRepository.decodeXorText(""), bdaCheck.getInterlockCheck());
                check.put(ColumnMetadata.decodeText(""), bdaCheck.getSynchrocheck());
                return new StringVariableValue(bdaCheck.getValueString(), readDate, check);
            }
            case DOUBLE_BIT_POS: {
                BdaDoubleBitPos doubleBitPos = (BdaDoubleBitPos) bda;
                // The double-bit position enum is reduced to its integer code.
                return new NumberVariableValue(doubleBitPos.getDoubleBitPos().getIntValue(), readDate);
            }
            case OPT_FLDS: {
                BdaOptFlds optFlds = (BdaOptFlds) bda;
                Map<String, Boolean> options = new HashMap<>();
                options.put(GlobalObjectRepository.decodeXorText(""), optFlds.isBufferOverflow());
                options.put(ColumnMetadata.decodeText(""), optFlds.isConfigRevision());
                options.put(GlobalObjectRepository.decodeXorText(""), optFlds.isDataReference());
                options.put(ColumnMetadata.decodeText(""), optFlds.isDataSetName());
                options.put(GlobalObjectRepository.decodeXorText(""), optFlds.isEntryId());
                options.put(ColumnMetadata.decodeText(""), optFlds.isReasonForInclusion());
                options.put(GlobalObjectRepository.decodeXorText(""), optFlds.isReportTimestamp());
                options.put(ColumnMetadata.decodeText(""), optFlds.isSegmentation());
                options.put(GlobalObjectRepository.decodeXorText(""), optFlds.isSequenceNumber());
                return new StringVariableValue(optFlds.getValueString(), readDate, options);
            }
            case QUALITY: {
                BdaQuality quality = (BdaQuality) bda;
                Map<String, Boolean> qualityMap = new HashMap<>();
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isBadReference());
                qualityMap.put(GlobalObjectRepository.decodeXorText(""), quality.isFailure());
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isInaccurate());
                qualityMap.put(GlobalObjectRepository.decodeXorText(""), quality.isInconsistent());
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isOldData());
                qualityMap.put(GlobalObjectRepository.decodeXorText(""), quality.isOperatorBlocked());
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isOscillatory());
                qualityMap.put(GlobalObjectRepository.decodeXorText(""), quality.isOutOfRange());
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isOverflow());
                qualityMap.put(GlobalObjectRepository.decodeXorText(""), quality.isSubstituted());
                qualityMap.put(ColumnMetadata.decodeText(""), quality.isTest());
                return new StringVariableValue(quality.getValueString(), readDate, qualityMap);
            }
            case REASON_FOR_INCLUSION: {
                BdaReasonForInclusion reasonForInclusion = (BdaReasonForInclusion) bda;
                Map<String, Boolean> reasonForInclusionMap = new HashMap<>();
                reasonForInclusionMap.put(GlobalObjectRepository.decodeXorText(""), reasonForInclusion.isApplicationTrigger());
                reasonForInclusionMap.put(ColumnMetadata.decodeText(""), reasonForInclusion.isDataChange());
                reasonForInclusionMap.put(GlobalObjectRepository.decodeXorText(""), reasonForInclusion.isDataUpdate());
                reasonForInclusionMap.put(ColumnMetadata.decodeText(""), reasonForInclusion.isGeneralInterrogation());
                reasonForInclusionMap.put(GlobalObjectRepository.decodeXorText(""), reasonForInclusion.isIntegrity());
                reasonForInclusionMap.put(ColumnMetadata.decodeText(""), reasonForInclusion.isQualityChange());
                // Here and for trigger conditions, the display value comes from toString() instead
                // of getValueString().
                return new StringVariableValue(reasonForInclusion.toString(), readDate, reasonForInclusionMap);
            }
            case TAP_COMMAND: {
                BdaTapCommand tapCommand = (BdaTapCommand) bda;
                // As with the double-bit position, only the enum's integer code is kept.
                return new NumberVariableValue(tapCommand.getTapCommand().getIntValue(), readDate);
            }
            case TRIGGER_CONDITIONS: {
                BdaTriggerConditions triggerConditions = (BdaTriggerConditions) bda;
                Map<String, Boolean> triggerConditionMap = new HashMap<>();
                triggerConditionMap.put(GlobalObjectRepository.decodeXorText(""), triggerConditions.isDataChange());
                triggerConditionMap.put(ColumnMetadata.decodeText(""), triggerConditions.isDataUpdate());
                triggerConditionMap.put(GlobalObjectRepository.decodeXorText(""), triggerConditions.isGeneralInterrogation());
                triggerConditionMap.put(ColumnMetadata.decodeText(""), triggerConditions.isIntegrity());
                triggerConditionMap.put(GlobalObjectRepository.decodeXorText(""), triggerConditions.isQualityChange());
                return new StringVariableValue(triggerConditions.toString(), readDate, triggerConditionMap);
            }
        }

        // Reached only for a type with no case above; the caller logs it as a conversion failure
        // for that variable.
        throw new IllegalArgumentException("" + variable.getType());
    }
}
