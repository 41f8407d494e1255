/*
 * Declares an empty abstract class; it holds no members or constructors.
 */
package app.ui;

public abstract class BaseMarkerFive {
}
