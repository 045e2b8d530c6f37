/*
 * Robolectric tests of how the service manager starts the core game's services and how those
 * services follow the activity's lifecycle. Each test builds its own ExampleGameActivity through
 * an ActivityController and reaches its service map through the services helper. It then reads the
 * list of services, a ProbeServices record, the configuration or the session manager. The
 * lifecycle tests drive pause, stop, restart and resume by hand and move the main looper's clock
 * between them, so the length of each gap decides which session state First hears.
 */
package com.privotec.ttplugins.ttpcore;

import android.os.Looper;

import com.privotec.example.ExampleGameActivity;
import com.privotec.ttplugins.testing.Game;
import com.privotec.ttplugins.testing.GameRunner;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
@Game("core")
public class TTPServiceManagerTest {

    private static TTPServiceManager.ServiceMap services(ActivityController<ExampleGameActivity> game) {
        return game.get().getServiceManager().getServiceMap();
    }

    @Test
    public void startCreatesListedServicesInOrderEachFindingThoseBefore() {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).create();
        List<Object> all = services(game).getServices();
        // The probes sit at indexes 5 and 6 of 7, so adding or removing a service ahead of them
        // shifts these casts.
        assertEquals(7, all.size());
        ProbeServices.First first = (ProbeServices.First) all.get(5);
        ProbeServices.Second second = (ProbeServices.Second) all.get(6);
        // Null because Second is created after First, while Second gets the First already built: a
        // service finds only those created before it.
        assertNull(first.secondAtStart);
        assertSame(first, second.firstAtStart);
        assertEquals(2, first.globalConfig.optJSONArray("services").length());
        assertSame(game.get(), services(game).getService(com.privotec.ttplugins.ttpcore.common.TTPAppInfo.class).getActivity());
    }

    @Test
    public void lifecycleTellsSessionStates() {
        // setup() runs create, start and resume, so First has heard "start" and "APP_START" before
        // the first pause.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ProbeServices.First first = services(game).getService(ProbeServices.First.class);
        TTPSessionMgr sessionMgr = services(game).getService(TTPSessionMgr.class);

        game.pause().stop();
        // A one-minute gap gives RESUME and keeps session 1; the one-hour gap below gives
        // NEW_SESSION and session 2.
        idle(Duration.ofMinutes(1));
        game.restart().resume();
        assertEquals(1, sessionMgr.getSessionNumber());

        game.pause().stop();
        idle(Duration.ofHours(1));
        game.restart().resume();

        // Each resume adds "start" then its state, and each pause adds "paused"; stop and restart
        // add nothing, because the listener overrides only these three callbacks.
        assertEquals(Arrays.asList("start", "APP_START", "paused", "start", "RESUME", "paused", "start", "NEW_SESSION"), first.heard);
        assertEquals(2, sessionMgr.getSessionNumber());
        assertFalse(sessionMgr.isFirstSession());
    }

    @Test
    public void sessionNumberAndFirstSessionAcrossTwoLaunches() {
        ActivityController<ExampleGameActivity> firstLaunch = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        TTPSessionMgr firstMgr = services(firstLaunch).getService(TTPSessionMgr.class);
        assertEquals(1, firstMgr.getSessionNumber());
        assertTrue(firstMgr.isFirstSession());
        // Destroying ends this launch; the next activity gets a new service map, yet its session
        // count continues from this one.
        firstLaunch.pause().stop().destroy();

        ActivityController<ExampleGameActivity> secondLaunch = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        TTPSessionMgr secondMgr = services(secondLaunch).getService(TTPSessionMgr.class);
        // The new First heard only this launch's start, so listeners from the destroyed launch do
        // not carry over.
        assertEquals(Arrays.asList("start", "APP_START"), services(secondLaunch).getService(ProbeServices.First.class).heard);
        assertEquals(2, secondMgr.getSessionNumber());
        assertFalse(secondMgr.isFirstSession());
    }

    @Test
    public void configurationPresentAndMissing() throws Exception {
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).create();
        TTPConfiguration configuration = services(game).getService(TTPConfiguration.class);
        assertEquals(2, configuration.getConfiguration("global").getJSONArray("services").length());
        // An unknown name gives an empty object of length 0 rather than null or an exception.
        assertEquals(0, configuration.getConfiguration("missing").length());
    }

    /**
     * Moves the main looper's clock forward by the duration and runs the tasks that fall due, so
     * time-based session logic sees the gap.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
