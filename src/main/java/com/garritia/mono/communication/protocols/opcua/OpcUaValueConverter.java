/*
 * Translates between a connection's configured settings and Eclipse Milo client types, and
 * converts OPC UA DataValues to and from the program's VariableValue types. A static initializer
 * runs once, when the class loads, before any instance exists: it installs the Bouncy Castle
 * provider and waits for secure-random seeding. The security mode, security policy and timeout
 * methods read only the stored connection. toVariableValue handles reads: it picks one element by
 * the variable's one or two indices, converts it by the declared type and stamps it with a time.
 * applyValue handles writes: it normalises the input, writes it into the array already held by a
 * given DataValue or wraps it alone, and returns a fresh DataValue.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.security.Security;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UByte;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.util.NonceUtil;

/**
 * <p>
 * OpcUaValueConverter class.
 * </p>
 *
 */
class OpcUaValueConverter {
  /**
   * Read only by toMessageSecurityMode, toSecurityPolicy and getTimeout; toVariableValue and
   * applyValue never touch it, so their results do not depend on which connection the converter
   * was built for.
   */
  private final OpcUaConnection connection;

  // Registers the crypto provider and waits for the secure random to be seeded
  static {
    // Security.addProvider returns -1 and changes nothing when a provider with the same name is
    // already installed, so loading this class after another component has registered Bouncy
    // Castle has no further effect.
    Security.addProvider(new BouncyCastleProvider());
    try {
      // Waits at most 10 seconds; because this runs in the static initializer, only the first use
      // of the class can block its thread, and later instances never wait again.
      NonceUtil.blockUntilSecureRandomSeeded(10L, TimeUnit.SECONDS);
    } catch (ExecutionException | InterruptedException | TimeoutException e) {
      // An unchecked exception leaving a static initializer surfaces as
      // ExceptionInInitializerError, after which the class is unusable for the life of the JVM and
      // later uses get NoClassDefFoundError.
      throw new UaRuntimeException(2156462080L, MailerProvider.resolveMessage(""));
    }
  }

  OpcUaValueConverter(OpcUaConnection connection) {
    // Stored as given with no null check; a null connection fails only later, when one of the
    // settings methods calls a getter on it.
    this.connection = connection;
  }

  /**
   * <p>
   * toMessageSecurityMode.
   * </p>
   *
   * @return a
   *         {@link org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode}
   *         object
   */
  MessageSecurityMode toMessageSecurityMode() {
    // Maps the connection's own enum constant by constant onto Milo's MessageSecurityMode. A null
    // security mode makes the switch throw NullPointerException before any case is tried, and a
    // constant with no matching case reaches the default branch.
    switch (connection.getSecurityMode()) {
      case None:
        return MessageSecurityMode.None;
      case Sign:
        return MessageSecurityMode.Sign;
      case SignAndEncrypt:
        return MessageSecurityMode.SignAndEncrypt;
      default:
        // The message includes the unmatched setting so the rejected configuration can be
        // identified.
        throw new UaRuntimeException(2156462080L,
            "Unsupported message security mode: " + connection.getSecurityMode());
    }
  }

