/*
 * An abstract class with an empty body and no declared members.
 */
package app.ui;

public abstract class BaseMarkerSix {
}
