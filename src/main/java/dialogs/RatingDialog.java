/*
 * Shows a bottom-anchored five-star rating sheet and reacts to taps by redrawing the stars,
 * swapping the emoji, title and description, and showing or hiding the validate button. The
 * constructor builds and displays a second Dialog, caches its views in fields, and routes each
 * star tap to the matching selectStarN method. Those methods share the five selection flags and
 * openStore, so each tap's result depends on the earlier taps. Choosing five stars also fires
 * confetti. Validating dismisses the sheet and calls onRateButtonClick, which uses openStore to
 * choose between the store page and the feedback dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zalvalin.backpainreliefexercises.straightposture.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import androidx.core.content.ContextCompat;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;

import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;

import nl.dionsegijn.konfetti.core.models.Shape;

public class RatingDialog extends Dialog {

    /**
     * Only selectStar5 sets this true, and only when it moves to five stars; every other star tap,
     * and a second tap on star five, sets it false.
     */
    boolean openStore = false;

    /**
     * The flags do not mirror the drawn stars: after a first tap on star N only flag N is true,
     * even though stars 1 to N are drawn filled. Each selectStarN checks only its own flag to
     * choose its branch, so the flags decide what the next tap does.
     */
    boolean star1Selected = false;
    boolean star2Selected = false;
    boolean star3Selected = false;
    boolean star4Selected = false;
    boolean star5Selected = false;

    /**
     * Field initializers run after super(context) returns, so getContext() is already usable here;
     * the one bounce animation object is shared by all five stars.
     */
    Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    Animation bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
    Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);

    ImageView star1, star2, star3, star4, star5;

    Button validateButton;

    ImageView emojiView;
    TextView titleView, descView;

    /**
     * Both are set in the constructor and read by launchConfetti, which needs them to be non-null.
     */
    private KonfettiView confettiView = null;
    private Shape.DrawableShape particleShape = null;

    // Builds and shows a separate bottom dialog; this instance itself is never shown.
    public RatingDialog(Context context) {
        super(context);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_valorarapp);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        star1 = dialog.findViewById(R.id.star_1);
        // Each star starts its bounce as soon as it is found, before the sheet is shown.
        star1.startAnimation(bounceAnimation);
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStar1();
            }
        });

        star2 = dialog.findViewById(R.id.star_2);
        star2.startAnimation(bounceAnimation);
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStar2();
            }
        });

        star3 = dialog.findViewById(R.id.star_3);
        star3.startAnimation(bounceAnimation);
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStar3();
            }
        });

        star4 = dialog.findViewById(R.id.star_4);
        star4.startAnimation(bounceAnimation);
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStar4();
            }
        });

        star5 = dialog.findViewById(R.id.star_5);
        star5.startAnimation(bounceAnimation);
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStar5();
            }
        });

        validateButton = dialog.findViewById(R.id.buttonValidar);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRateButtonClick uses this outer object's context rather than the dismissed
                // sheet, so it can still start an activity or a new dialog after the dismiss.
                dialog.dismiss();
                onRateButtonClick();
            }
        });

        emojiView = dialog.findViewById(R.id.emoji);
        titleView = dialog.findViewById(R.id.valoranosTittle);
        descView = dialog.findViewById(R.id.valoranosDesc);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        particleShape = new Shape.DrawableShape(drawable, true);
        confettiView = dialog.findViewById(R.id.konfettiView);

        // The party built here is never handed to the confetti view.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        PartyFactory partyFactory = new PartyFactory(emitterConfig);
        // These settings describe a 5-second burst at 50 particles per second, 250 in all, each
        // living 2000 ms, mixing small rectangles with the logo shape.
        partyFactory.angle(270).spread(90).setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), particleShape)
                .position(0., 0., 1., 0.)
                .build();

        dialog.show();

    }

    /**
     * Emits for one second at 100 per second, 100 particles in all, in every direction (spread
     * 360) at speeds from 0 to 15, from points along the line between relative positions (0, 0)
     * and (1, 0). Only selectStar5 calls it, and only when five stars are newly chosen.
     */
    public void launchConfetti() {
        EmitterConfig emitterConfig = new Emitter(1L, TimeUnit.SECONDS).perSecond(100);
        PartyFactory partyFactory = new PartyFactory(emitterConfig);
        confettiView.start(partyFactory.angle(90).spread(360)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        particleShape
                ))
                .colors(Arrays.asList(
                        0xfce18a,
                        0xff726d,
                        0xf4306d,
                        0xb48def
                ))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0., 0.).between(new Position.Relative(1., 0.))).build()
        );
    }

    // Five stars open the store page; any lower rating opens the feedback dialog.
    public void onRateButtonClick() {
        if (openStore) {
            Intent appStore = new Intent(Intent.ACTION_VIEW);
            // The store link comes from the url_App string resource and is opened with
            // ACTION_VIEW, so whichever app handles that URL opens it.
            appStore.setData(Uri.parse(getContext().getResources().getString(R.string.url_App)));
            getContext().startActivity(appStore);
        } else {
            // Constructing FeedbackDialog is enough to show it; no reference is kept.
            new FeedbackDialog(getContext());
        }
    }

    /**
     * Every selectStarN follows one pattern. A tap on an unselected star N draws stars 1 to N with
     * press and the rest with pres, sets only flag N and shows the validate button. A tap on a
     * selected star N steps the rating down to N-1 and sets flags 1 to N-1 true. For example, tap
     * star 3 and stars 1 to 3 fill with only star3Selected true; tap star 3 again and stars 1 and
     * 2 stay filled with both flags true; tap star 2 next, its flag is already true, so the else
     * branch leaves only star 1 filled.
     */
    public void selectStar1() {
        emojiView.startAnimation(fadeInAnimation);
        star1.startAnimation(rotateAnimation);
        openStore = false;
        if (!star1Selected) {
            star1.setImageResource(R.drawable.press);
            star1Selected = true;

            star2.setImageResource(R.drawable.pres);
            star2Selected = false;

            star3.setImageResource(R.drawable.pres);
            star3Selected = false;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            // One, two and three stars all show ic_emoji_2 with the mal texts; four and five
            // switch to the bien texts with their own emojis.
            emojiView.setImageResource(R.drawable.ic_emoji_2);
            validateButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.malValoranosTittle);
            descView.setText(R.string.malValoranosDesc);

        } else {
            // Tapping the only selected star again clears the rating.
            star1.setImageResource(R.drawable.pres);
            star1Selected = false;

            star2.setImageResource(R.drawable.pres);
            star2Selected = false;

            star3.setImageResource(R.drawable.pres);
            star3Selected = false;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_1);
            // The only place the validate button is hidden; together with ic_emoji_1 and the
            // valoranos texts this returns the sheet to its no-rating look.
            validateButton.setVisibility(View.GONE);
            titleView.setText(R.string.valoranosTittle);
            descView.setText(R.string.valoranosDesc);
        }
    }

    public void selectStar2() {
        emojiView.startAnimation(fadeInAnimation);
        star2.startAnimation(rotateAnimation);
        openStore = false;
        if (!star2Selected) {
            star1.setImageResource(R.drawable.press);
            star1Selected = false;

            star2.setImageResource(R.drawable.press);
            star2Selected = true;

            star3.setImageResource(R.drawable.pres);
            star3Selected = false;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_2);
            validateButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.malValoranosTittle);
            descView.setText(R.string.malValoranosDesc);

        } else {
            // A second tap on star two drops the rating to one star; the button's visibility and
            // the title and description are left as the first tap set them.
            star1.setImageResource(R.drawable.press);
            star1Selected = true;

            star2.setImageResource(R.drawable.pres);
            star2Selected = false;

            star3.setImageResource(R.drawable.pres);
            star3Selected = false;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_2);
        }
    }

    public void selectStar3() {
        emojiView.startAnimation(fadeInAnimation);
        star3.startAnimation(rotateAnimation);
        openStore = false;
        if (!star3Selected) {
            star1.setImageResource(R.drawable.press);
            star1Selected = false;

            star2.setImageResource(R.drawable.press);
            star2Selected = false;

            star3.setImageResource(R.drawable.press);
            star3Selected = true;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_2);
            validateButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.malValoranosTittle);
            descView.setText(R.string.malValoranosDesc);

        } else {
            // A second tap on star three drops the rating to two stars with flags 1 and 2 true,
            // leaving the mal texts in place.
            star1.setImageResource(R.drawable.press);
            star1Selected = true;

            star2.setImageResource(R.drawable.press);
            star2Selected = true;

            star3.setImageResource(R.drawable.pres);
            star3Selected = false;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_2);
        }
    }

    public void selectStar4() {
        emojiView.startAnimation(fadeInAnimation);
        star4.startAnimation(rotateAnimation);
        openStore = false;
        if (!star4Selected) {
            star1.setImageResource(R.drawable.press);
            star1Selected = false;

            star2.setImageResource(R.drawable.press);
            star2Selected = false;

            star3.setImageResource(R.drawable.press);
            star3Selected = false;

            star4.setImageResource(R.drawable.press);
            star4Selected = true;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_4);
            validateButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.bienValoranosTittle);
            descView.setText(R.string.bienValoranosDesc);

        } else {
            // Dropping from four to three stars goes back to ic_emoji_2 and the mal texts, since
            // three stars counts with the lower ratings.
            star1.setImageResource(R.drawable.press);
            star1Selected = true;

            star2.setImageResource(R.drawable.press);
            star2Selected = true;

            star3.setImageResource(R.drawable.press);
            star3Selected = true;

            star4.setImageResource(R.drawable.pres);
            star4Selected = false;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_2);
            titleView.setText(R.string.malValoranosTittle);
            descView.setText(R.string.malValoranosDesc);
        }
    }

    public void selectStar5() {
        emojiView.startAnimation(fadeInAnimation);
        star5.startAnimation(rotateAnimation);
        // True only when this tap newly selects five stars; a second tap that drops the rating to
        // four clears it, so validating then opens the feedback dialog.
        openStore = !star5Selected;
        if (!star5Selected) {
            star1.setImageResource(R.drawable.press);
            star1Selected = false;

            star2.setImageResource(R.drawable.press);
            star2Selected = false;

            star3.setImageResource(R.drawable.press);
            star3Selected = false;

            star4.setImageResource(R.drawable.press);
            star4Selected = false;

            star5.setImageResource(R.drawable.press);
            star5Selected = true;

            // Only five stars relabels the button with puntuarGoogle; every other branch sets
            // puntuar.
            validateButton.setText(R.string.puntuarGoogle);
            emojiView.setImageResource(R.drawable.ic_emoji_5);
            validateButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.bienValoranosTittle);
            descView.setText(R.string.bienValoranosDesc);

            launchConfetti();

        } else {
            // The drop to four stars keeps the bien title and description from the five-star tap
            // and only resets the button label and emoji.
            star1.setImageResource(R.drawable.press);
            star1Selected = true;

            star2.setImageResource(R.drawable.press);
            star2Selected = true;

            star3.setImageResource(R.drawable.press);
            star3Selected = true;

            star4.setImageResource(R.drawable.press);
            star4Selected = true;

            star5.setImageResource(R.drawable.pres);
            star5Selected = false;

            validateButton.setText(R.string.puntuar);
            emojiView.setImageResource(R.drawable.ic_emoji_4);
        }
    }
}
