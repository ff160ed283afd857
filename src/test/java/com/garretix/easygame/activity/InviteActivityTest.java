/*
 * Checks that the invite screen builds a share poster whose QR code decodes to the user's invite
 * URL, and that the share grid's copy-link tile puts that same URL on the clipboard. setUp resets
 * the app and starts StandIn with data whose invitation background image is empty. The poster is
 * read out of InviteActivity's private shareImage field by reflection, and its pixels go to
 * ZXing's QR reader. The decoded text is then compared with a URL built from the logged-in user
 * id. NATIVE graphics mode gives the bitmap real pixels to decode.
 */
package com.garretix.easygame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.garretix.easygame.R;
import com.garretix.easygame.StandIn;
import com.garretix.easygame.common.TokenManager;
import com.garretix.easygame.share.model.ShareImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

/** The invite screen's poster with a QR code of the invite URL, and its share grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.resetApp();
        // no poster background to fetch: the screen falls back to its own
        StandIn.start(StandIn.data(d -> d.getAsJsonObject("coins").getAsJsonObject("invitation").addProperty("background_image", "")));
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** The poster the screen made for sharing (kept in a private field; its file path is not writable here). */
    private static Bitmap poster(InviteActivity invite) {
        try {
            // Reflection ties this helper to the field name shareImage: if the field is renamed,
            // getDeclaredField throws, and that surfaces as an AssertionError rather than as a
            // null poster.
            Field f = InviteActivity.class.getDeclaredField("shareImage");
            f.setAccessible(true);
            ShareImage image = (ShareImage) f.get(invite);
            // Null means the poster isn't made yet, which lets callers poll on it.
            return image == null ? null : image.getBitmap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Copies the bitmap into ARGB ints row by row (stride w), binarizes them and decodes one QR
     * code; TRY_HARDER spends more effort on locating it, and decode throws when no code is found,
     * which fails the test.
     */
    private static String qrText(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Taps a tile of the share grid now showing. */
    private static void tapShareTile(int position) {
        Dialog grid = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out and bind its list first, since findViewHolderForAdapterPosition
        // returns null for a position that isn't bound yet.
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = grid.findViewById(R.id.rv_list);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, so the caller's asserts see its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void posterCarriesAQrCodeOfTheInviteUrlWhichCopyLinkGives() throws Exception {
        StandIn.login("13800000071");
        // The expected URL ends with the upper-cased user id: for an id abc1 it would end
        // invitation=ABC1.
        String url = "https://games.example/invitation/invite.html?channelCode=tencent&invitation="
                + TokenManager.getInstance().getUserId().toUpperCase();
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The poster is built asynchronously, so the test waits until the field holds one.
        StandIn.waitFor(() -> poster(invite) != null);
        assertEquals(url, qrText(poster(invite)));

        invite.findViewById(R.id.btn_invite).performClick();
        // Index 4 must stay the copy-link tile; reordering the grid breaks this test.
        tapShareTile(4); // copy link
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link also closes the grid.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
