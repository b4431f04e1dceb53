/*
 * Drives the plug-in end to end: each test loads it from plugin.yml and lets Alice, Bob and an op
 * join. It then types console lines and compares the printed lines, checking the stored reports
 * through ReportPlugin where output cannot show them. The tests cover filing and refused reports,
 * the op-only chest with a head per report, its Ban, Delete, selection and Close slots, and the
 * count told to ops who join.
 */
package at.fenrelin.reportPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.fenrelin.reportPlugin.models.Report;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plug-in as the server stand-in loads it from plugin.yml, driven by console lines. */
class ReportPluginTest {

    /**
     * Matched as a regular expression, so | is escaped. The time must contain hh:mm:ss, as Date's
     * text does, and an empty lore line comes before the hint.
     */
    private static final String HEAD_BOB = "  0 PLAYER_HEAD §eBob \\| §7Reported by: §fAlice \\| §7Reason: §fspam in chat"
            + " \\| §7Time: §f.*\\d\\d:\\d\\d:\\d\\d.* \\|  \\| §aLeftclick: Select this report";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
    private ReportPlugin plugin;

    @BeforeEach
    void loadPluginAndJoin() throws Exception {
        plugin = (ReportPlugin) server.load(getClass().getClassLoader());
        run("join Alice", "join Bob", "join Op op");
    }

