/*
 * Drives the feedback form, the feedback history and a feedback's detail against TestBackend,
 * signed in as the default account. Photos reach the form through a simulated album pick: the add
 * tile opens a dialog, and the result of the activity it starts is delivered with a file URI
 * written into a temporary folder. The end-to-end test sends text, a plate and two photos, then
 * follows the started intents to the history, the detail and the photo preview. The other tests
 * check the send button's rules, that a camera photo survives the form being recreated, and the
 * broadcast sent to the media scanner.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.clickInDialog;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static com.ixtetor.belroza.mine.ui.activity.MyParkingRecordListActivityTest.data;
import static com.ixtetor.belroza.mine.ui.activity.MyParkingRecordListActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: the form (type, text of at least 8 characters, photos), the history and a feedback's detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * A new folder per test, deleted afterwards, so photo names can repeat between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000001");
    }

    private static RecyclerView photos(Activity screen) {
        return screen.findViewById(R.id.rv_photo);
    }

    /** Taps the add tile, picks "album" in the dialog and returns a photo file from it. */
    private void addPhoto(FeedbackActivity form, String name) throws Exception {
        File photo = folder.newFile(name);
        // Only the first four bytes of the PNG signature are written.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lets the photo list lay out its new rows
        RecyclerView list = photos(form);
        // The add tile is the list's last child, after any photos already added.
        click(list.getChildAt(list.getChildCount() - 1));
        clickInDialog(R.id.bt_album);
        // The album choice starts an activity for result; delivering RESULT_OK with the file URI
        // to that same intent completes the pick.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static FeedbackActivity openForm() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The form is only used once its type list has data from the backend.
        TestBackend.waitFor(() -> ((BaseListAdapter) ((RecyclerView) form.findViewById(R.id.rv_type)).getAdapter()).getDataCount() > 0);
        return form;
    }

    @Test
    public void feedbackWithTwoPhotosAppearsInTheHistoryAndItsDetail() throws Exception {
        FeedbackActivity form = openForm();
        String content = "出口道闸识别车牌太慢，排队十分钟";
        ((EditText) form.findViewById(R.id.et_content)).setText(content);
        ((EditText) form.findViewById(R.id.et_car_num)).setText("渝A12345");
        addPhoto(form, "gate1.png");
        addPhoto(form, "gate2.png");
        // The photo counter is formatted with the number of photos attached, 2 here.
        assertEquals(form.getString(R.string.feedback_limit_2, 2), text(form, R.id.tv_limit_photo_count));
        click(form.findViewById(R.id.bt_ok));

        FeedbackHistoryListActivity history = started(FeedbackHistoryListActivity.class);
        TestBackend.waitFor(() -> data(history.getWindow().getDecorView()).size() > 0);
        // The newest feedback is row 0, so the one just sent is found there.
        Feedback sent = (Feedback) data(history.getWindow().getDecorView()).get(0);
        assertEquals(content, sent.getContent());
        click(list(history.getWindow().getDecorView()).getChildAt(0));

        FeedbackDetailActivity detail = started(FeedbackDetailActivity.class);
        TestBackend.waitFor(() -> text(detail, R.id.tx_content).equals(content));
        assertEquals(2, ((BaseListAdapter) photos(detail).getAdapter()).getDataCount());
        // Tapping the second photo must open PreviewActivity at index 1, the position of the
        // tapped photo.
        click(photos(detail).getChildAt(1));
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
    }

    @Test
    public void cameraPhotoOutlivesTheFormBeingRecreated() throws Exception {
        // Set up before the form is built, so the camera choice has its storage paths ready.
        StoragePaths.init(RuntimeEnvironment.getApplication());
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        click(photos(controller.get()).getChildAt(0));
        clickInDialog(R.id.bt_camera);
        // The activity is recreated after the camera was chosen and before its result arrives. The
        // result then carries no data intent, so the photo can only come from what the form kept
        // across recreation, and the counter must show 1.
        FeedbackActivity form = controller.recreate().get(); // while the camera is open
        shadowOf(form).callOnActivityResult(115, Activity.RESULT_OK, null);
        assertEquals(form.getString(R.string.feedback_limit_2, 1), text(form, R.id.tv_limit_photo_count));
    }

    @Test
    public void sendingNeedsEightCharactersAndAPhoto() throws Exception {
        FeedbackActivity form = openForm();
        EditText content = form.findViewById(R.id.et_content);
        // Eight characters alone keep sending disabled; adding a photo enables it. Dropping to
        // seven disables it again, and the character counter is formatted with 7.
        content.setText("一二三四五六七八");
        assertFalse(form.findViewById(R.id.bt_ok).isEnabled());
        addPhoto(form, "p.png");
        assertTrue(form.findViewById(R.id.bt_ok).isEnabled());
        content.setText("一二三四五六七");
        assertFalse(form.findViewById(R.id.bt_ok).isEnabled());
        assertEquals(form.getString(R.string.feedback_limit_1, 7), text(form, R.id.tv_limit_tx_count));
    }

    /** A new photo file, where the camera saves it, goes to the media scanner by its file: the only form it reads. */
    @Test
    public void newPhotoGoesToTheMediaScannerAsAFile() throws Exception {
        StoragePaths.init(RuntimeEnvironment.getApplication()); // as MainActivity does at start
        // The broadcast just sent is the last one recorded, so the scan intent is read from the
        // end of the list.
        FileUtils.scanMediaFile(RuntimeEnvironment.getApplication(), FileUtils.newImageFile().getPath());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file", scan.getData().getScheme());
    }
}
