/*
 * Pairs the token store with the token currently held in memory.
 */
package appcheck;

public final class TokenManager {
    public final TokenStore storage;
    public StoredToken cachedToken;

    public TokenManager(TokenStore storage) {
        this.storage = storage;
    }
}
