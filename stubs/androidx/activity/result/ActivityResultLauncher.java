// Stand-in for androidx (not served here).
package androidx.activity.result;

public interface ActivityResultLauncher<I> {
    void launch(I input);
}
