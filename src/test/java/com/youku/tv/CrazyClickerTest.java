/*
 * Feeds key-up events to a CrazyClicker while moving Robolectric's system clock forward, and
 * counts how often its callback fires. Ten presses of one key, 200 ms apart, fire it once, and
 * after firing the count starts over. Pressing another key, or leaving a 600 ms gap, also restarts
 * the count.
 */
package com.youku.tv;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CrazyClickerTest {
    private int fired;
    private final CrazyClicker clicker = new CrazyClicker(new CrazyClicker.Callback() {
        @Override
        public void onFireInTheHole() {
            fired++;
        }
    });

    /**
     * The clock moves before each press, so even the first press of a call comes gapMs after
     * whatever came before it.
     */
    private void press(int keyCode, int times, long gapMs) {
        for (int i = 0; i < times; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(gapMs));
            clicker.onKeyUp(keyCode);
        }
    }

    @Test
    public void tenQuickPressesOfOneKeyFireOnce() {
        press(KeyEvent.KEYCODE_DPAD_UP, 9, 200);
        assertEquals(0, fired);
        press(KeyEvent.KEYCODE_DPAD_UP, 1, 200);
        assertEquals(1, fired);
        // After firing, the count starts from zero, so nine further presses do not reach ten.
        press(KeyEvent.KEYCODE_DPAD_UP, 9, 200);
        assertEquals(1, fired);
    }

    @Test
    public void anotherKeyOrAPauseStartsTheCountAgain() {
        press(KeyEvent.KEYCODE_DPAD_UP, 5, 200);
        press(KeyEvent.KEYCODE_DPAD_DOWN, 1, 200);
        press(KeyEvent.KEYCODE_DPAD_UP, 5, 200);
        assertEquals(0, fired);
        press(KeyEvent.KEYCODE_DPAD_UP, 4, 200);
        // The 600 ms gap breaks the run: this press starts a new count of 1, eight more make 9,
        // and only the press after that, the tenth, fires.
        press(KeyEvent.KEYCODE_DPAD_UP, 1, 600);
        press(KeyEvent.KEYCODE_DPAD_UP, 8, 200);
        assertEquals(0, fired);
        press(KeyEvent.KEYCODE_DPAD_UP, 1, 200);
        assertEquals(1, fired);
    }
}
