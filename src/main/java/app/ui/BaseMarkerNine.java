/*
 * Declares an abstract class whose body is empty: no members at all.
 */
package app.ui;

public abstract class BaseMarkerNine {
}
