/*
 * Carries one variable's identity and one of its values as a notification payload. The
 * two-argument constructor copies space, id, name, project id and code from the variable and the
 * date from the value. It also keeps the whole value object, not a raw number. The no-argument
 * constructor and setters let the fields be filled one by one instead. Two static helpers turn
 * strings back into plain text and are unrelated to the fields.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.space.model.Space;

import java.util.Date;

public class NotificationData {
  private String projectId;
  private String variableId;
  private String name;
  private Space space;
  private Object value;
  private String code;
  private Date date;

  public NotificationData(){}
  /**
   * Both arguments must be non-null: the variable's getters are called, and value.getDate() throws
   * on a null value.
   */
  public NotificationData(Variable<?, ?, ?> variable, VariableValue<?> value) {
    this.space = variable.getSpace();
    this.variableId = variable.getId();
    this.name = variable.getName();
    this.projectId = variable.getProjectId();
    this.value = value;
    this.date = value.getDate();
    this.code = variable.getCode();
  }

  // XOR-decodes an encoded string, walking from the end and alternating two keys
  public static String decode(Object encoded) {
    // A non-String argument throws ClassCastException here, and a null one throws
    // NullPointerException on length().
    String s = (String) encoded;
    int length = s.length();
    char[] chars = new char[length];
    int i = length - 1;
    // Keys alternate from the last character backwards; for length 3, index 2 uses 11, index 1
    // uses 118 and index 0 uses 11 again.
    while (i >= 0) {
      chars[i] = (char) (s.charAt(i) ^ 11);
      i--;
      // Stops an odd-length string after its first character takes the key 11, so the 118 step
      // never reads index -1.
      if (i < 0) {
        break;
      }
      chars[i] = (char) (s.charAt(i) ^ 118);
      i--;
    }
    return new String(chars);
  }

  /**
   * Returns epoch milliseconds, or null when no date is set, so callers must handle a null Long.
   */
  public Long getDateInMs() {
    return date != null ? date.getTime() : null;
  }

  public String getProjectId() {
    return projectId;
  }
  public String getName() {
    return name;
  }
  public Object getValue() {
    return value;
  }
  public Space getSpace() {
    return space;
  }
  public String getVariableId() {
    return variableId;
  }
  public String getCode() {
    return code;
  }
  public Date getDate() {
    return date;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setValue(Object value) {
    this.value = value;
  }
  public void setSpace(Space space) {
    this.space = space;
  }
  public void setVariableId(String variableId) {
    this.variableId = variableId;
  }
  public void setCode(String code) {
    this.code = code;
  }
  public void setDate(Date date) {
    this.date = date;
  }

    public static String m_sea(String input) { return LoggedVariableValueList.xorDecode(input); }
}
