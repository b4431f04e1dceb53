/*
 * Drives the reports GUI and greets ops on join. Any click in a window with the GUI title is
 * cancelled first; then, for an op, the clicked item's rp_type tag picks the path. A head stores
 * its report UUID as the selection on the paper item in slot 49 and shows the target name. Ban and
 * Delete read that selection back, check the report still exists, act on it and rebuild the GUI a
 * tick later. The selection lives only in that one inventory.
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ReportListener implements Listener {

    private final ReportPlugin plugin;

    private final NamespacedKey keyType;
    private final NamespacedKey keyReportId;
    /**
     * Key names match those in ReportsCommand, so these keys read the tags the GUI wrote;
     * keySelectedReportId is written only by this class.
     */
    private final NamespacedKey keySelectedReportId;

    public ReportListener(ReportPlugin plugin) {
        this.plugin = plugin;
        this.keyType = new NamespacedKey(plugin, "rp_type");
        this.keyReportId = new NamespacedKey(plugin, "rp_report_id");
        this.keySelectedReportId = new NamespacedKey(plugin, "rp_selected_report_id");
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (player.isOp()) {
            // The count covers the whole stored list, not just the 45 reports the GUI can show.
            int reportCount = plugin.getReports().size();

            if (reportCount > 0) {
                player.sendMessage("§8[§cReport§8] §7There are currently §e"
                        + reportCount + " §7open Reports.");
            } else {
                player.sendMessage("§8[§cReport§8] §7Keine offenen Reports vorhanden. Alles sauber!");
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matching by title alone means any inventory view with this exact title is handled here.
        if (!event.getView().getTitle().equals(ReportsCommand.GUI_TITLE)) return;

        // Cancelled before every other check, so no item can be moved in this view, even by a
        // non-op or with a click on an empty slot or the player's own inventory.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) return;

        if (!player.isOp()) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;
        if (!clicked.hasItemMeta()) return;

        ItemMeta meta = clicked.getItemMeta();
        PersistentDataContainer pdc = meta.getPersistentDataContainer();

        String type = pdc.get(keyType, PersistentDataType.STRING);
        // Untagged items, such as those in the player's own inventory, stop here; the info paper
        // has type "info" and matches neither branch below.
        if (type == null) return;

        Inventory inv = event.getInventory();

        // Report item auswählen
        if (type.equals("report_item")) {
            String idStr = pdc.get(keyReportId, PersistentDataType.STRING);
            if (idStr == null) return;

            UUID reportId;
            try {
                // openReportsGui writes a UUID string here, so a parse failure means the tag came
                // from elsewhere.
                reportId = UUID.fromString(idStr);
            } catch (IllegalArgumentException e) {
                player.sendMessage("§cUngültige Report-ID.");
                return;
            }

            Report report = plugin.findReport(reportId);
            // The report can be gone since the GUI was built, for example deleted from another
            // op's GUI; the stale selection is then cleared too.
            if (report == null) {
                player.sendMessage("§cDieser Report existiert nicht mehr.");
                clearSelected(inv);
                updateSelectedInfoNone(inv);
                return;
            }

            // Auswahl speichern
            setSelected(inv, reportId);
            updateSelectedInfo(inv, report.getReported());
            return;
        }

        // Buttons: ban delete close
        if (type.equals("button")) {
            String buttonId = pdc.get(keyReportId, PersistentDataType.STRING);
            if (buttonId == null) return;

            // Close ohne auslesen selected
            if (buttonId.equals("button_close")) {
                // Closed on the next tick, as in refresh.
                plugin.getServer().getScheduler().runTask(plugin, player::closeInventory);
                return;
            }

            // Delete / Ban brauchen Auswahl
            UUID selected = getSelected(inv);
            // Null when no head was clicked since this inventory opened or since the last clear,
            // or when slot 49 lacks the paper.
            if (selected == null) {
                player.sendMessage("§cWähle zuerst einen Report aus (Kopf anklicken).");
                return;
            }

            Report report = plugin.findReport(selected);
            if (report == null) {
                player.sendMessage("§cDer ausgewählte Report existiert nicht mehr.");
                clearSelected(inv);
                updateSelectedInfoNone(inv);
                return;
            }

            switch (buttonId) {
                case "button_ban" -> {
                    // Taken before deleteReport so the name is still at hand; the ban is by this
                    // stored name, not by UUID.
                    String reportedName = report.getReported();

                    // report loeschen
                    plugin.deleteReport(selected);

                    // namentlich bannen
                    BanList banList = plugin.getServer().getBanList(BanList.Type.NAME);
                    // A null expiry date makes the ban permanent; the clicking op's name is
                    // recorded as its source.
                    banList.addBan(reportedName, "§cDu wurdest aufgrund von Reports gebannt!", (Date) null, player.getName());

                    // gebannten Spieler kicken falls online
                    Player reported = plugin.getServer().getPlayer(reportedName);
                    // Only an online player is kicked; an offline one meets the name ban on the
                    // next join.
                    if (reported != null) {
                        reported.kickPlayer("§cDu wurdest gebannt!");
                    }


                    player.sendMessage("§a" + reportedName + " wurde gebannt und der Report gelöscht.");

                    // GUI neu laden
                    refresh(player);
                }

                case "button_delete" -> {
                    // Delete removes only the report, with no ban or kick.
                    plugin.deleteReport(selected);
                    player.sendMessage("§aReport wurde gelöscht.");
                    refresh(player);
                }
            }

            return;
        }
    }

    // Selected Helpers

    private void setSelected(Inventory inv, UUID reportId) {
        // If slot 49 lacks a PAPER item with meta, nothing is stored, and a later Ban or Delete
        // reports that nothing is selected.
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        im.getPersistentDataContainer().set(keySelectedReportId, PersistentDataType.STRING, reportId.toString());
        // getItemMeta returns a copy, so the change takes effect only once it is set back on the
        // item.
        info.setItemMeta(im);
    }

    private UUID getSelected(Inventory inv) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return null;

        // An absent id and a malformed id both give null, which the caller treats as nothing
        // selected.
        String idStr = info.getItemMeta().getPersistentDataContainer().get(keySelectedReportId, PersistentDataType.STRING);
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
        // Removes only the stored id; updateSelectedInfoNone resets the name text separately, and
        // callers run both.
        im.getPersistentDataContainer().remove(keySelectedReportId);
        info.setItemMeta(im);
    }

    private void updateSelectedInfo(Inventory inv, String reportedName) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        // Only the display name changes; the selected id stays in the data container set by
        // setSelected.
        im.setDisplayName("§eAusgewählt: §a" + reportedName);
        info.setItemMeta(im);
    }

    private void updateSelectedInfoNone(Inventory inv) {
        ItemStack info = inv.getItem(49);
        if (info == null || info.getType() != Material.PAPER || !info.hasItemMeta()) return;

        ItemMeta im = info.getItemMeta();
        im.setDisplayName("§eAusgewählt: §cKeiner");
        info.setItemMeta(im);
    }


    /**
     * The GUI is rebuilt from the current report list in a new inventory, so the selection starts
     * at none again. Inside the click event the inventory may not be closed or opened, so this runs
     * on the next tick.
     */
    private void refresh(Player player) {
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            player.closeInventory();
            // A new ReportsCommand builds keys from the same names, so this listener's keys read
            // the rebuilt items.
            new ReportsCommand(plugin).openReportsGui(player);
        });
    }
}
