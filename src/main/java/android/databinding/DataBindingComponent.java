package android.databinding;

/**
 * Stands in for the interface the data binding compiler generates for the app; the app has no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
