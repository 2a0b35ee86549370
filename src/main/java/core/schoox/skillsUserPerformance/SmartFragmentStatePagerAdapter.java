package core.schoox.skillsUserPerformance;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that keeps track of the fragments it has instantiated.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

  // Sparse array to keep track of registered fragments in memory
  private SparseArray<T> registeredFragments = new SparseArray<T>();

  // Required constructor.
  public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  // Register the fragment when the item is instantiated
  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // super may return a fragment that already exists instead of calling getItem, so registering
    // here catches both cases; the cast to T is unchecked.
    T fragment = (T) super.instantiateItem(container, position);
    registeredFragments.put(position, fragment);
    return fragment;
  }

  // Unregister when the item is inactive
  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // Only live positions stay in the array, so getRegisteredFragment returns null for a page that
    // was destroyed or never created.
    registeredFragments.remove(position);
    super.destroyItem(container, position, object);
  }

  // Returns the fragment for the position (if instantiated)
  public T getRegisteredFragment(int position) {
    return registeredFragments.get(position);
  }

}
