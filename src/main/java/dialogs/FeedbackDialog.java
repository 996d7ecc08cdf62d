/*
 * Shows a bottom-anchored feedback sheet where the user types a comment and can send it through an
 * email app or close the sheet. All the work happens in the constructor: it inflates the layout
 * into a second Dialog, styles that dialog's window, wires both buttons and shows it, so creating
 * the object is enough to display the sheet.
 */
package dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import zalvalin.backpainreliefexercises.straightposture.R;

public class FeedbackDialog extends Dialog {

    /**
     * Set once in the constructor and read by the send handler, so the email body carries whatever
     * is in the field at the moment of the tap, or an empty string if nothing was typed.
     */
    EditText commentInput;

    // Builds and shows a separate bottom dialog; this instance itself is never shown.
    public FeedbackDialog(Context context) {
        super(context);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_comentarios);

        // Full screen width and only as tall as the layout's content, which together with bottom
        // gravity makes a bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        commentInput = dialog.findViewById(R.id.edit_coment);

        Button sendButton = dialog.findViewById(R.id.buttonSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare "mailto:" URI lets only email apps handle the intent.
                // If no app can handle it, the user is told so with a toast.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Workout Planner Feedback");
                emailIntent.putExtra(Intent.EXTRA_TEXT, commentInput.getText().toString());
                try {
                    // The sheet stays open after the composer starts; only the later button or a
                    // back press closes it.
                    getContext().startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "No email app found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button laterButton = dialog.findViewById(R.id.buttonLater);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
