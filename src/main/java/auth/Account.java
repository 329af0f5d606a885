/*
 * User identity compared by uid alone, so two Accounts with equal uids, even both null, are equal
 * and hash alike.
 */
package auth;

import java.util.Objects;

public final class Account {
    public final String uid;

    public Account(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Account && Objects.equals(uid, ((Account) other).uid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(uid);
    }
}
