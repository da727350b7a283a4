// Stand-in for androidx's activity-result API: the one contract in use, a request for several permissions.
package androidx.activity.result.contract;

public final class ActivityResultContracts {
    public static final class RequestMultiplePermissions {
    }
}
