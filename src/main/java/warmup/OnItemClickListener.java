/*
 * Lets a row holder report a tapped view and its list position.
 */
package warmup;

import android.view.View;

interface OnItemClickListener {

    void onItemClick(View view, int position);

}
