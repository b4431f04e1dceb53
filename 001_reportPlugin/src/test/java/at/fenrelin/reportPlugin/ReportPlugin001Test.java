package at.fenrelin.reportPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 001's ReportsCommand and ReportListener, loaded with 002's core from plugin.yml. */
class ReportPlugin001Test {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Server server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
    private ReportPlugin plugin;

    @BeforeEach
    void loadPluginAndFileAReport() throws Exception {
        plugin = (ReportPlugin) server.load(getClass().getClassLoader());
        run("join Alice", "join Bob", "join Op op", "Alice /report Bob spam", "Op /reports");
    }

    /** Runs console lines and returns the lines they printed. */
    private List<String> run(String... lines) {
        // Reset first so the result holds only these lines' output, not that of setup or earlier
        // calls.
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void reportsOpensTheChestWith001sButtons() {
        // assertLinesMatch tries an expected line as a regular expression when it is not equal,
        // hence the escaped parentheses and .* for the head's lore.
        assertLinesMatch(List.of("Op sees Reports (54 slots)", "  0 PLAYER_HEAD §eBob .*", "  45 RED_WOOL §cBan \\(selected\\)",
                "  47 BARRIER §cDelete \\(selected\\)", "  49 PAPER §eSelected: §cNone", "  53 REDSTONE §cClose"),
                run("Op view"));
    }

    @Test
    void clickingAHeadSelectsIt() {
        assertTrue(run("Op click 0", "Op view").contains("  49 PAPER §eSelected: §aBob"));
    }

    @Test
    void banBansKicksRemovesTheReportAndRebuildsTheChest() {
        // Click 0 selects Bob's head and click 45 bans him; the kick line is printed before the
        // op's confirmation.
        assertEquals(List.of("Bob was kicked: You got banned.", "[Op] Bob got banned. (report removed)"),
                run("Op click 0", "Op click 45"));
        assertTrue(plugin.getReports().isEmpty());
        // The header and the four buttons remain, so there are 5 lines, one fewer than before the
        // ban.
        assertEquals(5, run("Op view").size());
        assertEquals(List.of("Bob was refused: Banned because of reports"), run("join Bob"));
    }

    @Test
    void deleteRemovesTheReport() {
        assertEquals(List.of("[Op] Report deleted."), run("Op click 0", "Op click 47"));
        assertTrue(plugin.getReports().isEmpty());
        assertEquals(5, run("Op view").size());
    }

    @Test
    void buttonsCloseAndReopenTheChestOnlyAfterTheClickEvent() {
        OpenChestCheck check = new OpenChestCheck();
        server.getPluginManager().registerEvents(check, plugin);
        run("Bob /report Alice grief", "Op /reports", "Op click 0", "Op click 47");
        assertEquals(6, run("Op view").size());
        assertEquals(List.of("Op has no chest open"), run("Op click 0", "Op click 53", "Op view"));
        // Four clicks give four entries, each true: the view was still the clicked one when this
        // later listener ran.
        assertEquals(List.of(true, true, true, true), check.stillOpen);
    }
    /** Registered after the plug-in's listener: notes whether the clicked chest is still open when the event ends. */
    public static class OpenChestCheck implements Listener {
        final List<Boolean> stillOpen = new ArrayList<>();

        @EventHandler
        public void onInventoryClick(InventoryClickEvent event) {
            // Identity, not equality: Player.openInventory makes a new view, so a reopened chest
            // counts as false, as does a closed one (null).
            stillOpen.add(event.getWhoClicked().getOpenInventory() == event.getView());
        }
    }

    @Test
    void closeAsksForASelectionAndClosesOnceOneIsMade() {
        assertEquals(List.of("[Op] Select a report first (click a head)."), run("Op click 53"));
        assertEquals(List.of("Op has no chest open"), run("Op click 0", "Op click 53", "Op view"));
    }
}
