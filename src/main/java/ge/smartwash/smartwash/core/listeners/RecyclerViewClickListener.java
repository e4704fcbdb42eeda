/*
 * Callback contract a list adapter uses to report taps and long presses on a row by position.
 */
package ge.smartwash.smartwash.core.listeners;

import android.view.View;

public interface RecyclerViewClickListener {

    void recyclerViewListClicked(View v, int position);

    boolean onItemLongClicked(int position);
}
