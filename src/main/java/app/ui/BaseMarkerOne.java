/*
 * An empty abstract class; subclasses inherit no fields or methods from it.
 */
package app.ui;

public abstract class BaseMarkerOne {
}
