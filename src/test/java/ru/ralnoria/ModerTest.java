/*
 * Tests the /moder subcommands and /freeze. /moder reload works only for an operator or the
 * console, and it rereads config.yml so a changed message shows at once. info, staff and reports
 * read the current counts of pending reports and frozen players. Freezing stops the frozen
 * player's chat until it is toggled off.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModerTest extends PluginTest {

    @Test
    void moderSubcommands() throws Exception {
        moderator("Mod");
        // The last line names no player, so the console runs that freeze.
        run("join Op op", "Op /modpass register secret1", "join Bob", "join Eve", "Eve /report Bob читы",
                "/freeze Bob");
        for (String help : new String[]{"Mod /moder", "Mod /moder help"}) {
            run(help);
            assertTrue(told("Mod").contains("/moder reload"), help);
        }
        run("Mod /moder reload");
        assertTrue(told("Mod").contains("Только оператор"));
        Path config = dataFile("config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace("Конфигурация перезагружена", "Готово"));
        run("Op /moder reload", "/moder reload");
        assertTrue(told("Op").contains("Готово") && told("console").contains("Готово"));
        run("/moder info");
        String info = told("console");
        assertTrue(info.contains("Ожидает: 1") && info.contains("Заморожено: 1"), info);
        run("/moder staff");
        assertTrue(told("console").contains("❄ Bob"));
        run("Mod /moder reports");
        assertTrue(told("Mod").contains("Репорты (1)"));
        // Ann holds only ralnoria.moder and is refused the reports list, so that list needs a
        // further permission.
        run("join Ann ralnoria.moder", "Ann /modpass register secret1", "Ann /moder reports");
        assertTrue(told("Ann").contains("У вас нет прав"));
        assertEquals(List.of("reload", "reports"), server.tabComplete(player("Mod"), "moder re"));
        // Bob holds no permission and gets an empty list, not the online names that a missing
        // completer would give.
        assertEquals(List.of(), server.tabComplete(player("Bob"), "moder "));
    }

    @Test
    void freezeTogglesAndBlocksChat() throws Exception {
        moderator("Mod");
        run("join Bob", "Mod /freeze Bob");
        assertTrue(told("Mod").contains("Игрок Bob заморожен"));
        assertTrue(plugin.getFreezeManager().isFrozen(uuid("Bob")));
        run("Bob hello");
        assertTrue(told("Bob").contains("Не можете писать в общий чат"));
        assertFalse(told("Mod").contains("hello"));
        run("Mod /freeze Bob");
        assertTrue(told("Mod").contains("Игрок Bob разморожен"));
        assertFalse(plugin.getFreezeManager().isFrozen(uuid("Bob")));
        run("Bob hi");
        assertTrue(told("Mod").contains("<Bob> hi"));
    }
}
