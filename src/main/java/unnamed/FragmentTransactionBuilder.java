/*
 * Abstract chainable facade over a fragment transaction. Each mutator returns the builder so calls
 * can be chained, and one of the three commit methods ends the chain. Subclasses decide how each
 * call maps onto a real transaction.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransactionBuilder {
  public abstract FragmentTransactionBuilder setCustomAnimations(int enter, int exit);

  public abstract FragmentTransactionBuilder replace(int containerViewId, Fragment fragment);

  public abstract FragmentTransactionBuilder replaceWithTag(int containerViewId, Fragment fragment, String tag);

  public abstract FragmentTransactionBuilder remove(Fragment fragment);

  public abstract FragmentTransactionBuilder add(Fragment fragment, String tag);

  public abstract int commit();

  public abstract FragmentTransactionBuilder hide(Fragment fragment);

  public abstract int commitAllowingStateLoss();

  public abstract void commitNow();
}
