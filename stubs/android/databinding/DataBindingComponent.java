/*
 * Stand-in for the interface that the data-binding compiler generates for each app and that
 * com.android.databinding:library is built against. Swifi's layouts use no binding adapters, so
 * it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
