/*
 * Tests that a mute blocks chat and shows its reason, and that it ends when /mute is run again or
 * its time runs out. Also tests that a frozen player cannot leave his block.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MuteFreezeTest extends PluginTest {

    @Test
    void muteRefusesChatWithReasonUntilLiftedOrRunOut() throws Exception {
        moderator("Mod");
        run("join Bob", "/mute Bob мат в чате");
        assertTrue(told("console").contains("замучен"));
        told("Bob");
        run("Bob hello", "Mod /moder staff");
        String t = told("Bob");
        assertTrue(t.contains("замучены") && t.contains("Причина: мат в чате"));
        t = told("Mod");
        assertTrue(t.contains("🔇 Bob") && !t.contains("hello"));

        run("Mod /mute Bob", "Bob hello");
        assertTrue(told("Mod").contains("<Bob> hello"));
        assertFalse(plugin.getMuteManager().isMuted(uuid("Bob")));

        // The last argument, 50, is short enough that the mute is over after the 80 ms sleep, with
        // no command lifting it.
        plugin.getMuteManager().mute(uuid("Bob"), "спам", "Mod", null, 50);
        assertTrue(plugin.getMuteManager().isMuted(uuid("Bob")));
        Thread.sleep(80);
        assertFalse(plugin.getMuteManager().isMuted(uuid("Bob")));
    }

    @Test
    void frozenPlayerStaysInHisBlock() throws Exception {
        moderator("Mod");
        // The move to x 0.9 stays inside block 0 and is allowed. The move to x 3 enters block 3
        // and is refused.
        run("join Bob", "Mod /freeze Bob", "move Bob 0.9 64 0.1", "move Bob 3 64 0.1");
        assertEquals("0.9 64.0 0.1", player("Bob").getLocation().toString());
        run("Mod /freeze Bob", "move Bob 3 64 0.1");
        assertEquals("3.0 64.0 0.1", player("Bob").getLocation().toString());
    }
}
