/*
 * Holds a constant array of four integer resource identifiers.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] resourceIds = new int[]{2130903173, 2130903174, 2130903175, 2130903176};
}
