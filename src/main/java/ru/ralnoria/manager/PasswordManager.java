/*
 * Keeps one password hash per player UUID in passwords.yml and tracks in memory which players have
 * logged in this session. New passwords are stored as PBKDF2-HMAC-SHA256 with a random salt;
 * checkPassword also accepts plain unsalted SHA-256 hex values and, on a successful match,
 * rewrites them in the PBKDF2 form. Authentication state lives only in the set and is not saved.
 */
package ru.ralnoria.manager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Set;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.ralnoria.RalnoRia;

public class PasswordManager {

    private final RalnoRia plugin;
    private File passwordsFile;
    private FileConfiguration passwordsConfig;
    private final MessageDigest sha256;
    /**
     * Filled by authenticate and emptied per player by deauthenticate or clearOnQuit; not
     * persisted.
     */
    private final Set<UUID> authenticated = new HashSet<>();

    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String PBKDF2_PREFIX = "pbkdf2$";
    private static final int PBKDF2_ITERATIONS = 210000;
    private static final int SALT_LENGTH = 16;
    /**
     * Derived key length in bits, giving 32 bytes of hash.
     */
    private static final int KEY_LENGTH = 256;
    private final SecureRandom random = new SecureRandom();

    public PasswordManager(RalnoRia plugin) {
        this.plugin = plugin;
        try {
            this.sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-256 not available", e);
        }
        loadPasswords();
    }

    private void loadPasswords() {
        passwordsFile = new File(plugin.getDataFolder(), "passwords.yml");
        if (!passwordsFile.exists()) {
            try {
                passwordsFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        passwordsConfig = YamlConfiguration.loadConfiguration(passwordsFile);
    }

    private void savePasswords() {
        try {
            passwordsConfig.save(passwordsFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String hashPassword(String password) {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        byte[] hash = pbkdf2(password, salt, PBKDF2_ITERATIONS);
        HexFormat hex = HexFormat.of();
        // Result form: pbkdf2$210000$ followed by 32 hex characters of salt, $, and 64 hex
        // characters of hash. The iteration count is written into the value so checkPassword can
        // verify it even if the constant changes.
        return PBKDF2_PREFIX + PBKDF2_ITERATIONS + "$" + hex.formatHex(salt) + "$" + hex.formatHex(hash);
    }

    private byte[] pbkdf2(String password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, KEY_LENGTH);
        try {
            return SecretKeyFactory.getInstance(PBKDF2_ALGORITHM).generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalStateException(PBKDF2_ALGORITHM + " not available", e);
        } finally {
            // Runs whether or not derivation succeeds, wiping the spec's copy of the password
            // characters.
            spec.clearPassword();
        }
    }

    private String legacyHash(String password) {
        byte[] hash = sha256.digest(password.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(hash);
    }

    public boolean hasPassword(UUID uuid) {
        return passwordsConfig.contains("passwords." + uuid.toString());
    }

    public void setPassword(UUID uuid, String password) {
        passwordsConfig.set("passwords." + uuid.toString(), hashPassword(password));
        savePasswords();
    }

    public boolean checkPassword(UUID uuid, String password) {
        String storedHash = passwordsConfig.getString("passwords." + uuid.toString());
        if (storedHash == null) return false;
        if (storedHash.startsWith(PBKDF2_PREFIX)) {
            // Splitting on $ gives four parts: prefix, iteration count, salt hex, hash hex; any
            // other count is rejected.
            String[] parts = storedHash.split("\\$");
            if (parts.length != 4) return false;
            try {
                HexFormat hex = HexFormat.of();
                int iterations = Integer.parseInt(parts[1]);
                byte[] salt = hex.parseHex(parts[2]);
                byte[] expected = hex.parseHex(parts[3]);
                byte[] actual = pbkdf2(password, salt, iterations);
                // MessageDigest.isEqual compares in time that does not depend on where the arrays
                // first differ.
                return MessageDigest.isEqual(expected, actual);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        // Any value without the prefix is treated as a legacy SHA-256 hex digest of the UTF-8
        // password, compared as text bytes.
        boolean matches = MessageDigest.isEqual(
                storedHash.getBytes(StandardCharsets.UTF_8),
                legacyHash(password).getBytes(StandardCharsets.UTF_8));
        if (matches) {
            // On a legacy match the password is rehashed with PBKDF2 and a fresh salt, so the next
            // check takes the prefixed path.
            setPassword(uuid, password);
        }
        return matches;
    }

    public void authenticate(UUID uuid) {
        authenticated.add(uuid);
    }

    public void deauthenticate(UUID uuid) {
        authenticated.remove(uuid);
    }

    public boolean isAuthenticated(UUID uuid) {
        return authenticated.contains(uuid);
    }

    public void clearOnQuit(UUID uuid) {
        authenticated.remove(uuid);
    }
}
