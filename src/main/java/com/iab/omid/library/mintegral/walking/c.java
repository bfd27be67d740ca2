package com.iab.omid.library.mintegral.walking;

/**
 * The type of a view met in a viewability walk.
 */
public enum c {
    /**
     * Ordinals follow this order, so inserting a constant shifts every later one.
     */
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
