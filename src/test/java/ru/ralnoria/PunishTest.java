/*
 * Tests /ban, /unban and /kick and the rules behind them. A ban takes a template key that sets its
 * text and length, takes a custom reason after the key, or, when the key is unknown, uses that
 * word as the reason with a one-day length. Moderators and operators are shielded from players,
 * the console may punish anyone, and durations are shown in seconds, hours, days or weeks.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.profile.PlayerProfile;
import org.junit.jupiter.api.Test;

import ru.ralnoria.command.BanCommand;
import ru.ralnoria.util.PermissionUtil;

class PunishTest extends PluginTest {

    /**
     * Checks the profile ban's reason, and that its end lies the given number of seconds ahead,
     * allowing 60 seconds either way.
     */
    void banned(String name, String reason, long seconds) {
        BanList<PlayerProfile> bans = Bukkit.getBanList(BanList.Type.PROFILE);
        BanEntry<?> e = bans.getBanEntry(player(name).getPlayerProfile());
        assertEquals(reason, e.getReason());
        assertEquals(seconds, (e.getExpiration().getTime() - System.currentTimeMillis()) / 1000.0, 60);
    }

    @Test
    void banUsesTemplateCustomReasonOrDefaultAndKeepsPlayerOut() throws Exception {
        run("join Bob", "join Eve", "join Ann", "/ban Bob spam", "/ban Eve spam флуд в чате", "/ban Ann nosuch");
        assertTrue(told("console").contains("Bob забанен! Причина: Спам в чат"));
        banned("Bob", "Спам в чат", 3600);
        banned("Eve", "флуд в чате", 3600);
        banned("Ann", "nosuch", 86400);
        assertFalse(player("Bob").isOnline());
        run("join Bob");
        assertFalse(player("Bob").isOnline());
        // Completions for the second word are template keys matching the typed prefix in any case,
        // so S gives speed, spam and scam.
        assertEquals(List.of("speed", "spam", "scam"), server.tabComplete(server.getConsoleSender(), "ban Bob S"));
    }

    @Test
    void moderatorsAndOpsAreProtectedFromBan() throws Exception {
        run("join Jr ralnoria.ban ralnoria.reports.view", "Jr /modpass register secret1", "join Op op", "join Helper ralnoria.reports.view");
        moderator("Mod");
        run("Jr /ban Mod", "Mod /ban Op");
        assertTrue(told("Jr").contains("другому модератору"));
        assertTrue(told("Mod").contains("оператору"));
        assertTrue(player("Mod").isOnline() && player("Op").isOnline());
        run("Mod /ban Helper");
        assertFalse(player("Helper").isOnline());
    }

    @Test
    void unbanLiftsBanByNameInAnyCase() throws Exception {
        run("join Bob", "/ban Bob", "/unban bOB", "join Bob", "/unban Nobody");
        assertTrue(player("Bob").isOnline());
        String said = told("console");
        assertTrue(said.contains("bOB разбанен"));
        assertTrue(said.contains("Nobody не найден в банлисте"));
    }

    @Test
    void kickRemovesPlayerWithReason() throws Exception {
        // System.out is captured because the kick reason is checked in what the server prints, not
        // in a chat message.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // The first /kick has no reason and must be answered with the usage line.
            run("join Bob", "/kick Bob", "/kick Bob гриф базы");
        } finally {
            // Restored in finally, so a failing command cannot leave later output going into the
            // buffer.
            System.setOut(old);
        }
        assertFalse(player("Bob").isOnline());
        assertTrue(out.toString("UTF-8").contains("Причина: гриф базы"));
        String said = told("console");
        assertTrue(said.contains("Использование: /kick <игрок> <причина>"));
        assertTrue(said.contains("Bob кикнут"));
    }

    @Test
    void punishRules() throws Exception {
        run("join Mod ralnoria.*", "join Jr ralnoria.reports.view", "join Bob", "join Op op");
        Player mod = player("Mod"), jr = player("Jr"), bob = player("Bob"), op = player("Op");
        CommandSender console = server.getConsoleSender();
        // For a player, himself and any operator are off limits to both checks, but not for the
        // console. Jr, with only the reports view, may soft-punish a full moderator but not punish
        // him, while Mod may punish Jr.
        assertFalse(PermissionUtil.canPunish(mod, mod) || PermissionUtil.canSoftPunish(mod, mod));
        assertFalse(PermissionUtil.canPunish(mod, op) || PermissionUtil.canSoftPunish(mod, op));
        assertFalse(PermissionUtil.canPunish(jr, mod));
        assertTrue(PermissionUtil.canSoftPunish(jr, mod));
        assertTrue(PermissionUtil.canPunish(mod, jr) && PermissionUtil.canPunish(jr, bob));
        assertTrue(PermissionUtil.canPunish(console, op) && PermissionUtil.canSoftPunish(console, op));
    }

    @Test
    void formatDurationBoundaries() {
        // Each value sits on one side of a unit change and shows whole units rounded down. 86399
        // seconds gives 23 hours, 604799 gives 6 days and 1209600 gives 2 weeks. -1 reads as
        // forever.
        assertEquals("3599 сек.", BanCommand.formatDuration(3599));
        assertEquals("1 ч.", BanCommand.formatDuration(3600));
        assertEquals("23 ч.", BanCommand.formatDuration(86399));
        assertEquals("1 дн.", BanCommand.formatDuration(86400));
        assertEquals("6 дн.", BanCommand.formatDuration(604799));
        assertEquals("2 нед.", BanCommand.formatDuration(1209600));
        assertEquals("Навсегда", BanCommand.formatDuration(-1));
    }
}
