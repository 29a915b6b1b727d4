/*
 * Callback that receives the loaded AboutItem array in a single call.
 */
package unnamed;

public interface AboutItemsCallback {
  void onItemsLoaded(AboutItem[] items);
}
