/*
 * Checks the version check and bet rules of 002's plug-in. It compares the served version as text,
 * so 1.00 counts as an update, and it sends the check as a POST. Any non-negative bet up to the
 * balance is played, with no minimum or maximum.
 */
package com.gartetro.blackjack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Runs 001's typed-session tests, and the ones below, against 002's own plug-in classes.
 */
public class SimpleBlackjackTest extends TypedSession {
    @Test
    void comparesServedVersionAsText() throws Exception {
        served = "1.00";
        assertTrue(play(null).contains("There is a new update available! (V.1.00)"));
        assertEquals("POST", method);
        served = "1.0";
        assertTrue(play(null).contains("You are on the current version!"));
    }

    @Test
    void playsAnyBetUpToTheBalance() throws Exception {
        // Standing at 22 always busts. So 0.5 takes 100 to 99.5, and 99.5 then takes it to 0.0. -1
        // and NaN are refused, and the last 0.5 exceeds the empty balance.
        String out = play(null, "Alex /blackjack 0.5 22", "Alex /blackjack 99.5 22", "Alex /blackjack -1 17",
                "Alex /blackjack NaN 17", "Alex /blackjack 0.5 17");
        assertTrue(out.contains("[economy] Alex: 100.0 -> 99.5\n[to Alex] \u00a7cYou lost 0.5!"), out);
        assertTrue(out.contains("[economy] Alex: 99.5 -> 0.0\n[to Alex] \u00a7cYou lost 99.5!"), out);
        assertEquals(2, out.split("Your bet must be a valid, non-negative amount!").length - 1, out);
        assertTrue(out.contains("greater than what you currently have!"), out);
    }
}
