/*
 * Tests /warn and /warns. A warn is stored with its moderator's name and listed out of 3. Bob,
 * holding no permission, sees his own warns when he asks for Eve's. The console is alerted from
 * the second warn on, and the third, even after a restart, bans the player and clears his warns.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WarnTest extends PluginTest {

    @Test
    void warnIsStoredAndListed() throws Exception {
        moderator("Mod");
        run("join Bob", "join Eve", "Mod /warn Bob спам");
        assertTrue(told("Mod").contains("Игроку Bob выдано предупреждение"));
        assertTrue(told("Bob").contains("Причина: спам"));
        assertEquals("Mod", plugin.getWarnManager().getWarns(uuid("Bob")).get(0).moderatorName());
        run("Bob /warns Eve");
        String list = told("Bob");
        assertTrue(list.contains("игрока Bob") && list.contains("1/3") && list.contains("спам — Mod"), list);
        run("Mod /warns Bob");
        assertTrue(told("Mod").contains("спам — Mod"));
        run("Mod /warns Eve");
        assertTrue(told("Mod").contains("Предупреждений нет"));
    }

    @Test
    void alertsBelowLimitAndBansAtLimitAcrossRestart() throws Exception {
        run("join Bob", "/warn Bob a");
        assertFalse(told("console").contains("1/3"));
        run("/warn Bob b");
        assertTrue(told("console").contains("У игрока Bob 2/3 предупреждений"));
        restart();
        run("join Bob", "/warn Bob c");
        assertTrue(told("console").contains("Игрок Bob забанен! Причина: Превышение лимита"));
        // The count of 2 carried over the restart, so the third warn reached the limit, banned Bob
        // and reset his count to 0.
        assertEquals(0, plugin.getWarnManager().getWarnCount(uuid("Bob")));
        run("join Bob");
        assertFalse(player("Bob").isOnline());
    }
}
