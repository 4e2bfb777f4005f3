/*
 * Tests the summon-and-verdict flow. A moderator summons a reported player, who is moved to the
 * moderator and told so. A verdict then either sends him back and dismisses the report, or
 * punishes him. Verdicts that need a reason take the moderator's next chat line as that reason and
 * keep it out of public chat. The first two tests also check that the summon is no longer active
 * afterwards.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import ru.ralnoria.manager.ReportManager.Report;
import ru.ralnoria.manager.ReportManager.ReportStatus;

class CheckTest extends PluginTest {

    @Test
    void cleanCheckReturnsPlayerAndDismissesReport() throws Exception {
        moderator("Mod");
        // Bob is put at 10 64 10 before the summon, so the clean verdict can be seen returning him
        // to exactly that spot. Mod's 100 70 100 is where the summon puts him.
        run("join Bob", "join Eve", "Eve /report Bob читы", "move Bob 10 64 10", "move Mod 100 70 100", "Mod /summon Bob");
        assertEquals("100.0 70.0 100.0", player("Bob").getLocation().toString());
        assertTrue(told("Bob").contains("Вы вызваны на проверку модератором Mod"));
        run("Mod /verdict");
        assertTrue(told("Mod").contains("Вердикт: Bob"));
        run("Mod /verdict Bob clean 0");
        assertEquals("10.0 64.0 10.0", player("Bob").getLocation().toString());
        assertTrue(told("Mod").contains("Отклонено репортов: 1"));
        assertEquals(ReportStatus.DISMISSED, plugin.getReportManager().getReport(1).getStatus());
        assertFalse(plugin.getSummonManager().isActive(uuid("Bob")));
    }

    @Test
    void customBanFromReportKicksBansAndResolvesReport() throws Exception {
        moderator("Mod");
        run("join Bob", "join Eve", "Eve /report Bob читы", "Mod /summon Bob", "Mod /reports verdict 1");
        assertTrue(told("Mod").contains("Репорт: #1"));
        // The second line is Mod's chat, taken as the ban reason. Eve never sees it, so it was not
        // broadcast, and Bob's rejoin is refused because of the ban.
        run("Mod /verdict Bob ban 1", "Mod читер", "join Bob");
        assertFalse(player("Bob").isOnline());
        assertFalse(told("Eve").contains("читер"));
        Report report = plugin.getReportManager().getReport(1);
        assertEquals(ReportStatus.RESOLVED, report.getStatus());
        assertEquals("Забанен: читер", report.getResolvedReason());
        assertFalse(plugin.getSummonManager().isActive(uuid("Bob")));
    }

    @Test
    void verdictMenuKicksMutesAndWarnsWithTypedReason() throws Exception {
        moderator("Mod");
        run("join Bob", "join Ann", "join Cid", "Mod /verdict");
        assertTrue(told("Mod").contains("Использование: /verdict"));
        // Each verdict is followed by Mod's chat line as its reason. Ann's later chat must not
        // reach Mod because she is muted. Mod's own typed reasons must never show up as public
        // chat.
        run("Mod /verdict Bob kick 0", "Mod грубость", "Mod /verdict Ann mute 0", "Mod флуд",
                "Mod /verdict Cid warn 0", "Mod реклама", "Ann привет");
        assertFalse(player("Bob").isOnline());
        String mod = told("Mod");
        assertTrue(mod.contains("кикнут! Причина: грубость") && !mod.contains("привет") && !mod.contains("<Mod>"), mod);
        String ann = told("Ann");
        assertTrue(ann.contains("Вы замучены на 1 час! Причина: флуд") && ann.contains("не можете писать"), ann);
        assertTrue(told("Cid").contains("предупреждение! Причина: реклама"));
        assertEquals(1, plugin.getWarnManager().getWarnCount(uuid("Cid")));
    }
}
