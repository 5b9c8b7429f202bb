/*
 * Checks four custom views on a live AppCompatActivity, with native graphics so that drawing
 * yields real pixels. StrokeTextView is drawn into a bitmap and its pixels are counted.
 * ShowTimeTextView runs on the paused main looper, whose clock the test advances by hand.
 * PopupWindowRedList and SuccessDialog are shown and then dismissed through touch, click and the
 * fragment manager.
 */
package com.jalvalin.guess.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.guess.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import testsupport.AppTestRunner;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private AppCompatActivity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views added to root are
        // attached to a live window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @Test
    public void strokeTextViewDrawsTheOutlineBehindItsText() {
        StrokeTextView text = new StrokeTextView(activity);
        text.setText("+0.42");
        text.setTextSize(40);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.BLUE);
        // UNSPECIFIED in both directions lets the view size itself to its text. Laying it out at
        // that size gives draw a non-zero area for the bitmap.
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        int white = 0;
        int black = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only exact colour values count, so anti-aliased edges blended with the blue
                // background are skipped. The thresholds of 20 ask only for some solid white
                // outline and some solid black fill.
                if (pixel == Color.WHITE) white++;
                if (pixel == Color.BLACK) black++;
            }
        }
        assertTrue("outline", white > 20);
        assertTrue("text", black > 20);
    }

    @Test
    public void showTimeTextViewCountsDownToOpen() {
        ShowTimeTextView time = new ShowTimeTextView(activity);
        root.addView(time);
        // 62 seconds shows as 01:01 straight after beginRun, so the first tick happens at once
        // rather than after a second.
        time.setTime(62);
        time.beginRun();
        assertEquals("01:01", time.getText().toString());
        // A second beginRun while running must not start another ticker: one more second drops the
        // text only to 01:00, not to 00:59.
        time.beginRun();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:00", time.getText().toString());
        // Sixty more seconds run the count out; the view then shows its open label and reports
        // itself stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("拆开", time.getText().toString());
        assertFalse(time.isRun());

        // 3661 minus the immediate tick is 3660 seconds, which is one hour and one minute. Once
        // the time reaches an hour, the hours appear as a third field.
        time.setTime(3661);
        time.beginRun();
        assertEquals("01:01:00", time.getText().toString());
        time.stopRun();
        // After stopRun, moving the clock five seconds must leave the text unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("01:01:00", time.getText().toString());
    }

    @Test
    public void redListPopupAndSuccessDialogShowAndDismiss() {
        PopupWindowRedList redList = new PopupWindowRedList(activity);
        redList.showAtLocation(root, Gravity.CENTER, 0, 0);
        assertTrue(redList.isShowing());
        View content = redList.getContentView();
        // A lone down event at (5, 5) of the content view must dismiss the popup, with no matching
        // up event.
        content.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(redList.isShowing());
        redList.showAtLocation(root, Gravity.CENTER, 0, 0);
        content.findViewById(R.id.popup_root_layout).performClick();
        assertFalse(redList.isShowing());

        SuccessDialog dialog = new SuccessDialog();
        dialog.show(activity.getSupportFragmentManager(), "success");
        // DialogFragment.show commits a transaction that runs on the main looper, so the looper is
        // idled before the dialog is checked. It is idled again after dismiss, before getDialog is
        // expected to be null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(dialog.requireView().findViewById(R.id.success_reward));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dialog.getDialog());
    }
}
