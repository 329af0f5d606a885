/*
 * Immutable token with its receive time and lifetime. It is built either from a JSON object
 * holding all three fields or from a bare string.
 */
package appcheck;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoredToken {
    public final String token;
    public final long receivedAt;
    public final long expiresIn;

    public StoredToken(String token, long receivedAt, long expiresIn) {
        this.token = token;
        this.receivedAt = receivedAt;
        this.expiresIn = expiresIn;
    }

    /** Reads what kind 6 writes; null when it is not that JSON. */
    public static StoredToken fromSerialized(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing key or a wrong value type also throws JSONException and gives null; for
            // example, an object lacking expiresIn yields null.
            return new StoredToken(object.getString("token"), object.getLong("receivedAt"), object.getLong("expiresIn"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A raw token carries no timing, so receivedAt and expiresIn are both 0.
     */
    public static StoredToken fromRaw(String raw) {
        return new StoredToken(raw, 0, 0);
    }
}
