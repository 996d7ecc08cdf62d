/*
 * Callback through which a row's view holder reports a tap and its position.
 */
package app.stretch2;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View v, int position);
}
