/*
 * Tests that the plug-in writes its default config on start, and that a report, a warn and a mute
 * are each saved to its own file and loaded back after a restart.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerStartTest extends PluginTest {

    @Test
    void startsAndKeepsReportsWarnsAndMutesOverRestart() throws Exception {
        assertTrue(dataFile("config.yml").exists());
        run("join Bob", "join Eve", "Eve /report Bob читы", "/warn Bob спам", "/mute Bob мат", "/moder info");
        assertTrue(told("console").contains("Репорты: 1"));

        restart();
        assertTrue(dataFile("reports.yml").exists() && dataFile("warns.yml").exists() && dataFile("mutes.yml").exists());
        assertEquals(1, plugin.getReportManager().getPendingCount());
        assertEquals(1, plugin.getWarnManager().getWarnCount(uuid("Bob")));
        assertTrue(plugin.getMuteManager().isMuted(uuid("Bob")));
    }
}
