/*
 * Robolectric tests of profile editing for a logged-in user: they change the screen's controls,
 * then read the profile back from the backend with a blocking call to prove the change was sent.
 * openScreen must run before right(), since right reads the screen field it sets, and it waits
 * until the birthday row matches the backend so the load has finished. The avatar tests drive the
 * album and camera paths by hand through Robolectric's activity-result shadows, including the crop
 * screen. The last tests cover nickname input rules, logout and account cancellation.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.ixtetor.belroza.publics.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    /**
     * Set by openScreen or by the camera test; null until one of them runs.
     */
    private UserInfoEditActivity screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000002");
    }

    private static UserInfo profile() {
        return AppApi.getInstance().getMyProfile().blockingFirst().getData();
    }

    /**
     * Reads the right-hand text of a CommonItemView row on the current screen.
     */
    private String right(int id) {
        return ((CommonItemView) screen.findViewById(id)).getTvRightText().getText().toString();
    }

    private void openScreen() throws Exception {
        // The birthday is fetched before the screen opens, so the wait compares the row against
        // the stored value.
        String birthday = profile().getBirthday();
        screen = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        TestBackend.waitFor(() -> right(R.id.bt_birth).equals(birthday));
    }

    @Test
    public void genderAndBirthdayAreSentAndShownAgain() throws Exception {
        UserInfo before = profile();
        openScreen();
        // Targets the gender opposite the stored one, so the request always changes it.
        String sex = screen.getString("女".equals(before.getSex()) ? R.string.my_information_sex_0 : R.string.my_information_sex_1);
        click(screen.findViewById(R.id.bt_sex));
        // bt_sex_1 is pressed when the target label is 女, bt_sex_0 otherwise.
        clickInDialog("女".equals(sex) ? R.id.bt_sex_1 : R.id.bt_sex_0);
        TestBackend.waitFor(() -> right(R.id.bt_sex).equals(sex));
        assertEquals(sex, profile().getSex());

        // The picker opens on the stored birthday, so confirming it unchanged sends the same date.
        ShadowToast.reset();
        click(screen.findViewById(R.id.bt_birth));
        clickInDialog("OK");
        // The toast was reset first, so only a toast from this save can end the wait.
        TestBackend.waitFor(() -> screen.getString(R.string.user_info_edit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before.getBirthday(), profile().getBirthday());
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        StoragePaths.init(RuntimeEnvironment.getApplication());
        String before = profile().getHeadPic();
        openScreen();
        // A real 300x200 PNG in the cache dir stands as the album pick, so the crop screen has an
        // image to read.
        File photo = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen.findViewById(R.id.bt_portrait));
        clickInDialog(R.id.bt_album);
        // The album choice must start a pick-for-result intent; the test answers it with the
        // photo's file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Handling the pick starts the crop screen for result, and that intent is used to build
        // ClipImageActivity directly.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        // Confirming the crop must finish with RESULT_OK and a file Uri pointing at a non-empty
        // file.
        click(clip.findViewById(R.id.tv_actionbar_right));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        Intent cropped = shadowOf(clip).getResultIntent();
        assertTrue(new File(cropped.getData().getPath()).length() > 0);
        // Replaying the crop result on the edit screen starts the upload; the wait ends when the
        // backend's head picture differs from before.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        TestBackend.waitFor(() -> !profile().getHeadPic().equals(before));
    }

    @Test
    public void cameraPhotoOutlivesTheScreenBeingRecreated() throws Exception {
        StoragePaths.init(RuntimeEnvironment.getApplication());
        ActivityController<UserInfoEditActivity> controller = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
        click(controller.get().findViewById(R.id.bt_portrait));
        clickInDialog(R.id.bt_camera);
        // The camera result below reaches the recreated instance with no data intent, so the crop
        // can only start if the new instance still knows where the photo was written.
        screen = controller.recreate().get(); // while the camera is open
        shadowOf(screen).callOnActivityResult(115, Activity.RESULT_OK, null);
        assertEquals(ClipImageActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        openScreen();
        click(screen.findViewById(R.id.bt_logout));
        // Logout clears the session and finishes the screen without any dialog being confirmed.
        assertFalse(UserSessionPrefs.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nicknameRules() {
        EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.et);
        // The field opens holding the saved nickname, which the checks below compare against.
        String saved = name.getText().toString();
        name.setText(saved + "x");
        assertTrue(edit.findViewById(R.id.bt_ok).isEnabled());
        name.setText(saved);
        assertFalse("same as the saved name", edit.findViewById(R.id.bt_ok).isEnabled());
        name.setText("");
        assertFalse(edit.findViewById(R.id.bt_ok).isEnabled());
        // Thirteen characters are cut to the 12-character limit, and a full-length name still
        // enables OK.
        name.setText("一二三四五六七八九十一二三");
        assertEquals(12, name.length());
        assertTrue(edit.findViewById(R.id.bt_ok).isEnabled());
        name.setText("ab");
        name.setSelection(2);
        // An emoji is a surrogate pair; after it is appended and the looper idled, the text is
        // back to ab and the no-emoji toast is the latest.
        name.getText().append("\uD83D\uDE00");
        ShadowLooper.idleMainLooper();
        assertEquals("ab", name.getText().toString());
        assertEquals(edit.getString(R.string.not_support_emoji), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheAccountClearsTheSessionAndCloses() throws Exception {
        AccountAndSecurityActivity account = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        click(account.findViewById(R.id.bt_cancellation));
        // The first confirm cancels the account and clears the session; a second dialog must then
        // be confirmed before the screen finishes.
        clickInDialog(R.id.bt_dialog_confirm);
        assertFalse(UserSessionPrefs.getInstance().isLoggedIn());
        clickInDialog(R.id.bt_dialog_confirm);
        assertTrue(account.isFinishing());
    }
}
