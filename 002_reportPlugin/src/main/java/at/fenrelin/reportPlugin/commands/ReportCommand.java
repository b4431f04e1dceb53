/*
 * Handles the player report command. A player sender names an online target and gives a reason,
 * and the command checks usage, target presence, self-reporting, cooldown and duplicates in that
 * order. If every check passes, the report is stored, the reporter's cooldown restarts, and the
 * reporter and every online op are told. Each failed check sends one message and stops.
 */
package at.fenrelin.reportPlugin.commands;

import at.fenrelin.reportPlugin.ReportPlugin;
import at.fenrelin.reportPlugin.models.Report;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor {

    private final ReportPlugin plugin;

    public ReportCommand(ReportPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player reporter)) {
            sender.sendMessage("Only Players can use this command.");
            return true;
        }

        if (args.length < 2) {
            reporter.sendMessage("Usage: /report <player> <reason>");
            return true;
        }

        String reportedNameInput = args[0];
        // Bukkit's name lookup can match a partial name, so later code uses reported.getName()
        // rather than the typed input.
        Player reported = plugin.getServer().getPlayer(reportedNameInput);

        if (reported == null) {
            reporter.sendMessage("That player is not online or does not exist.");
            return true;
        }

        // No self report
        if (reported.getUniqueId().equals(reporter.getUniqueId())) {
            reporter.sendMessage("You cannot report yourself.");
            return true;
        }

        // Cooldown
        long remainingMs = plugin.getRemainingCooldownMs(reporter.getUniqueId());
        if (remainingMs > 0) {
            // Rounds up to whole seconds so a wait under one second never shows as 0: 1500 ms
            // gives (1500 + 999) / 1000 = 2, and 1 ms gives 1.
            long seconds = (remainingMs + 999) / 1000;
            reporter.sendMessage("You can report again in " + seconds + " seconds.");
            return true;
        }

        // Doppelter report
        if (plugin.hasAlreadyReported(reporter.getName(), reported.getName())) {
            reporter.sendMessage("You already reported this player. Wait until staff handles it.");
            return true;
        }

        // Reason
        String reason = String.join(" ", args).substring(reportedNameInput.length()).trim();

        // Report speichern
        plugin.addReport(new Report(reporter.getName(), reported.getName(), reason));

        // regelt den cooldown für user
        plugin.markReportedNow(reporter.getUniqueId());

        // The reason is all arguments joined with spaces, with the typed name cut off the front:
        // "/report Ste hacks a lot" gives "Ste hacks a lot", then " hacks a lot", trimmed to
        // "hacks a lot".
        reporter.sendMessage("You reported " + reported.getName() + " for: " + reason);
        for (Player op : plugin.getServer().getOnlinePlayers()) {
            if (op.isOp()) {
                op.sendMessage("New report: " + reporter.getName() + " -> " + reported.getName()
                        + " | " + reason);
            }
        }


        // Returning true on every path keeps Bukkit from also sending the command's usage text.
        return true;
    }
}
