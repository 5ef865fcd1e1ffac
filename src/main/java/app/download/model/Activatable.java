/*
 * Interface for items that report whether they are active, letting callers check state without
 * knowing the concrete type.
 */
package app.download.model;

public interface Activatable {

    boolean isActive();
}
