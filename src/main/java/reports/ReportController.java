/*
 * Holds the report session, whose UserInfo carries the user id and the file it is written to.
 */
package reports;

import metadata.UserInfo;

public final class ReportController {
    public static final class Session {
        public final UserInfo userInfo;

        public Session(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public final Session session;

    public ReportController(Session session) {
        this.session = session;
    }
}
