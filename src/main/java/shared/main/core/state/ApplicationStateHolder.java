/*
 * A Java interface with a single getter for the shared ApplicationState.
 */
package shared.main.core.state;

import shared.main.core.appstate.ApplicationState;

/** Holds the app's shared state (the host screen of the player does). */
public interface ApplicationStateHolder {
    ApplicationState getApplicationState();
}
