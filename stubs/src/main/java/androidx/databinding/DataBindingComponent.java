// Stand-in for the data binding library's DataBindingComponent (the library is not served here);
// not the real library. The app never supplies a component, so this type carries no members.
package androidx.databinding;

/** Marker for the optional component that binding classes are built with. */
public interface DataBindingComponent {
}
