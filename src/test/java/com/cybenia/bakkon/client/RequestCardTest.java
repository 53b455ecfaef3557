/*
 * Opens a finished request from a device card and rates it. A claim needs a comment, while a good
 * rating is sent without one, reaches the server and removes the rating buttons.
 */
package com.cybenia.bakkon.client;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class RequestCardTest extends AppTestBase {

    private Dialog review(MainClient activity, int button) {
        activity.findViewById(button).performClick();
        // Only the latest dialog that is showing and holds the comment field counts, so an older
        // recorded dialog is not taken.
        waitFor("review dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void finishedRequestIsRatedWithACommentUnlessGood() {
        MainClient activity = openDeviceCard();
        tapRow(activity, "Олег Сидоров");
        waitForText(activity, "Заявка № 1");
        waitForText(activity, "Замятие бумаги: в верхнем лотке");
        waitForText(activity, "Чистка, Ролик заменён");
        assertEquals("Ожидает отзыв", text(activity.findViewById(R.id.tvReview)));

        Dialog claim = review(activity, R.id.butClaim);
        claim.findViewById(R.id.butOk).performClick();
        // An empty comment on a claim only sets an error on the field; cancel closes the dialog
        // before the good review.
        assertEquals("Заполните поле", ((EditText) claim.findViewById(R.id.etComment)).getError().toString());
        claim.findViewById(R.id.butCancel).performClick();

        Dialog good = review(activity, R.id.butGood);
        good.findViewById(R.id.butOk).performClick();
        waitFor("review on the card", () -> text(activity.findViewById(R.id.tvReview)).equals("Хорошо: "));
        // The server stores customer_rate as sent and moves a request in status 4 to status 5.
        assertEquals(3, server.table("requests").get(1L).get("customer_rate").getAsInt());
        waitFor("review menu removed", () -> activity.findViewById(R.id.butGood) == null);
    }
}
