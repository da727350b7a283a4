// Stand-in for androidx's activity-result API (androidx is not served here): receives a result.
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
