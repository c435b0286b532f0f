/*
 * Requires Data subclasses to expose both a space id and a space, each as a plain string.
 */
package com.garritia.mono.shared.model;

public abstract class SpaceData extends Data {
    public abstract void setSpaceId(String spaceId);

    public abstract void setSpace(String space);

    public abstract String getSpaceId();

    public abstract String getSpace();
}
