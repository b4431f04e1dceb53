/*
 * Handles clicks inside the Reports GUI, cancelling each one so no item can be moved. For ops, a
 * head click becomes a selection and a button click becomes an action on the selected report. The
 * selection is not held in a field but written into the persistent data of the paper in slot 49,
 * so it travels with each open inventory. The selection and display helpers all work through that
 * slot. Ban and Delete remove the report from the plugin, then rebuild the GUI one tick later,
 * which also resets the selection.
 */
package at.fenrelin.reportPlugin.listeners;

import at.fenrelin.reportPlugin.ReportPlugin;
import at.fenrelin.reportPlugin.commands.ReportsCommand;
import at.fenrelin.reportPlugin.models.Report;

import java.util.Date;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ReportListener implements Listener {

    private final ReportPlugin plugin;
    private final NamespacedKey keyType;
    private final NamespacedKey keyReportId;
    private final NamespacedKey keySelectedReportId;

    public ReportListener(ReportPlugin plugin) {
        this.plugin = plugin;
        this.keyType = new NamespacedKey(plugin, "rp_type");
        this.keyReportId = new NamespacedKey(plugin, "rp_report_id");
        this.keySelectedReportId = new NamespacedKey(plugin, "rp_selected_report_id");
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Views are matched by title text alone.
        if (!event.getView().getTitle().equals(ReportsCommand.GUI_TITLE)) return;

        // Cancelling before the player and op checks means even non-ops cannot take or move items
        // while the GUI is open.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        if (!player.isOp()) return;

        ItemStack clicked = event.getCurrentItem();
        // Empty slots and items without meta stop here; items lacking the type tag stop at the
        // next check.
        if (clicked == null || !clicked.hasItemMeta()) return;

        ItemMeta meta = clicked.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        String type = pdc.get(keyType, PersistentDataType.STRING);
        if (type == null) return;

        Inventory inv = event.getInventory();

        if (type.equals("report_item")) {
            String idStr = pdc.get(keyReportId, PersistentDataType.STRING);
            if (idStr == null) return;

            UUID reportId;
            try {
                // A malformed id string makes fromString throw; the player is told and the
                // selection is left unchanged.
                reportId = UUID.fromString(idStr);
            } catch (IllegalArgumentException e) {
                player.sendMessage("Invalid report id.");
                return;
            }

            Report report = plugin.findReport(reportId);
            // A head can outlive its report, for example when the report was deleted after this
            // GUI was built; the stored selection is then dropped as well.
            if (report == null) {
                player.sendMessage("Selected report no longer exists.");
                clearSelected(inv);
                updateSelectedInfoNone(inv);
                return;
            }

            // A later head click simply overwrites the stored id, so only the last selection
            // counts.
            setSelected(inv, reportId);
            updateSelectedInfo(inv, report.getReported());
            return;
        }

        if (type.equals("button")) {
            String buttonId = pdc.get(keyReportId, PersistentDataType.STRING);
            if (buttonId == null) return;

            // Buttons act only on the id stored on the info paper; with none stored, or slot 49 no
            // longer holding that paper, this is null and the player is asked to select first.
            UUID selected = getSelected(inv);
            if (selected == null) {
                player.sendMessage("Select a report first (click a head).");
                return;
            }

            Report report = plugin.findReport(selected);
            if (report == null) {
                player.sendMessage("Selected report no longer exists.");
                clearSelected(inv);
                updateSelectedInfoNone(inv);
                return;
            }

            // A button id matching no case does nothing.
            switch (buttonId) {
                case "button_ban":
                    // The report is removed before the ban, so the refreshed GUI no longer lists
                    // it.
                    plugin.deleteReport(selected);

                    String reportedName = report.getReported();
                    BanList banList = plugin.getServer().getBanList(BanList.Type.NAME);
                    // Bans by name with a null expiry, which Bukkit treats as permanent, and names
                    // the clicking op as the source.
                    banList.addBan(reportedName, "Banned because of reports", (Date) null, player.getName());

                    Player reported = plugin.getServer().getPlayer(reportedName);
                    // getPlayer finds only online players, so an offline target is banned but not
                    // kicked.
                    if (reported != null) reported.kickPlayer("You got banned.");

                    player.sendMessage(reportedName + " got banned. (report removed)");
                    refresh(player);
                    break;

                case "button_delete":
                    plugin.deleteReport(selected);
                    player.sendMessage("Report deleted.");
                    refresh(player);
                    break;

                case "button_close":
                    // Closing is deferred to the next tick rather than done inside the click
                    // event.
                    plugin.getServer().getScheduler().runTask(plugin, player::closeInventory);
                    break;
            }
        }
    }

    /**
     * Like the helpers below, this returns without effect when slot 49 is empty, not paper or
     * lacks meta, so a changed layout silently disables selection instead of failing.
     */
    private void setSelected(Inventory inv, UUID reportId) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        im.getPersistentDataContainer().set(keySelectedReportId, PersistentDataType.STRING, reportId.toString());
        info.setItemMeta(im);
    }

    private UUID getSelected(Inventory inv) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return null;

        ItemMeta im = info.getItemMeta();
        String idStr = im.getPersistentDataContainer().get(keySelectedReportId, PersistentDataType.STRING);
        // A missing or unparsable stored id both give null, which callers treat as no selection.
        if (idStr == null) return null;

        try {
            return UUID.fromString(idStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void clearSelected(Inventory inv) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        // Removing the entry makes later getSelected calls return null until another head is
        // clicked.
        im.getPersistentDataContainer().remove(keySelectedReportId);
        info.setItemMeta(im);
    }

    private void updateSelectedInfo(Inventory inv, String reportedName) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        // Only the display name changes; the stored id is written separately by setSelected, so
        // callers update both.
        im.setDisplayName("§eSelected: §a" + reportedName);
        info.setItemMeta(im);
    }

    private void updateSelectedInfoNone(Inventory inv) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        im.setDisplayName("§eSelected: §cNone");
        info.setItemMeta(im);
    }

    /**
     * The GUI is rebuilt through a fresh ReportsCommand, so the new info item carries no selection
     * and shows "None". Inside the click event the inventory may not be closed or opened, so this
     * runs on the next tick.
     */
    private void refresh(Player player) {
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            player.closeInventory();
            new ReportsCommand(plugin).openReportsGui(player);
        });
    }
}
