/*
 * Robolectric tests of YouTubeFailureRecoveryActivity through PlayerScreen, a subclass whose
 * player provider only records the developer keys it is handed. One test feeds two initialisation
 * failures and expects an error dialog for a result the user can mend and a toast naming the
 * result otherwise. The other delivers two activity results and expects exactly one
 * initialisation, with the app's API key.
 */
package com.zalratec.astrosage.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.zalratec.astrosage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFailureRecoveryActivityTest {
    /** A player screen: its player records each key that it is initialised with. */
    public static class PlayerScreen extends YouTubeFailureRecoveryActivity {
        final List<String> keys = new ArrayList<>();

        @Override
        protected YouTubePlayer.Provider getPlayer() {
            // The listener is ignored, so no player is ever made; keys counts every initialise
            // call, whether it comes from setup or from an activity result.
            return (key, listener) -> keys.add(key);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up activity and an empty keys list.
     */
    final PlayerScreen screen = Robolectric.buildActivity(PlayerScreen.class).setup().get();

    @Test
    public void failuresShowTheErrorDialogOrAToast() {
        screen.onInitializationFailure(screen.getPlayer(), YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        screen.onInitializationFailure(screen.getPlayer(), YouTubeInitializationResult.NETWORK_ERROR);
        assertEquals(screen.getString(R.string.error_player, "NETWORK_ERROR"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recoveryInitialisesThePlayerAgainWithTheSessionKey() {
        // Both request codes 1 and 2 come back with RESULT_OK, yet the assertion below allows only
        // one recorded key across setup and both results.
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(screen).callOnActivityResult(2, Activity.RESULT_OK, null);

        assertEquals(List.of(screen.getString(R.string.youtube_api_key)), screen.keys);
    }
}
