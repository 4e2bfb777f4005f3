/*
 * Tests /spec. The moderator is put in spectator mode at the target's spot and may use only some
 * commands meanwhile. He gets back his old game mode and place on /spec or on quit. Dying while
 * spectating keeps inventory and level and drops nothing.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SpecTest extends PluginTest {

    @Test
    void spectatesFiltersCommandsAndGivesBackModeAndPlace() throws Exception {
        moderator("Mod");
        run("join Bob", "move Bob 20 70 20", "Mod /spec Bob");
        Player mod = player("Mod");
        assertEquals(GameMode.SPECTATOR, mod.getGameMode());
        assertEquals("20.0 70.0 20.0", mod.getLocation().toString());
        // /warns goes through while /ban and /msg are refused as unavailable. Neither of them
        // comes back as an unknown command, so both are stopped before dispatch.
        run("Mod /warns Bob", "Mod /ban Bob cheat", "Mod /msg Bob hi");
        String t = told("Mod");
        assertTrue(t.contains("Предупреждения игрока Bob") && t.contains("недоступна"));
        assertFalse(t.contains("Unknown command"));
        assertTrue(player("Bob").isOnline());

        run("Mod /spec");
        assertEquals(GameMode.SURVIVAL, mod.getGameMode());
        assertEquals("0.5 64.0 0.5", mod.getLocation().toString());
    }

    @Test
    void quitGivesBackModeAndPlaceAndDeathKeepsAll() throws Exception {
        moderator("Mod");
        run("join Bob", "move Bob 20 70 20", "Mod /spec Bob", "quit Mod", "join Mod ralnoria.*");
        Player mod = player("Mod");
        assertEquals(GameMode.SURVIVAL, mod.getGameMode());
        assertEquals("0.5 64.0 0.5", mod.getLocation().toString());

        run("Mod /modpass secret1", "Mod /spec Bob");
        // The event is built by hand with one item and 7 experience, so the listener's clearing of
        // drops and experience can be seen.
        PlayerDeathEvent death = new PlayerDeathEvent(mod, new ArrayList<>(List.of(new ItemStack())), 7);
        server.getPluginManager().callEvent(death);
        assertTrue(death.getKeepInventory() && death.getKeepLevel() && death.getDrops().isEmpty());
        assertEquals(0, death.getDroppedExp());
    }
}
