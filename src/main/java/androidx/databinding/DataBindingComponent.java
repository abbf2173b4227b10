package androidx.databinding;

/**
 * Generated-style: the DataBinding compiler writes this interface for every app. This app has no
 * instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
