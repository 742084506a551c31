package androidx.databinding;

/**
 * Generated glue: the binding adapters of this app are all static, so the component provides
 * nothing.
 */
public interface DataBindingComponent {
}
