/*
 * Exercises binding and unbinding cars, auto-pay, the appeal for a plate already bound to another
 * account, and plate-only input, against TestBackend. setUp first unbinds this test's plate
 * prefixes from both accounts, leaving the owner signed in, because each account holds at most
 * three cars. Plates are typed through the plate keyboard popup by calling its handlers directly.
 * Rows in the car list are found by plate through the adapter's data, so the tests do not depend
 * on row order or earlier runs' cars.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.CarNumKeyboard;
import com.ixtetor.belroza.publics.ui.view.GroupCarNumView;
import com.ixtetor.belroza.publics.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.clickInDialog;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {
    /**
     * OWNER is the account that binds in the tests; OTHER holds a plate first so that OWNER's bind
     * attempt must go through the appeal.
     */
    private static final String OWNER = "13800000002", OTHER = "13800000001";

    /** Plates of earlier runs ("渝D"/"渝E" are only used here) are unbound first: at most 3 cars. */
    @Before
    public void setUp() throws Exception {
        // OWNER is processed last, so the tests start signed in as OWNER. bindCar with 0 is the
        // call used here to unbind.
        for (String phone : new String[]{OTHER, OWNER}) {
            TestBackend.login(phone);
            for (ParkingStatus car : AppApi.getInstance().getMyCar().blockingFirst().getVehicles()) {
                if (car.getCarNum().startsWith("渝D") || car.getCarNum().startsWith("渝E")) {
                    AppApi.getInstance().bindCar(car.getCarNum(), 0).blockingFirst();
                }
            }
        }
    }

    private static String newPlate(String prefix) {
        // The last five decimal digits of System.nanoTime, zero-padded: for example 1234567 %
        // 100000 = 34567 gives "渝D34567", seven characters. Two calls can collide only if those
        // digits repeat.
        return prefix + String.format("%05d", System.nanoTime() % 100000);
    }

    private static BindCarActivity bindScreen(int pageType) {
        // With page_type 0 the screen binds the plate; with 1 it only hands the plate back, as
        // plateOnlyModeHandsThePlateBack shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindCarActivity.class).putExtra("page_type", pageType);
        return Robolectric.buildActivity(BindCarActivity.class, intent).setup().get();
    }

    /** Types the plate on the plate keyboard (province grid, then letter and number keys). */
    private static CarNumKeyboard type(BindCarActivity bind, String plate) {
        // Clicking the first cell opens the keyboard popup; the application's latest popup holds
        // the keyboard.
        click(((GroupCarNumView) bind.findViewById(R.id.group_car_num)).getChildAt(0));
        CarNumKeyboard keys = (CarNumKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Grid position 3 is used for the first character, which is not typed itself; the loop
        // types from the second character on.
        keys.onItemClick(null, null, 3, 0);
        for (char c : plate.substring(1).toCharArray()) {
            TextView key = new TextView(bind);
            key.setText(String.valueOf(c));
            // Each key is a throwaway TextView carrying one character. Digits go to the number
            // handler and everything else to the letter handler.
            if (Character.isDigit(c)) keys.onNumberClick(key); else keys.onKeyClick(key);
        }
        return keys;
    }

    private static int indexOf(MyCarActivity cars, String plate) {
        RecyclerView list = cars.findViewById(R.id.public_rv);
        java.util.List data = ((BaseListAdapter) list.getAdapter()).getData();
        // Returns -1 when the plate is not in the adapter's data.
        for (int i = 0; i < data.size(); i++) if (((ParkingStatus) data.get(i)).getCarNum().equals(plate)) return i;
        return -1;
    }

    private static View row(MyCarActivity cars, String plate, int id) {
        RecyclerView list = cars.findViewById(R.id.public_rv);
        // Only for plates that are listed and laid out; otherwise no view holder is found for the
        // position.
        return list.findViewHolderForAdapterPosition(indexOf(cars, plate)).itemView.findViewById(id);
    }

    @Test
    public void plateTypedToSevenCharactersIsBoundListedAndUnbound() throws Exception {
        String plate = newPlate("渝D");
        BindCarActivity bind = bindScreen(0);
        CarNumKeyboard keys = type(bind, plate.substring(0, 6));
        // Six characters leave bind disabled; the seventh enables it.
        assertFalse(bind.findViewById(R.id.bt_bind).isEnabled());
        TextView last = new TextView(bind);
        last.setText(plate.substring(6));
        keys.onNumberClick(last);
        assertTrue(bind.findViewById(R.id.bt_bind).isEnabled());
        // Calling the keyboard's click handler with the keyboard as the view binds the plate,
        // after which the screen finishes.
        keys.onClick(keys);
        TestBackend.waitFor(bind::isFinishing);

        MyCarActivity cars = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        TestBackend.waitFor(() -> indexOf(cars, plate) >= 0);
        click(row(cars, plate, R.id.bt_un_bind));
        clickInDialog(R.id.bt_dialog_confirm);
        TestBackend.waitFor(() -> indexOf(cars, plate) < 0);
    }

    @Test
    public void autoPayIsTurnedOnWithTheBalanceAndOffAgain() throws Exception {
        String plate = newPlate("渝D");
        // The car is bound directly through the API with 1, so the test starts from the list
        // screen.
        AppApi.getInstance().bindCar(plate, 1).blockingFirst();
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        MyCarActivity cars = controller.get();
        TestBackend.waitFor(() -> indexOf(cars, plate) >= 0);
        // The switch opens the auto-pay screen, where choosing the balance and confirming finishes
        // it.
        click(row(cars, plate, R.id.iv_switch));
        InsensitivePaymentActivity autoPay = started(InsensitivePaymentActivity.class);
        click(autoPay.findViewById(R.id.bt_insensitive_payment_balance));
        clickInDialog(R.id.bt_dialog_confirm);
        TestBackend.waitFor(autoPay::isFinishing);

        // Pausing and resuming is what brings the list back from the backend here. The wait is for
        // the plate to be listed with status 4.
        controller.pause().resume();
        TestBackend.waitFor(() -> indexOf(cars, plate) >= 0 && wgStatus(cars, plate) == 4);
        click(row(cars, plate, R.id.bt_un_bind));
        // Closing the unbind dialog with back must leave the car bound, so the switch on the same
        // row still works afterwards. Confirming the switch's dialog must bring the status back to
        // 0.
        ShadowDialog.getLatestDialog().onBackPressed(); // the unbind dialog closed with back
        click(row(cars, plate, R.id.iv_switch));
        clickInDialog(R.id.bt_dialog_confirm);
        TestBackend.waitFor(() -> indexOf(cars, plate) >= 0 && wgStatus(cars, plate) == 0);
    }

    private static int wgStatus(MyCarActivity cars, String plate) {
        RecyclerView list = cars.findViewById(R.id.public_rv);
        // Reads the status from the adapter's data, not from the row views.
        return ((ParkingStatus) ((BaseListAdapter) list.getAdapter()).getData().get(indexOf(cars, plate))).getWgStatus();
    }

    @Test
    public void plateBoundElsewhereGoesThroughTheAppeal() throws Exception {
        String plate = newPlate("渝E");
        // OTHER binds the plate first; the switch to OWNER makes OWNER's attempt collide with it.
        TestBackend.login(OTHER);
        AppApi.getInstance().bindCar(plate, 1).blockingFirst();
        TestBackend.login(OWNER);
        BindCarActivity bind = bindScreen(0);
        type(bind, plate);
        click(bind.findViewById(R.id.bt_bind));
        // The error dialog is found by its button text; that button leads to the appeal screen.
        clickInDialog(bind.getString(R.string.bind_car_error_dialog_ok_bt));

        MyCarAppealActivity appeal = started(MyCarAppealActivity.class);
        assertTrue(text(appeal, R.id.tv_tip).contains(plate));
        click(appeal.findViewById(R.id.bt_next));
        MyCarAppealNextActivity next = started(MyCarAppealNextActivity.class);
        assertEquals(plate, text(next, R.id.tv_car_num));
        ((EditText) next.findViewById(R.id.et_vin)).setText("LSVAB2BR5EN000001");
        ((EditText) next.findViewById(R.id.et_engine_no)).setText("E000001");
        // VIN and engine number alone leave OK disabled; a licence photo is also required.
        assertFalse(next.findViewById(R.id.bt_ok).isEnabled());
        File photo = new File(next.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG is written to the cache directory and delivered as the album
            // result, the same way as in the feedback tests.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(next.findViewById(R.id.iv_photo));
        clickInDialog(R.id.bt_album);
        Intent pick = shadowOf(next).getNextStartedActivityForResult().intent;
        shadowOf(next).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(next.findViewById(R.id.bt_ok).isEnabled());
        click(next.findViewById(R.id.bt_ok));
        // Sending the appeal starts the success screen and finishes the form.
        started(MyCarAppealSuccessActivity.class);
        assertTrue(next.isFinishing());
    }

    @Test
    public void cameraPhotoOutlivesTheAppealScreenBeingRecreated() throws Exception {
        StoragePaths.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCarAppealNextActivity.class).putExtra("car_num", "渝D00001");
        ActivityController<MyCarAppealNextActivity> controller = Robolectric.buildActivity(MyCarAppealNextActivity.class, intent).setup();
        click(controller.get().findViewById(R.id.iv_photo));
        clickInDialog(R.id.bt_camera);
        // Recreated after the camera was chosen; the new instance gets fresh text, and the camera
        // result arrives with no data intent. OK must still become enabled, so the photo taken
        // before recreation is kept.
        MyCarAppealNextActivity next = controller.recreate().get(); // while the camera is open
        ((EditText) next.findViewById(R.id.et_vin)).setText("LSVAB2BR5EN000001");
        ((EditText) next.findViewById(R.id.et_engine_no)).setText("E000001");
        shadowOf(next).callOnActivityResult(115, Activity.RESULT_OK, null);
        assertTrue(next.findViewById(R.id.bt_ok).isEnabled());
    }

    @Test
    public void plateOnlyModeHandsThePlateBack() throws Exception {
        String plate = newPlate("渝D");
        BindCarActivity bind = bindScreen(1);
        type(bind, plate);
        click(bind.findViewById(R.id.bt_bind));
        // In plate-only mode the screen finishes right after the click.
        assertTrue(bind.isFinishing());
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The plate is handed back by an ACTION_INPUT_CAR_NUM broadcast carrying it as
            // car_num, so every broadcast sent is searched for one that matches.
            sent |= "ACTION_INPUT_CAR_NUM".equals(i.getAction()) && plate.equals(i.getStringExtra("car_num"));
        }
        assertTrue(sent);
    }
}
