/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package app.ui;

public abstract class BaseMarkerEight {
}
