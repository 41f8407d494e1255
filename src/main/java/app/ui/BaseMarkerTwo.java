/*
 * An empty abstract class with no fields, constructors or methods declared.
 */
package app.ui;

public abstract class BaseMarkerTwo {
}
