package com.garritia.mono.communication.base.repositories.values;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Interface for persisting and accessing runtime
 * {@link com.garritia.mono.communication.base.model.values.VariableValue}s.
 */
public interface VariableValueRepository {

    /**
     * Stores given pairs of {@link Variable}s and their latest
     * {@link VariableValue}s to the database.
     *
     * @param variableWithValues to be stored
     */
    void store(List<Pair<Variable<?, ?, ?>, VariableValue<?>>> variableWithValues);

    /**
     * Gets the variable value of the variable at the specified index, or
     * <code>null</code> if the arguments do not indicate an existing value
     *
     * @param id        id of the variable
     * @param VariableValueIndex index of the value, 0 being the latest
     * @return variable value of the variable at the specified index
     */
    VariableValue<?> get(Integer id, Integer VariableValueIndex);

    /**
     * Gets the latest variable value of the variable, or <code>null</code> if
     * there is no existing value of the given variable
     *
     * @param id id of the variable
     * @return the latest variable value of the variable
     */
    VariableValue<?> get(Integer id);

    /**
     * Gets the variable values of the variable in the specified index range.
     *
     * @param id              id of the variable
     * @param beginVariableValueIndex inclusive
     * @param endVariableValueIndex    exclusive
     * @return collection of the variable values of the variable
     */
    Collection<VariableValue<?>> get(Integer id, Integer beginVariableValueIndex, Integer endVariableValueIndex);

    /**
     * Gets the latest variable values of each of the given variables.
     *
     * @param ids ids of the variables
     * @return map of the latest variable values of the given variables
     */
    Map<Integer, VariableValue<?>> get(Collection<Integer> ids);


    Map<Integer, VariableValue<?>> get(Integer[] ids);

}
