/*
 * Checked store exception carrying an ErrorCode besides its message.
 */
package store;

public final class StoreException extends Exception {
    public final ErrorCode code;

    public StoreException(String message, ErrorCode code) {
        super(message);
        this.code = code;
    }
}
