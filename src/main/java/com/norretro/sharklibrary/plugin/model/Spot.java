/*
 * Immutable ray: all six components are final and set once in the constructor, as PickHelper
 * builds it from an eye's view and projection.
 */
package com.norretro.sharklibrary.plugin.model;

/**
 * A ray in scene space: an origin and a direction.
 */
public class Spot {
    private final float originX, originY, originZ;
    private final float directionX, directionY, directionZ;

    public Spot(float originX, float originY, float originZ, float directionX, float directionY, float directionZ) {
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.directionX = directionX;
        this.directionY = directionY;
        this.directionZ = directionZ;
    }
}
