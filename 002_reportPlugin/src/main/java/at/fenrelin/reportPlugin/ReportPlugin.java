package at.fenrelin.reportPlugin;

import at.fenrelin.reportPlugin.commands.ReportCommand;
import at.fenrelin.reportPlugin.commands.ReportsCommand;
import at.fenrelin.reportPlugin.listeners.ReportListener;
import at.fenrelin.reportPlugin.models.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: registers the commands and the listener and keeps the open reports in memory, in
 * the order filed.
 */
public class ReportPlugin extends JavaPlugin {

    private static final long REPORT_COOLDOWN_MS = 60_000;

    private final List<Report> reports = new ArrayList<>();
    private final Map<UUID, Long> lastReportTimes = new HashMap<>();

    @Override
    public void onEnable() {
        getCommand("report").setExecutor(new ReportCommand(this));
        getCommand("reports").setExecutor(new ReportsCommand(this));
        getServer().getPluginManager().registerEvents(new ReportListener(this), this);
    }

    public List<Report> getReports() {
        return reports;
    }

    public void addReport(Report report) {
        reports.add(report);
    }

    /** Null when there is no open report with this id. */
    public Report findReport(UUID id) {
        for (Report report : reports) {
            if (report.getId().equals(id)) return report;
        }
        return null;
    }

    public void deleteReport(UUID id) {
        reports.removeIf(report -> report.getId().equals(id));
    }

    /** True while an open report from this reporter about this player exists. */
    public boolean hasAlreadyReported(String reporterName, String reportedName) {
        for (Report report : reports) {
            if (report.getReporter().equals(reporterName) && report.getReported().equals(reportedName)) return true;
        }
        return false;
    }

    /** Milliseconds left of the reporter's cooldown, 0 when none is left. */
    public long getRemainingCooldownMs(UUID reporterId) {
        Long last = lastReportTimes.get(reporterId);
        if (last == null) return 0;
        return Math.max(0, last + REPORT_COOLDOWN_MS - System.currentTimeMillis());
    }

    public void markReportedNow(UUID reporterId) {
        lastReportTimes.put(reporterId, System.currentTimeMillis());
    }
}
