/*
 * Runs under Robolectric so that real EditText and Dialog objects can be built off a device. It
 * covers the input checks, the single waiting dialog, and the folder scan that collects photos and
 * videos.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() drives the activity through its lifecycle until it is shown, so dialogs can be
     * attached to it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private EditText field(String text) {
        EditText et = new EditText(activity);
        et.setText(text);
        return et;
    }

    @Test
    public void inputChecksRefuseBlankFieldsBadEmailsAndWeakPasswords() {
        // True means the field is blank, and a field of spaces only counts as blank.
        assertTrue(Utils.checkFillBlank(field("")));
        assertTrue(Utils.checkFillBlank(field("   ")));
        assertFalse(Utils.checkFillBlank(field("a")));

        assertTrue(Utils.isValidEmail(field("jane.doe@mail.example")));
        assertTrue(Utils.isEmailValid(field("jane.doe@mail.example")));
        assertFalse(Utils.isValidEmail(field("jane.doe")));
        assertFalse(Utils.isValidEmail(field("jane@")));
        // A space inside the local part makes isEmailValid refuse the address.
        assertFalse(Utils.isEmailValid(field("jane doe@mail.example")));

        // log in needs 6 characters, a card's Wi-Fi key 8
        assertFalse(Utils.checkValidatePassword(field("12345"), 6));
        assertTrue(Utils.checkValidatePassword(field("123456"), 6));
        // Seven characters fall short of a minimum of 8, so the check fails.
        assertFalse(Utils.checkValidatePassword(field("1234567"), 8));

        // The one-argument overload refuses five characters and any space, and accepts six or more
        // characters, hyphens included.
        assertFalse(Utils.checkValidatePassword("abc12"));
        assertFalse(Utils.checkValidatePassword("abc 123"));
        assertTrue(Utils.checkValidatePassword("abc123"));
        assertTrue(Utils.checkValidatePassword("card-key-2024"));
    }

    @Test
    public void oneHideClosesTheWaitingDialogShownTwice() {
        // Hiding when no dialog has been shown must not throw.
        Utils.hideWaitingDialog();

        Utils.showWaitingDialog(activity, android.R.drawable.ic_dialog_info);
        Dialog first = ShadowDialog.getLatestDialog();
        // A second show closes the first dialog before opening its own, so only one is ever
        // showing and a single hide is enough.
        Utils.showWaitingDialog(activity, android.R.drawable.ic_dialog_info);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        Utils.hideWaitingDialog();
        assertFalse(second.isShowing());
    }

    @Test
    public void galleryScanKeepsPhotosAndVideosOfTheFolder() throws Exception {
        File album = folder.newFolder("album");
        new File(album, "b.JPG").createNewFile();
        new File(album, "a.mp4").createNewFile();
        new File(album, "notes.txt").createNewFile();
        File sub = new File(album, "sub");
        sub.mkdir();
        new File(sub, "c.png").createNewFile();

        // With false, the sub-folder is listed as an entry but not searched, so c.png is left out
        // and notes.txt is filtered away. That gives b.JPG, a.mp4 and sub.
        ArrayList<File> found = Utils.getPhotoAndVideoFromSdCard(false, new ArrayList<File>(), album);
        assertEquals(3, found.size()); // the sub-folder itself is the third
        // isPhotoOrVideo gives 0 and 1 for the first two entries, and -1 for a text file.
        assertEquals(0, Utils.isPhotoOrVideo(found.get(0).getAbsolutePath()));
        assertEquals(1, Utils.isPhotoOrVideo(found.get(1).getAbsolutePath()));
        assertEquals(-1, Utils.isPhotoOrVideo(new File(album, "notes.txt").getAbsolutePath()));

        // The two-argument overload finds the same 3 entries.
        assertEquals(3, Utils.getPhotoAndVideoFromSdCard(new ArrayList<File>(), album).size());
    }
}
