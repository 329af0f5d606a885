/*
 * Plain state object that a ViewController applies; it carries no fields.
 */
package state;

public class ViewState {
}
