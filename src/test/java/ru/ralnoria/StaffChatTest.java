/*
 * Tests /sc. With text, it sends one line to the moderators only. With no text, it toggles a mode
 * in which the sender's chat goes to staff chat until he toggles it off. A player without rights
 * is refused.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StaffChatTest extends PluginTest {

    @Test
    void staffChatReachesOnlyStaffAndTogglesMode() throws Exception {
        moderator("Mod");
        moderator("Ann");
        run("join Bob", "Mod /sc hello");
        assertTrue(told("Mod").contains("[Стафф-чат] Mod: hello"));
        assertTrue(told("Ann").contains("[Стафф-чат] Mod: hello"));
        assertEquals("", told("Bob"));

        run("Mod /sc", "Mod тайный план");
        assertTrue(told("Ann").contains("[Стафф-чат] Mod: тайный план"));
        assertEquals("", told("Bob"));

        run("Mod /sc", "Mod всем привет");
        assertTrue(told("Bob").contains("<Mod> всем привет"));
        assertFalse(told("Ann").contains("Стафф-чат"));

        run("Bob /sc hi");
        assertTrue(told("Bob").contains("нет прав"));
        assertEquals("", told("Ann"));
    }
}
