/*
 * Stand-in for the androidx data-binding runtime: the component handed to bindings. The app
 * declares no binding adapters on it, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
