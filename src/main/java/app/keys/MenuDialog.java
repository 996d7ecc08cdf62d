/*
 * Builds and at once shows a menu sheet anchored to the bottom of the screen, with buttons that
 * close it, open the purchase screen, open the developer's store page, or share the app link
 * through a chooser. The constructor does all the work on a separate Dialog that it creates. This
 * object only supplies getContext() to the click handlers and reads the purchase flags from shared
 * preferences that decide whether the purchase button appears.
 */
package app.keys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Subs.SubsActivity;

/**
 * The constructor never calls show on this instance, only on the inner dialog, so creating a
 * MenuDialog with new is enough to display the menu. Closing it means dismissing that inner
 * dialog, which the close button does.
 */
public class MenuDialog extends Dialog {

    public MenuDialog(Context context) {
        super(context);
       Dialog  dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The findViewById calls below find these buttons only because this layout is set first.
        dialog.setContentView(R.layout.dialog_menu);

        // Position definition
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        // Anchor the dialog to the bottom of the screen
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView close  = dialog.findViewById(R.id.buttonCerrar);
        LinearLayout buttoncomprar  = dialog.findViewById(R.id.buttonPro);
        LinearLayout buttonotrasApp  = dialog.findViewById(R.id.buttonOtherApps);
        LinearLayout buttonShare  = dialog.findViewById(R.id.buttonShare);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        boolean isSub1S = isSubscribed(SubsActivity.monthlySku);
        boolean isSub2S = isSubscribed(SubsActivity.biyearlySku);
        boolean isSub3S = isSubscribed(SubsActivity.yearlySku);
        boolean isProS = isPurchased(SubsActivity.proSku);

        // The purchase button is hidden as soon as any one of the four flags is true. A key that
        // was never written reads as false, so with no stored flags the button is shown.
        if (isSub1S || isSub2S || isSub3S || isProS) {
            buttoncomprar.setVisibility(View.GONE);
        } else {
            buttoncomprar.setVisibility(View.VISIBLE);
        }

        buttoncomprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getContext().startActivity(new Intent(getContext(), SubsActivity.class));

            }
        });

        buttonotrasApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getContext().getResources().getString(R.string.url_Desarrollador)));
                getContext().startActivity(i);
            }
        });

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        dialog.show();
    }
    /**
     * Uses the same preferences file name as ProfileFragment, so a flag stored under a product id
     * is seen by both. isPurchased and isSubscribed do the same boolean lookup and differ only in
     * name.
     */
    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("MyPrf2023_1",
                Context.MODE_PRIVATE);
    }
    public boolean isPurchased(String sku) {
        return getPrefs().getBoolean(sku, false);
    }

    public boolean isSubscribed(String sku) {
        return getPrefs().getBoolean(sku, false);
    }
    }
