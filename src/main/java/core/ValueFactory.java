/*
 * Single-method contract that turns a ValueContainer into an untyped value.
 */
package core;

public interface ValueFactory {
    Object resolve(ValueContainer container);
}
