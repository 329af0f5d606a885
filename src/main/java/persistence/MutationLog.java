/*
 * Batches are kept as per-user lists keyed by uid. Reads go through the current uid, and the
 * stream token is kept alongside.
 */
package persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.protobuf.ByteString;

import mutation.BatchEntry;

/** Mutation batches by uid; uid is the user whose batches are read. */
public final class MutationLog {
    public final HashMap batches = new HashMap();
    public String uid;
    public ByteString streamToken;

    public List allBatches() {
        List userBatches = (List) batches.get(uid);
        // A user with no entry gets a fresh empty list, which is not stored in the map.
        return userBatches == null ? new ArrayList() : userBatches;
    }

    /** The newest batch's id, or -1 when none is pending. */
    public int pendingBatchId() {
        List userBatches = allBatches();
        // The last list entry is taken as newest; for example, batches 6 then 7 give 7.
        return userBatches.isEmpty() ? -1 : ((BatchEntry) userBatches.get(userBatches.size() - 1)).id;
    }

    public void setStreamToken(ByteString token) {
        streamToken = token;
    }
}
