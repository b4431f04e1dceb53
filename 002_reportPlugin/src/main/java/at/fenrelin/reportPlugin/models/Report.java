/*
 * Holds one filed report: the reporter and reported names, the reason, a random id and the
 * creation time, all fixed once built.
 */
package at.fenrelin.reportPlugin.models;

import java.util.Date;
import java.util.UUID;

public class Report {

    /**
     * The id lets ReportPlugin find or delete exactly this report, even when two reports share
     * both names.
     */
    private final UUID id = UUID.randomUUID();
    private final String reporter;
    private final String reported;
    private final String reason;
    // Date prints as date and time, as the GUI lore shows it.
    private final Date timestamp = new Date();

    public Report(String reporter, String reported, String reason) {
        this.reporter = reporter;
        this.reported = reported;
        this.reason = reason;
    }

    public UUID getId() {
        return id;
    }

    public String getReporter() {
        return reporter;
    }

    public String getReported() {
        return reported;
    }

    public String getReason() {
        return reason;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
