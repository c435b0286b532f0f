/*
 * Copies bean properties from a source object onto an existing entity with Spring's BeanUtils,
 * while leaving a fixed set of base properties and any caller-named properties untouched. The
 * partial-update path first collects every source property whose value is null and adds those
 * names to the ignore list, so only non-null values overwrite the target. The SpaceBaseModel
 * overloads each add one extra ignored name and then cast to BaseModel to reach the general
 * overload. Every path ends in copyForUpdate(Object, BaseModel, ...).
 */
package com.garritia.mono.shared.model;

import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Component;

@Component
public class ModelUpdater {

    /**
     * Nine names that are skipped on every copy, in addition to any the caller passes; repeated
     * names do no harm because the list is only used to decide which properties to skip.
     */
    private static final String[] BASE_IGNORED_PROPS = new String[]{CommunicationService.decode(""),
            AbstractDeviceColumns.decode(""), CommunicationService.decode(""), AbstractDeviceColumns.decode(""),
            CommunicationService.decode(""), AbstractDeviceColumns.decode(""), CommunicationService.decode(""),
            AbstractDeviceColumns.decode(""), CommunicationService.decode("")};


    public void copyForPartialUpdate(Object source, SpaceBaseModel target, String... ignoredProperties) {
        var spaceIgnoredProps = new ArrayList<String>(List.of(AbstractDeviceColumns.decode("")));
        if (ignoredProperties != null) {
            Collections.addAll(spaceIgnoredProps, ignoredProperties);
        }
        // The cast selects the BaseModel overload; without it the call would resolve to this same
        // method and recurse without end.
        copyForPartialUpdate(source, (BaseModel) target, spaceIgnoredProps.toArray(new String[0]));
    }

    public void copyForPartialUpdate(Object source, BaseModel target, String... ignoredProperties) {
        // Example: a source with name "x" and description null puts description on the ignore
        // list, so the target keeps its description and takes the new name. Primitive properties
        // are read boxed and are never null, so they are always copied.
        String[] propertyNames = getNullPropertyNames(source);
        var ignoredPropertiesList = new ArrayList<String>(List.of(propertyNames));
        if (ignoredProperties != null) {
            Collections.addAll(ignoredPropertiesList, ignoredProperties);
        }
        // The static type of target is BaseModel here, so the BaseModel overload of copyForUpdate
        // is chosen even for a SpaceBaseModel target, and the extra name added by the
        // SpaceBaseModel overload does not apply on this path.
        copyForUpdate(source, target, ignoredPropertiesList.toArray(new String[0]));
    }

    public void copyForUpdate(Object source, SpaceBaseModel target, String... ignoredProperties) {
        var ignoredPropertiesList = new ArrayList<String>();
        ignoredPropertiesList.add(CommunicationService.decode(""));
        if (ignoredProperties != null) {
            Collections.addAll(ignoredPropertiesList, ignoredProperties);
        }
        copyForUpdate(source, (BaseModel) target, ignoredPropertiesList.toArray(new String[0]));
    }

    public void copyForUpdate(Object source, BaseModel target, String... ignoredProperties) {
        var ignoredPropertiesList = new ArrayList<>(List.of(BASE_IGNORED_PROPS));
        if (ignoredProperties != null) {
            Collections.addAll(ignoredPropertiesList, ignoredProperties);
        }
        // Copies each property that is readable on source and writable on target under the same
        // name, except the ignored ones; values are assigned by reference, not deep-copied.
        BeanUtils.copyProperties(source, target, ignoredPropertiesList.toArray(new String[0]));
    }

    private String[] getNullPropertyNames(Object source) {
        // Covers every property with a getter, including the class property from getClass, which
        // is never null and so never lands on the ignore list.
        final BeanWrapper wrappedSource = new BeanWrapperImpl(source);
        PropertyDescriptor[] pds = wrappedSource.getPropertyDescriptors();

        Set<String> emptyNames = new HashSet<String>();

        for (PropertyDescriptor pd : pds) {
            Object srcValue = wrappedSource.getPropertyValue(pd.getName());
            if (srcValue == null) {
                emptyNames.add(pd.getName());
            }
        }

        String[] result = new String[emptyNames.size()];
        return emptyNames.toArray(result);
    }
}
