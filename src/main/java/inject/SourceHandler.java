/*
 * Callback that receives a ValueSource itself rather than its value.
 */
package inject;

public interface SourceHandler {
    void accept(ValueSource source);
}
