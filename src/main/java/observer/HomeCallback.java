/*
 * Contract for asking a listener to update its pager at a position.
 */
package observer;

public interface HomeCallback {
    void onUpdatePagerAtPos(int position);
}