    /** Runs console lines and returns the lines they printed. */
    private List<String> run(String... lines) {
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void reportIsFiledAndToldToReporterAndOps() {
        // The reporter's confirmation comes first, then the notice to each op; Op is the only op
        // online.
        assertEquals(List.of("[Alice] You reported Bob for: spam in chat", "[Op] New report: Alice -> Bob | spam in chat"),
                run("Alice /report Bob spam in chat"));
        Report report = plugin.getReports().get(0);
        assertEquals(List.of("Alice", "Bob", "spam in chat"),
                List.of(report.getReporter(), report.getReported(), report.getReason()));
    }

    @Test
    void reportsOpensTheChestWithAHeadPerReportAndTheButtons() {
        // Two reports fill slots 0 and 1 in the order they were filed.
        run("Alice /report Bob spam in chat", "Bob /report Alice grief");
        assertLinesMatch(List.of("Op sees Reports (54 slots)", HEAD_BOB, "  1 PLAYER_HEAD §eAlice .*",
                "  45 RED_WOOL §cBan", "  47 BARRIER §cDelete", "  49 PAPER §eSelected: §cNone", "  53 REDSTONE §cClose"),
                run("Op /reports", "Op view"));
    }

    @Test
    void clickingAHeadSelectsIt() {
        run("Alice /report Bob spam in chat", "Op /reports", "Op click 0");
        assertTrue(run("Op view").contains("  49 PAPER §eAusgewählt: §aBob"));
    }

    @Test
    void banBansKicksRemovesTheReportAndRebuildsTheChest() {
        run("Alice /report Bob spam in chat", "Op /reports", "Op click 0");
        // Click 0 selected Bob; the kick is printed before the op's confirmation.
        assertEquals(List.of("Bob was kicked: §cDu wurdest gebannt!", "[Op] §aBob wurde gebannt und der Report gelöscht."),
                run("Op click 45"));
        assertTrue(plugin.getReports().isEmpty());
        assertLinesMatch(List.of("Op sees Reports (54 slots)", "  45 RED_WOOL §cBan", "  47 BARRIER §cDelete",
                "  49 PAPER §eSelected: §cNone", "  53 REDSTONE §cClose"), run("Op view"));
        // The server keeps the ban by name, so joining again is refused with the ban's reason.
        assertEquals(List.of("Bob was refused: §cDu wurdest aufgrund von Reports gebannt!"), run("join Bob"));
    }

    @Test
    void deleteRemovesTheReport() {
        run("Alice /report Bob spam in chat", "Op /reports", "Op click 0");
        assertEquals(List.of("[Op] §aReport wurde gelöscht."), run("Op click 47"));
        assertTrue(plugin.getReports().isEmpty());
        // Unlike Ban, Delete leaves the reported player online.
        assertNotNull(server.getPlayer("Bob"));
        // The header plus the four buttons remain: the head is gone.
        assertEquals(5, run("Op view").size());
    }

    @Test
    void buttonsCloseAndReopenTheChestOnlyAfterTheClickEvent() {
        OpenChestCheck check = new OpenChestCheck();
        server.getPluginManager().registerEvents(check, plugin);
        run("Alice /report Bob spam in chat", "Op /reports", "Op click 0", "Op click 47");
        assertEquals(5, run("Op view").size());
        assertEquals(List.of("Op has no chest open"), run("Op click 53", "Op view"));
        // Three clicks (0, 47 and 53) each found their view still open.
        assertEquals(List.of(true, true, true), check.stillOpen);
    }
    /** Registered after the plug-in's listener: notes whether the clicked chest is still open when the event ends. */
    public static class OpenChestCheck implements Listener {
        final List<Boolean> stillOpen = new ArrayList<>();

        @EventHandler
        public void onInventoryClick(InventoryClickEvent event) {
            stillOpen.add(event.getWhoClicked().getOpenInventory() == event.getView());
        }
    }

    @Test
    void closeClosesWithoutASelection() {
        run("Op /reports");
        // Close needs no selection here, and the chest is gone by the next line.
        assertEquals(List.of("Op has no chest open"), run("Op click 53", "Op view"));
    }

    @Test
    void opWhoJoinsIsToldHowManyReportsAreOpen() {
        // Index 0 is the join line, which is printed before the join event reaches the plug-in;
        // with no reports, the op gets the all-clear.
        assertEquals("[Op2] §8[§cReport§8] §7Keine offenen Reports vorhanden. Alles sauber!", run("join Op2 op").get(1));
        run("Alice /report Bob spam in chat", "Bob /report Alice grief");
        assertEquals("[Op3] §8[§cReport§8] §7There are currently §e2 §7open Reports.", run("join Op3 op").get(1));
        // A player who is not an op is told nothing on joining.
        assertEquals(List.of("Carl joined"), run("join Carl"));
    }

    @Test
    void refusedReportsStoreNothingAndStartNoCooldown() {
        List<String> told = new ArrayList<>();
        // A sender that is not a Player and keeps its messages in a list, since only Player prints
        // through the server.
        CommandSender console = new CommandSender() {
            public void sendMessage(String message) {
                told.add(message);
            }

            public String getName() {
                return "CONSOLE";
            }
        };
        server.dispatchCommand(console, "report Bob spam");
        assertEquals(List.of("Only Players can use this command."), told);
        // One argument gives the usage message; Carl is not online; and alice matches Alice
        // because getPlayer ignores case, so it counts as a self-report.
        assertEquals(List.of("[Alice] Usage: /report <player> <reason>",
                "[Alice] That player is not online or does not exist.",
                "[Alice] You cannot report yourself."),
                run("Alice /report Bob", "Alice /report Carl spam", "Alice /report alice spam"));
        // None of the three refusals stored a report.
        assertTrue(plugin.getReports().isEmpty());

        run("Alice /report Bob spam in chat");
        // The first report has just started the 60 000 ms cooldown, so nearly all of it is left
        // and the message shows 60 seconds.
        assertEquals(List.of("[Alice] You can report again in 60 seconds."), run("Alice /report Op spam"));
        assertEquals(1, plugin.getReports().size());
    }

    @Test
    void repeatReportIsRefusedWhileTheFirstIsOpen() {
        // Stored directly, so hasAlreadyReported finds it, but no cooldown was started.
        plugin.addReport(new Report("Alice", "Bob", "spam"));
        assertEquals(List.of("[Alice] You already reported this player. Wait until staff handles it."),
                run("Alice /report Bob spam again"));
        assertEquals(1, plugin.getReports().size());
        // Neither stored nor timed: the reporter may report someone else at once.
        assertEquals("[Alice] You reported Op for: spam", run("Alice /report Op spam").get(0));
    }

    @Test
    void reportsIsForOpsOnly() {
        assertEquals(List.of("[Bob] You have no permission to use this command", "Bob has no chest open"),
                run("Bob /reports", "Bob view"));
    }

    @Test
    void buttonsNeedASelection() {
        run("Alice /report Bob spam in chat", "Op /reports");
        assertEquals(List.of("[Op] §cWähle zuerst einen Report aus (Kopf anklicken).",
                "[Op] §cWähle zuerst einen Report aus (Kopf anklicken)."), run("Op click 45", "Op click 47"));
        assertEquals(1, plugin.getReports().size());
    }

    @Test
    void selectionOfAReportAnotherOpDeletedIsCleared() {
        // Both ops select Bob's head; Op2 then deletes the report, while Op's chest and selection
        // stay as they were.
        run("join Op2 op", "Alice /report Bob spam in chat", "Op /reports", "Op click 0", "Op2 /reports", "Op2 click 0",
                "Op2 click 47");
        // Op's selection names a report id that findReport no longer finds, so Ban refuses and
        // clears the selection, as the next view shows.
        assertEquals(List.of("[Op] §cDer ausgewählte Report existiert nicht mehr."), run("Op click 45"));
        assertTrue(run("Op view").contains("  49 PAPER §eAusgewählt: §cKeiner"));
        // The refused ban did not kick Bob.
        assertNotNull(server.getPlayer("Bob"));
        // Op's chest was not rebuilt, so slot 0 still holds the stale head.
        assertEquals(List.of("[Op] §cDieser Report existiert nicht mehr."), run("Op click 0"));
    }

    @Test
    void clicksAreCancelledSoNothingLeavesTheChest() {
        run("Alice /report Bob spam in chat", "Op /reports");
        List<String> before = run("Op view");
        run("Op click 45", "Op click 49", "Op click 0");
        List<String> after = run("Op view");
        // Every filled slot prints a line, so the same count means no item left.
        assertEquals(before.size(), after.size());
        // Index 1 is Bob's head, which selecting it does not alter.
        assertEquals(before.get(1), after.get(1));
    }
}
