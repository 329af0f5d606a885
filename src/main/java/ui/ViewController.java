/*
 * Receives a ViewState to apply to whatever it controls.
 */
package ui;

import state.ViewState;

public interface ViewController {
    void apply(ViewState state);
}
