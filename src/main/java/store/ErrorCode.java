/*
 * Codes a StoreException carries, such as CANCELLED for dropped waiters.
 */
package store;

public enum ErrorCode {
    CANCELLED,
    FAILED_PRECONDITION
}
