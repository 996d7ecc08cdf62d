/*
 * Callback through which a row holder reports a tap and its adapter position.
 */
package app.renrovio;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
