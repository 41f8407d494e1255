/*
 * Declares an empty abstract class; it defines no state or behaviour.
 */
package app.ui;

public abstract class BaseMarkerThree {
}
