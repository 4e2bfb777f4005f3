/*
 * Keeps player reports in memory, keyed by a numeric id, and mirrors them to reports.yml in the
 * plugin data folder. The constructor loads the file once. createReport, resolveReport,
 * dismissReport and autoCleanupOldReports change only the in-memory map, so their changes reach
 * disk only when saveReports runs. New ids come from a counter that is stored next to the entries
 * under "nextId". Both listing methods return fresh lists sorted newest first.
 */
package ru.ralnoria.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.ralnoria.RalnoRia;

public class ReportManager {

    private final RalnoRia plugin;
    /**
     * Maps each id to its report; saveReports writes from it and every query reads from it.
     */
    private final HashMap<Integer, Report> reports = new HashMap<>();
    /**
     * Holds the next id to hand out; loadReports restores it from the file and saveReports writes
     * it back.
     */
    private int nextId = 1;
    private File reportsFile;
    private FileConfiguration reportsConfig;

    public ReportManager(RalnoRia plugin) {
        this.plugin = plugin;
        loadReports();
    }

    /**
     * Rebuilds reports from the layout reports.<id>.<field> that saveReports writes. If the file
     * cannot be created, it returns before reportsConfig is assigned. Loaded entries go into the
     * existing map, so an id already present is replaced.
     */
    public void loadReports() {
        reportsFile = new File(plugin.getDataFolder(), "reports.yml");
        if (!reportsFile.exists()) {
            // Creating an empty file lets loadConfiguration read it as a config with no entries.
            try { reportsFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); return; }
        }
        reportsConfig = YamlConfiguration.loadConfiguration(reportsFile);

