/*
 * Tests the moderator password gate run by /modpass. A player holding the plug-in's permissions
 * must register a password of at least four characters, and registering logs him in. Quitting logs
 * him out, so after each join he must give the password again. Until then, moderation commands are
 * refused with a hint to register or to log in. Stored hashes are checked both as plain SHA-256
 * hex and as pbkdf2, and the plain form is rewritten after a successful login.
 */
package ru.ralnoria;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import ru.ralnoria.manager.PasswordManager;

class ModPassTest extends PluginTest {

    @Test
    void registersLogsInChangesAndLogsOutOnQuit() throws Exception {
        run("join Mod ralnoria.*");
        assertTrue(told("Mod").contains("Вы не зарегистрированы как модератор"));
        run("Mod /modpass register abc");
        assertTrue(told("Mod").contains("минимум 4"));
        PasswordManager pm = plugin.getPasswordManager();
        assertFalse(pm.hasPassword(uuid("Mod")));
        run("Mod /modpass register secret1");
        assertTrue(pm.isAuthenticated(uuid("Mod")));
        run("Mod /modpass change wrong1 newpass1");
        assertTrue(told("Mod").contains("Неверный старый пароль"));
        run("Mod /modpass change secret1 newpass1");
        assertTrue(told("Mod").contains("Пароль успешно изменён"));
        run("quit Mod");
        assertFalse(pm.isAuthenticated(uuid("Mod")));
        run("join Mod ralnoria.*");
        assertTrue(told("Mod").contains("Введите пароль модератора"));
        // The first password now fails, so change replaced the stored hash instead of keeping the
        // old one beside it.
        run("Mod /modpass secret1");
        assertTrue(told("Mod").contains("Неверный пароль"));
        assertFalse(pm.isAuthenticated(uuid("Mod")));
        run("Mod /modpass newpass1");
        assertTrue(told("Mod").contains("успешно вошли"));
        assertTrue(pm.isAuthenticated(uuid("Mod")));
    }

    @Test
    void guardSendsRegisterThenLoginHint() throws Exception {
        String[] commands = {"/ban Bob", "/kick Bob x", "/warn Bob x", "/freeze Bob", "/moder info"};
        run("join Bob", "join Mod ralnoria.*");
        // The same five commands run twice. The first time Mod has no password and the register
        // hint is expected. Then he registers and rejoins, which logs him out, and the login hint
        // is expected.
        for (String hint : new String[]{"/modpass register <ваш пароль>", "/modpass <ваш пароль>"}) {
            // Clears what Mod was told on joining, so only the replies to the commands are
            // checked.
            told("Mod");
            for (String command : commands) {
                run("Mod " + command);
                assertTrue(told("Mod").contains(hint), command);
            }
            run("Mod /modpass register secret1", "quit Mod", "join Mod ralnoria.*");
        }
        assertTrue(player("Bob").isOnline());
        assertEquals(0, plugin.getWarnManager().getWarnCount(uuid("Bob")));
        assertFalse(plugin.getFreezeManager().isFrozen(uuid("Bob")));
    }

    @Test
    void legacyHashMigratesAndMalformedHashNeverMatches() throws Exception {
        stop();
        String legacy = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest("oldpass1".getBytes(StandardCharsets.UTF_8)));
        // Mod gets an unsalted SHA-256 hex hash. Eve, Ann and Kim get pbkdf2 entries that are
        // malformed in different ways, one of them missing a field, and none of them may ever
        // match a password.
        Files.writeString(dataFile("passwords.yml").toPath(), "passwords:\n  " + uuid("Mod") + ": '" + legacy
                + "'\n  " + uuid("Eve") + ": pbkdf2$x$zz$yy\n  " + uuid("Ann") + ": pbkdf2$0$00$00\n  "
                + uuid("Kim") + ": pbkdf2$1$00\n");
        start();
        for (String name : new String[]{"Eve", "Ann", "Kim"}) {
            run("join " + name + " ralnoria.*", name + " /modpass x");
            assertTrue(told(name).contains("Неверный пароль"), name);
        }
        run("join Mod ralnoria.*", "Mod /modpass wrong1");
        assertTrue(told("Mod").contains("Неверный пароль"));
        run("Mod /modpass oldpass1");
        assertTrue(told("Mod").contains("успешно вошли"));
        String file = Files.readString(dataFile("passwords.yml").toPath());
        // After the SHA-256 login the file holds a pbkdf2 entry beginning with 210000 in place of
        // the hex. The login after the rejoin proves that the new hash still accepts the same
        // password.
        assertTrue(file.contains("pbkdf2$210000$") && !file.contains(legacy));
        run("quit Mod", "join Mod ralnoria.*", "Mod /modpass oldpass1");
        assertTrue(plugin.getPasswordManager().isAuthenticated(uuid("Mod")));
    }
}
