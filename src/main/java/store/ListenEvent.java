/*
 * Event type passed to AsyncListener targets; it carries no data.
 */
package store;

public class ListenEvent {
}
