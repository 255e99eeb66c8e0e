/*
 * Marker interface with no members; ValueFactory takes it as the input to resolve.
 */
package core;

public interface ValueContainer {
}
