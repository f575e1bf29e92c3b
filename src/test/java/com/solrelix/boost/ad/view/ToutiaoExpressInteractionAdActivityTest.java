/*
 * Checks the express interaction ad screen under Robolectric: tests launch it through its
 * companion and build the activity from the intent that launch started. The listener records each
 * callback's name in events, so tests compare the exact order of callbacks the screen passed on.
 * That order is a click then a dismissal, one dismissal from the close icon, and nothing more
 * after finishing.
 */
package com.solrelix.boost.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solrelix.boost.ad.listener.AdInteraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoExpressInteractionAdActivityTest {

    /**
     * A fresh list for each test, since JUnit builds a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    private final AdInteraction.ExpressInteractionListener listener = new AdInteraction.ExpressInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            events.add("clicked");
        }

        @Override
        public void onAdShow(View view, int type) {
            events.add("show");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            events.add("renderFail");
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            events.add("renderSuccess");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }
    };

    /**
     * The view the ad shows; tests click it and check which frame holds it.
     */
    private final View adView = new View(RuntimeEnvironment.getApplication());

    /** Launches the ad screen from an activity, as the app does, and starts what it asked for */
    private ActivityController<ToutiaoExpressInteractionAdActivity> launch() {
        // A plain activity that is already set up, so launch is called from an activity context.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ToutiaoExpressInteractionAdActivity.Companion.launch(caller, new TTNativeExpressAd(adView), listener);
        // Takes the intent that launch passed to startActivity; the new screen is then built from
        // it.
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ToutiaoExpressInteractionAdActivity.class, started).setup();
    }

    @Test
    public void adClickIsPassedOnThenDismissesAndFinishes() {
        ActivityController<ToutiaoExpressInteractionAdActivity> controller = launch();
        FrameLayout frame = controller.get().findViewById(com.solrelix.boost.R.id.j);
        // The screen adds the ad's view straight into this frame.
        assertSame(frame, adView.getParent());

        adView.performClick();
        assertEquals(List.of("clicked", "dismissed"), events);
        assertTrue(controller.get().isFinishing());

        // Once the screen is finishing, a second click and the destroy add no further callbacks,
        // so the dismissal is not reported twice.
        adView.performClick();
        controller.destroy();
        assertEquals(List.of("clicked", "dismissed"), events);
    }

    @Test
    public void closeIconFinishesAndTellsTheListenerOnce() {
        ActivityController<ToutiaoExpressInteractionAdActivity> controller = launch();
        controller.get().findViewById(com.solrelix.boost.R.id.f).performClick();
        assertTrue(controller.get().isFinishing());

        controller.destroy();
        // Exactly one dismissal has been reported by the time the screen is destroyed.
        assertEquals(List.of("dismissed"), events);
    }

    @Test
    public void fromTheApplicationItStartsANewTaskAndWithNoAdWaitingItFinishesAtOnce() {
        ToutiaoExpressInteractionAdActivity.Companion.launch(RuntimeEnvironment.getApplication(),
                new TTNativeExpressAd(adView), null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The application is not an activity, so the intent needs a new task to start.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(Robolectric.buildActivity(ToutiaoExpressInteractionAdActivity.class, started).create().get().isFinishing());

        // Built without the launch's intent, the screen finishes already during create.
        assertTrue(Robolectric.buildActivity(ToutiaoExpressInteractionAdActivity.class).create().get().isFinishing());
    }
}
