// Stand-in for androidx (not served here).
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    public static final class RequestMultiplePermissions {
    }
}