        if (reportsConfig.contains("reports")) {
            for (String key : reportsConfig.getConfigurationSection("reports").getKeys(false)) {
                // Section keys are ids stored as text, so "7" becomes id 7; a non-numeric key
                // makes parseInt throw NumberFormatException.
                int id = Integer.parseInt(key);
                String path = "reports." + key + ".";
                // A missing status falls back to PENDING; a name that is not an enum constant
                // makes valueOf throw IllegalArgumentException.
                ReportStatus status = ReportStatus.valueOf(reportsConfig.getString(path + "status", "PENDING"));
                Report report = new Report(
                        id,
                        UUID.fromString(reportsConfig.getString(path + "reporterUuid")),
                        reportsConfig.getString(path + "reporterName"),
                        UUID.fromString(reportsConfig.getString(path + "targetUuid")),
                        reportsConfig.getString(path + "targetName"),
                        reportsConfig.getString(path + "reason"),
                        reportsConfig.getLong(path + "timestamp"),
                        status
                );
                // Moderator and resolution fields exist only for handled reports; when they are
                // absent the fields stay null.
                if (reportsConfig.contains(path + "moderatorUuid"))
                    report.setModeratorUuid(UUID.fromString(reportsConfig.getString(path + "moderatorUuid")));
                if (reportsConfig.contains(path + "moderatorName"))
                    report.setModeratorName(reportsConfig.getString(path + "moderatorName"));
                if (reportsConfig.contains(path + "resolvedReason"))
                    report.setResolvedReason(reportsConfig.getString(path + "resolvedReason"));
                reports.put(id, report);
            }
        }
        // The counter defaults to 1 when the file has no nextId, as for a new file.
        nextId = reportsConfig.getInt("nextId", 1);
    }

    /**
     * Writes the counter and every report into the config, then saves the whole file. An
     * IOException is printed and not rethrown.
     */
    public void saveReports() {
        reportsConfig.set("nextId", nextId);
        // Drop stored entries so removed reports do not come back on reload
        reportsConfig.set("reports", null);
        for (Report report : reports.values()) {
            // Each report sits under its own id, e.g. id 5 writes "reports.5.reporterUuid".
            String path = "reports." + report.getId() + ".";
            reportsConfig.set(path + "reporterUuid", report.getReporterUuid().toString());
            reportsConfig.set(path + "reporterName", report.getReporterName());
            reportsConfig.set(path + "targetUuid", report.getTargetUuid().toString());
            reportsConfig.set(path + "targetName", report.getTargetName());
            reportsConfig.set(path + "reason", report.getReason());
            reportsConfig.set(path + "timestamp", report.getTimestamp());
            // The status is stored by enum name so that valueOf in loadReports can read it back.
            reportsConfig.set(path + "status", report.getStatus().name());
            // Null optional fields are skipped, so the contains checks in loadReports leave them
            // null on reload.
            if (report.getModeratorUuid() != null)
                reportsConfig.set(path + "moderatorUuid", report.getModeratorUuid().toString());
            if (report.getModeratorName() != null)
                reportsConfig.set(path + "moderatorName", report.getModeratorName());
            if (report.getResolvedReason() != null)
                reportsConfig.set(path + "resolvedReason", report.getResolvedReason());
        }
        try { reportsConfig.save(reportsFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Builds a PENDING report stamped with the current time and stores it in memory only.
     */
    public Report createReport(UUID reporterUuid, String reporterName,
                               UUID targetUuid, String targetName, String reason) {
        // Post-increment uses the current value and then advances it: with nextId 4 the report
        // gets id 4 and nextId becomes 5.
        int id = nextId++;
        Report report = new Report(id, reporterUuid, reporterName, targetUuid,
                targetName, reason, System.currentTimeMillis(), ReportStatus.PENDING);
        reports.put(id, report);
        return report;
    }

    public List<Report> getPendingReports() {
        List<Report> pending = new ArrayList<>();
        for (Report r : reports.values()) {
            if (r.getStatus() == ReportStatus.PENDING) pending.add(r);
        }
        // Comparing b to a sorts newest first: timestamps 100 and 200 come out as 200, then 100.
        pending.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return pending;
    }

    public List<Report> getAllReports() {
        // Copies the map values, so sorting the list leaves the map untouched.
        List<Report> all = new ArrayList<>(reports.values());
        all.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return all;
    }

    /**
     * Returns null when no report has this id.
     */
    public Report getReport(int id) {
        return reports.get(id);
    }

    /**
     * Marks the report RESOLVED and records who handled it and why. An unknown id is ignored
     * without error.
     */
    public void resolveReport(int id, UUID moderatorUuid, String moderatorName, String resolvedReason) {
        Report r = reports.get(id);
        if (r != null) {
            r.setStatus(ReportStatus.RESOLVED);
            r.setModeratorUuid(moderatorUuid);
            r.setModeratorName(moderatorName);
            r.setResolvedReason(resolvedReason);
        }
    }

    /**
     * Works like resolveReport but sets DISMISSED; the explanation still goes into resolvedReason.
     */
    public void dismissReport(int id, UUID moderatorUuid, String moderatorName, String resolvedReason) {
        Report r = reports.get(id);
        if (r != null) {
            r.setStatus(ReportStatus.DISMISSED);
            r.setModeratorUuid(moderatorUuid);
            r.setModeratorName(moderatorName);
            r.setResolvedReason(resolvedReason);
        }
    }

    /**
     * Scans the whole map on each call and narrows the long count to an int.
     */
    public int getPendingCount() {
        return (int) reports.values().stream()
                .filter(r -> r.getStatus() == ReportStatus.PENDING).count();
    }

    public void autoCleanupOldReports() {
        int minutes = plugin.getConfig().getInt("report.auto_remove_minutes", 0);
        // Zero or a negative value, including the default of 0, turns cleanup off.
        if (minutes <= 0) return;
        // The 60L makes the arithmetic long: 30 minutes puts the cutoff 1,800,000 ms before now.
        long cutoff = System.currentTimeMillis() - (minutes * 60L * 1000L);
        // Removing through the values view deletes from the map. Pending reports stay whatever
        // their age. Age counts from the creation timestamp, not from when the report was handled.
        reports.values().removeIf(r -> r.getStatus() != ReportStatus.PENDING && r.getTimestamp() < cutoff);
    }

    public enum ReportStatus {PENDING, RESOLVED, DISMISSED}

    /**
     * Creation data is final; status and the moderator fields change, and the moderator fields
     * stay null until the report is handled.
     */
    public static class Report {
        private final int id;
        private final UUID reporterUuid;
        private final String reporterName;
        private final UUID targetUuid;
        private final String targetName;
        private final String reason;
        private final long timestamp;
        private ReportStatus status;
        private UUID moderatorUuid;
        private String moderatorName;
        private String resolvedReason;

        public Report(int id, UUID reporterUuid, String reporterName,
                      UUID targetUuid, String targetName, String reason,
                      long timestamp, ReportStatus status) {
            this.id = id;
            this.reporterUuid = reporterUuid;
            this.reporterName = reporterName;
            this.targetUuid = targetUuid;
            this.targetName = targetName;
            this.reason = reason;
            this.timestamp = timestamp;
            this.status = status;
        }

        public int getId() { return id; }
        public UUID getReporterUuid() { return reporterUuid; }
        public String getReporterName() { return reporterName; }
        public UUID getTargetUuid() { return targetUuid; }
        public String getTargetName() { return targetName; }
        public String getReason() { return reason; }
        public long getTimestamp() { return timestamp; }
        public ReportStatus getStatus() { return status; }
        public void setStatus(ReportStatus s) { this.status = s; }
        public UUID getModeratorUuid() { return moderatorUuid; }
        public void setModeratorUuid(UUID u) { this.moderatorUuid = u; }
        public String getModeratorName() { return moderatorName; }
        public void setModeratorName(String s) { this.moderatorName = s; }
        public String getResolvedReason() { return resolvedReason; }
        public void setResolvedReason(String r) { this.resolvedReason = r; }
    }
}
