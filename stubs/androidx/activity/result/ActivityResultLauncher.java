// Stand-in for androidx's activity-result API: starts a registered request.
package androidx.activity.result;

public interface ActivityResultLauncher<I> {
    void launch(I input);
}
