/*
 * A plain mutable int holder, so that several lambdas can read and update one shared value.
 */
package refs;

/**
 * A mutable int shared by the listeners of one row, such as its slider position.
 */
public final class IntBox {
    public int value;
}