  /**
   * <p>
   * toVariableValue.
   * </p>
   *
   * @param variable a
   *                 {@link com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable}
   *                 object
   * @param value    a
   *                 {@link org.eclipse.milo.opcua.stack.core.types.builtin.DataValue}
   *                 object
   * @return a
   *         {@link com.garritia.mono.communication.base.model.values.VariableValue}
   *         object
   */
  VariableValue<?> toVariableValue(OpcUaVariable variable, DataValue value) {
    // Unwraps DataValue, then Variant, to the raw Java object; every branch below dereferences or
    // casts and indexes it, so an empty Variant ends in NullPointerException.
    Object valueItem = value.getValue().getValue();
    // Timestamp precedence is server time, then source time, then the local clock; a value with no
    // server time but a source time reports the source time, and one with neither reports the
    // moment of conversion.
    Date date = value.getServerTime() != null ? value.getServerTime().getJavaDate()
        : value.getSourceTime() != null ? value.getSourceTime().getJavaDate() : new Date();

    // Each case follows one pattern: when the variable is flagged as an array and the payload
    // really is an array, one element is picked by the first index, or by the first and second
    // when a second is set; otherwise the whole payload is converted as a scalar. Numeric cases
    // pass the element's text through DateNumberConverter.parseNumberOrThrow and then narrow or
    // widen to the Java type named in each branch.
    switch (variable.getType()) {
      case BOOLEAN:
        // Both the flag and the runtime type are checked, so a variable flagged as an array whose
        // payload arrives as a scalar takes the scalar path instead of failing.
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          // Indices are used as stored: a null first index unboxes to NullPointerException, an
          // index outside the array throws ArrayIndexOutOfBoundsException, and an element type
          // other than the cast throws ClassCastException.
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          // A null second index selects the one-dimensional form; with first index 1 and second
          // index 0 the two-dimensional branch takes row 1, column 0.
          if (variable.getSecondDimensionIndex() == null) {
            // The element goes through its string form and parseBoolean, so the result comes from
            // how DateNumberConverter reads that text rather than from the Boolean itself.
            return new BoolVariableValue(
                DateNumberConverter.parseBoolean(((Boolean[]) valueItem)[firstDimensionIndex].toString()), date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new BoolVariableValue(
                DateNumberConverter
                    .parseBoolean(((Boolean[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString()),
                date);
          }
        } else {
          // Also reached by an array-flagged variable whose payload is not an array; whatever
          // object arrived is converted from its toString.
          return new BoolVariableValue(DateNumberConverter.parseBoolean(valueItem.toString()), date);
        }
      // Byte values are widened to short through shortValue; the array branches require boxed Byte
      // arrays.
      case BYTE:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Byte[]) valueItem)[firstDimensionIndex].toString())
                    .shortValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Byte[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .shortValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).shortValue(),
              date);
        }
      // Kept as short, which holds every signed 16-bit value exactly; the array branches expect
      // Short elements.
      case INT16:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Short[]) valueItem)[firstDimensionIndex].toString())
                    .shortValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Short[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .shortValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).shortValue(), date);
        }
      // The parsed number is stored as an int through intValue.
      case SBYTE:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((UByte[]) valueItem)[firstDimensionIndex].toString())
                    .intValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((UByte[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .intValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).intValue(),
              date);
        }
      // Unsigned 16-bit values reach 65535, beyond the range of short, so this case widens to int.
      case UINT16:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((UShort[]) valueItem)[firstDimensionIndex].toString())
                    .intValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((UShort[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .intValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).intValue(), date);
        }
      case INT32:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Integer[]) valueItem)[firstDimensionIndex].toString()).intValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Integer[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .intValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).intValue(),
              date);
        }
      // Unsigned 32-bit values reach 4294967295, which exceeds int, so they are kept as long; a
      // UInteger of 3000000000 therefore stays positive instead of wrapping to a negative int.
      case UINT32:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((UInteger[]) valueItem)[firstDimensionIndex].toString())
                    .longValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((UInteger[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .longValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).longValue(), date);
        }
      // Kept as long, matching the signed 64-bit source range.
      case INT64:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Long[]) valueItem)[firstDimensionIndex].toString()).longValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Long[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .longValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).longValue(),
              date);
        }
      // floatValue narrows whatever Number the parser returns to single precision; a parsed double
      // 0.1 becomes the nearest float to 0.1.
      case FLOAT:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Float[]) valueItem)[firstDimensionIndex].toString())
                    .floatValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Float[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .floatValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).floatValue(),
              date);
        }
      case DOUBLE:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                DateNumberConverter.parseNumberOrThrow(((Double[]) valueItem)[firstDimensionIndex].toString())
                    .doubleValue(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                DateNumberConverter
                    .parseNumberOrThrow(((Double[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].toString())
                    .doubleValue(),
                date);
          }
        } else {
          return new NumberVariableValue(
              DateNumberConverter.parseNumberOrThrow(valueItem.toString()).doubleValue(),
              date);
        }
      // Array elements are returned as they are, with no parsing or toString, so a null element
      // yields a StringVariableValue holding null rather than an exception.
      case STRING:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new StringVariableValue(((String[]) valueItem)[firstDimensionIndex], date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new StringVariableValue(
                ((String[][]) valueItem)[firstDimensionIndex][secondDimensionIndex], date);
          }
        } else {
          return new StringVariableValue(valueItem.toString(), date);
        }
      // Date-times become numbers: DateTime.getJavaTime gives milliseconds since the Unix epoch,
      // the same unit applyValue expects when it rebuilds a DateTime from a number.
      case DATE_TIME:
        if (variable.getIsArray() && valueItem.getClass().isArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            return new NumberVariableValue(
                ((DateTime[]) valueItem)[firstDimensionIndex].getJavaTime(),
                date);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            return new NumberVariableValue(
                ((DateTime[][]) valueItem)[firstDimensionIndex][secondDimensionIndex].getJavaTime(),
                date);
          }
        } else {
          // Unlike the other scalar paths, this one casts directly to DateTime with no toString
          // round trip, so a payload of any other type throws ClassCastException.
          return new NumberVariableValue(
              ((DateTime) valueItem).getJavaTime(),
              date);
        }
      // Types with no case end here; this method signals them with IllegalArgumentException, while
      // the settings methods use UaRuntimeException.
      default:
        throw new IllegalArgumentException("Unexpected variable type: " + variable.getType());
    }
  }

  /**
   * <p>
   * getTimeout.
   * </p>
   *
   * @return a int
   */
  int getTimeout() {
    // A missing timeout falls back to 10000 ms; a configured value is returned unchanged, so 0 or
    // a negative number passes through as is, and 2500 gives 2500.
    if (connection.getTimeoutInMs() == null) {
      return 10000;
    }

    return connection.getTimeoutInMs();
  }

  /**
   * <p>
   * toSecurityPolicy.
   * </p>
   *
   * @return a
   *         {@link org.eclipse.milo.opcua.stack.core.security.SecurityPolicy}
   *         object
   */
  SecurityPolicy toSecurityPolicy() {
    // The same one-to-one mapping as toMessageSecurityMode, over five policies; a null policy
    // makes the switch throw NullPointerException, and any constant not listed reaches the default
    // branch.
    switch (connection.getSecurityPolicy()) {
      case None:
        return SecurityPolicy.None;
      case Basic128Rsa15:
        return SecurityPolicy.Basic128Rsa15;
      case Basic256:
        return SecurityPolicy.Basic256;
      case Basic256Sha256:
        return SecurityPolicy.Basic256Sha256;
      case Aes128_Sha256_RsaOaep:
        return SecurityPolicy.Aes128_Sha256_RsaOaep;
      default:
        throw new UaRuntimeException(2156462080L,
            "Unsupported security policy: " + connection.getSecurityPolicy());
    }
  }

  /**
   * <p>
   * applyValue.
   * </p>
   *
   * @param variable  a
   *                  {@link com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable}
   *                  object
   * @param value     a
   *                  {@link java.lang.Object} object
   * @param dataValue a
   *                  {@link org.eclipse.milo.opcua.stack.core.types.builtin.DataValue}
   *                  object
   * @return a
   *         {@link org.eclipse.milo.opcua.stack.core.types.builtin.DataValue}
   *         object
   */
  DataValue applyValue(OpcUaVariable variable, Object value, DataValue dataValue) {
    // Every case assigns this on each path and the default case throws, so the method never
    // returns null.
    DataValue affectedDataValue = null;
    // Writing mirrors reading, except that only the array flag is consulted: for an array
    // variable, dataValue must already hold an array of the exact element type, such as a value
    // read earlier, or the cast throws ClassCastException.
    switch (variable.getType()) {
      case BOOLEAN:
        // Parsed before the array check, so input that cannot be parsed fails before anything in
        // dataValue is changed.
        Boolean boolValue = DateNumberConverter.parseBoolean(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Boolean[]) dataValue.getValue().getValue())[firstDimensionIndex] = boolValue;
            // The assignment above writes into the array held by the caller's dataValue, so that
            // object is changed too, and the returned DataValue is built from that same array with
            // its status and both timestamps null. For example, Boolean[] {false, false, true}
            // with first index 0 and input "true" becomes {true, false, true}.
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Boolean[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = boolValue;
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          // Scalars ignore dataValue entirely; only the parsed value is wrapped.
          affectedDataValue = new DataValue(new Variant(boolValue), null, null, null);
        }
        break;
      case BYTE:
        // Byte.valueOf accepts only integral text from -128 to 127, so if the parsed number's text
        // is 300 or 1.5, NumberFormatException is thrown.
        Number byteNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Byte[]) dataValue.getValue().getValue())[firstDimensionIndex] = Byte.valueOf(byteNumberValue.toString());
            // Same in-place write as the Boolean branch; dataValue's array holds the new byte
            // afterwards.
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Byte[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = Byte.valueOf(byteNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue = new DataValue(new Variant(Byte.valueOf(byteNumberValue.toString())), null, null, null);
        }
        break;
      case INT16:
        // Short.valueOf limits the text to integral values from -32768 to 32767, so text such as
        // 40000 throws NumberFormatException.
        Number shortNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Short[]) dataValue.getValue().getValue())[firstDimensionIndex] = Short.valueOf(shortNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Short[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = Short.valueOf(shortNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(Short.valueOf(shortNumberValue.toString())), null, null, null);
        }
        break;
      case SBYTE:
        Number sbyteNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((UByte[]) dataValue.getValue().getValue())[firstDimensionIndex] = UByte.valueOf(sbyteNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((UByte[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = UByte.valueOf(sbyteNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(UByte.valueOf(sbyteNumberValue.toString())), null, null, null);
        }
        break;
      case UINT16:
        Number ushortNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((UShort[]) dataValue.getValue().getValue())[firstDimensionIndex] = UShort.valueOf(ushortNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((UShort[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = UShort.valueOf(ushortNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(UShort.valueOf(ushortNumberValue.toString())), null, null, null);
        }
        break;
      case INT32:
        // Integer.parseInt rejects text with a decimal point or outside the int range, so the
        // parsed number must print as a plain integer, such as 42 and not 42.0.
        Number int32NumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Integer[]) dataValue.getValue().getValue())[firstDimensionIndex] = Integer.parseInt(int32NumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Integer[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = Integer.parseInt(int32NumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue = new DataValue(
              new Variant(Integer.parseInt(int32NumberValue.toString())),
              null,
              null,
              null);
        }
        break;
      case UINT32:
        Number uint32NumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((UInteger[]) dataValue.getValue().getValue())[firstDimensionIndex] = UInteger.valueOf(uint32NumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((UInteger[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = UInteger.valueOf(uint32NumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue = new DataValue(
              new Variant(UInteger.valueOf(uint32NumberValue.toString())),
              null,
              null,
              null);
        }
        break;
      case INT64:
        // Long.valueOf applies the same integral-text rule over the 64-bit range.
        Number longNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Long[]) dataValue.getValue().getValue())[firstDimensionIndex] = Long.valueOf(longNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Long[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = Long.valueOf(longNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(Long.valueOf(longNumberValue.toString())), null, null, null);
        }
        break;
      case FLOAT:
        // Float.valueOf reparses the number's text, so digits beyond single precision are dropped;
        // decimal text such as 0.1 is accepted here, unlike in the integer cases.
        Number floatNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Float[]) dataValue.getValue().getValue())[firstDimensionIndex] = Float.valueOf(floatNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Float[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = Float.valueOf(floatNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(Float.valueOf(floatNumberValue.toString())), null, null,
                  null);
        }
        break;
      case DOUBLE:
        Number doubleNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((Double[]) dataValue.getValue().getValue())[firstDimensionIndex] =
              Double.valueOf(doubleNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((Double[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] =
              Double.valueOf(doubleNumberValue.toString());
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue =
              new DataValue(new Variant(Double.valueOf(doubleNumberValue.toString())), null, null,
                  null);
        }
        break;
      case STRING:
        // Strings skip parsing, so any object's text form is accepted and stored as is.
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((String[]) dataValue.getValue().getValue())[firstDimensionIndex] = value.toString();
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((String[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = value.toString();
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          affectedDataValue = new DataValue(new Variant(value.toString()), null, null, null);
        }
        break;
      case DATE_TIME:
        // The number's text must be integral for Long.parseLong and is read as milliseconds since
        // the epoch, so 1000 becomes a DateTime one second after it. This is the inverse of
        // getJavaTime on the read path.
        Number datetimeNumberValue = DateNumberConverter.parseNumberOrThrow(value.toString());
        long datetimeLongValue = Long.parseLong(datetimeNumberValue.toString());
        DateTime dateTimeValue = new DateTime(new Date(datetimeLongValue));
        if (variable.getIsArray()) {
          Integer firstDimensionIndex = variable.getFirstDimensionIndex();
          if (variable.getSecondDimensionIndex() == null) {
            ((DateTime[]) dataValue.getValue().getValue())[firstDimensionIndex] = dateTimeValue;
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          } else {
            Integer secondDimensionIndex = variable.getSecondDimensionIndex();
            ((DateTime[][]) dataValue.getValue().getValue())[firstDimensionIndex][secondDimensionIndex] = dateTimeValue;
            affectedDataValue = new DataValue(new Variant(dataValue.getValue().getValue()), null, null, null);
          }
        } else {
          // A scalar date-time is wrapped alone, and dataValue is left untouched.
          affectedDataValue = new DataValue(new Variant(dateTimeValue), null, null, null);
        }
        break;
      // Reached before any parsing or array write, so an unsupported type leaves dataValue
      // unchanged.
      default:
        throw new IllegalArgumentException("Unexpected variable type: " + variable.getType());
    }
    // The result carries only the Variant, with no status code or timestamps.
    return affectedDataValue;
  }
}
