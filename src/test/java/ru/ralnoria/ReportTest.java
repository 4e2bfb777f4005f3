/*
 * Tests /report and /reports. A report alerts moderators, and it is refused against oneself or
 * within a cooldown. Reports are listed newest first and can be dismissed once. Only pending
 * reports survive a restart, and the next id keeps counting past removed ones.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReportTest extends PluginTest {

    @Test
    void reportAlertsModeratorsButNotOnSelfOrWithinCooldown() throws Exception {
        moderator("Mod");
        // Bob's report on himself and Eve's second report within the cooldown are both refused, so
        // only one report is pending.
        run("join Bob", "join Eve", "Eve /report Bob читы", "Bob /report Bob тест", "Eve /report Bob ещё");
        assertTrue(told("Mod").contains("Новый репорт #1 Eve → Bob: читы"));
        assertTrue(told("Bob").contains("самого себя"));
        assertTrue(told("Eve").contains("через 60 сек."));
        assertEquals(1, plugin.getReportManager().getPendingCount());
    }

    @Test
    void reportsListsNewestFirstDismissesAndKeepsPendingOverRestart() throws Exception {
        moderator("Mod");
        run("join Bob", "join Eve", "join Dan", "Eve /report Bob читы");
        // The pause gives the second report a later timestamp, so the newest-first order cannot
        // come from a tie.
        Thread.sleep(5);
        run("Dan /report Bob флай", "Mod /reports");
        String list = told("Mod");
        assertTrue(list.contains("Репорты (2)") && list.indexOf("#2 Bob от Dan") < list.indexOf("#1 Bob от Eve"), list);
        run("Mod /reports dismiss 1");
        assertTrue(told("Mod").contains("Репорт #1 на Bob отклонён"));
        run("Mod /reports dismiss 1");
        assertTrue(told("Mod").contains("уже рассмотрен"));
        assertEquals(List.of("dismiss", "verdict"), server.tabComplete(player("Mod"), "reports "));
        // Once #1 is dismissed, only #2 is offered for a verdict.
        assertEquals(List.of("2"), server.tabComplete(player("Mod"), "reports verdict "));

        restart();
        run("/reports");
        list = told("console");
        assertTrue(list.contains("#2 Bob от Dan") && !list.contains("#1"), list);
    }

    @Test
    void idsStayUniqueAfterCleanupAndRestart() throws Exception {
        stop();
        Files.writeString(dataFile("reports.yml").toPath(), "nextId: 4\nreports:\n  '3': {reporterUuid: " + uuid("Eve")
                + ", reporterName: Eve, targetUuid: " + uuid("Bob") + ", targetName: Bob, reason: x, timestamp: 1, status: RESOLVED}\n");
        start();
        // With auto-removal at one minute, listing drops the resolved #3, whose timestamp is 1.
        // After the restart the saved nextId still gives the new report id 4, so 3 is not reused.
        plugin.getConfig().set("report.auto_remove_minutes", 1);
        run("/reports");
        assertNull(plugin.getReportManager().getReport(3));

        restart();
        run("join Bob", "join Eve", "Eve /report Bob спам");
        assertEquals(4, plugin.getReportManager().getPendingReports().get(0).getId());
    }
}
