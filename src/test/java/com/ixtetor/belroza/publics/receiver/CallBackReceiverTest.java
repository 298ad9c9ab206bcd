/*
 * Checks that a plate broadcast under "ACTION_INPUT_CAR_NUM" with a "car_num" extra lands first in
 * the car list of an open BerthSubscribeActivity. The test logs in to the test backend and opens
 * the screen through its static starter. It then builds the activity from the captured intent,
 * sends the broadcast, and idles the main looper before reading the adapter.
 */
package com.ixtetor.belroza.publics.receiver;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.ui.activity.BerthSubscribeActivity;
import com.ixtetor.belroza.near.ui.adapter.CarNumAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallBackReceiverTest {

    /** A plate typed on the bind screen (broadcast as BindCarActivity sends it) reaches the open screen's car list. */
    @Test
    public void handsTypedPlateToScreen() throws Exception {
        TestBackend.login("13800000001");
        BerthSubscribeActivity.startForPark(new CarPark("北城天街", "106.58", "29.58"));
        // Under Robolectric the start request is only recorded, so the activity is built from this
        // intent to receive whatever extras startForPark put in it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BerthSubscribeActivity activity = Robolectric.buildActivity(BerthSubscribeActivity.class, started).setup().get();

        activity.sendBroadcast(new Intent("ACTION_INPUT_CAR_NUM").putExtra("car_num", "渝A12345"));
        // Broadcast delivery is queued on the main looper, so without this idle the receiver may
        // not have run when the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView cars = activity.findViewById(R.id.rv_car_num);
        assertEquals("渝A12345", ((CarNumAdapter) cars.getAdapter()).getData().get(0));
    }
}
