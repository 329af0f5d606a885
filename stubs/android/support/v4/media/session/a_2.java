package android.support.v4.media.session;

/** Stand-in for a compiler-made string helper of the outside library. */
public final class a_2 {
    public static StringBuilder r(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
