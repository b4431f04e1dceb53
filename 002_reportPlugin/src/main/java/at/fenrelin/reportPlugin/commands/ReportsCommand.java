/*
 * Builds a 54-slot staff GUI that lists stored reports as player heads, adds Ban, Delete, Info and
 * Close items in the bottom row, and opens it for an op sender. Each item is tagged in its
 * persistent data container with a role under rp_type and an id under rp_report_id. The click
 * listener finds this window by its title and acts on those tags, keeping the current selection on
 * the paper item in slot 49.
 */
package at.fenrelin.reportPlugin.commands;

import at.fenrelin.reportPlugin.ReportPlugin;
import at.fenrelin.reportPlugin.models.Report;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

public class ReportsCommand implements CommandExecutor {

    /**
     * Read by the click listener, which treats any open view with exactly this title as this GUI.
     */
    public static final String GUI_TITLE = "Reports";

    private final ReportPlugin plugin;
    private final NamespacedKey keyType;
    /**
     * Holds the report UUID on head items and the button id, such as button_close, on buttons; the
     * rp_type tag tells which.
     */
    private final NamespacedKey keyReportId;
    private final NamespacedKey keySelectedReportId;

    public ReportsCommand(ReportPlugin plugin) {
        this.plugin = plugin;
        // These key names must equal the ones the listener builds, since a key is the plugin
        // namespace plus this string and the listener reads tags by the same keys.
        this.keyType = new NamespacedKey(plugin, "rp_type");
        this.keyReportId = new NamespacedKey(plugin, "rp_report_id");
        this.keySelectedReportId = new NamespacedKey(plugin, "rp_selected_report_id");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only Players can use this command.");
            return true;
        }

        // Nicht-OP User
        if (!player.isOp()) {
            player.sendMessage("You have no permission to use this command");
            return true;
        }

        openReportsGui(player);
        return true;
    }

    public void openReportsGui(Player player) {
        List<Report> reports = plugin.getReports();

        // 54 Slots king size chest
        Inventory inv = Bukkit.createInventory(null, 54, GUI_TITLE);

        // maximal 45 Report-Items
        for (int i = 0; i < reports.size() && i < 45; i++) {
            // The loop stops at 45, so heads fill slots 0 to 44 only; with 50 reports, the last 5
            // in list order get no head until earlier ones are removed.
            Report report = reports.get(i);

            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();

            meta.setOwningPlayer(Bukkit.getOfflinePlayer(report.getReported()));
            meta.setDisplayName("§e" + report.getReported());

            meta.setLore(Arrays.asList(
                    "§7Reported by: §f" + report.getReporter(),
                    "§7Reason: §f" + report.getReason(),
                    "§7Time: §f" + report.getTimestamp(),
                    "",
                    "§aLeftclick: Select this report"
            ));

            // report_item und reportid saven
            meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "report_item");
            // Stored as text; the listener turns it back into a UUID with UUID.fromString.
            meta.getPersistentDataContainer().set(keyReportId, PersistentDataType.STRING, report.getId().toString());

            head.setItemMeta(meta);
            // Slot index equals list index, so head order follows the order of
            // plugin.getReports().
            inv.setItem(i, head);
        }

        // bottom row -> 45-53
        // ban delete info close

        // ban
        inv.setItem(45, makeButton(Material.RED_WOOL, "§cBan", "button_ban"));

        // delete
        inv.setItem(47, makeButton(Material.BARRIER, "§cDelete", "button_delete"));

        // info
        inv.setItem(49, makeInfoItem("§eSelected: §cNone"));

        // close
        inv.setItem(53, makeButton(Material.REDSTONE, "§cClose", "button_close"));

        // Slot 49 must hold the paper item, since the listener's selection helpers look only at a
        // PAPER item with meta in that slot.
        player.openInventory(inv);
    }

    /**
     * Buttons carry rp_type "button" and reuse the report-id key for their id, which the listener
     * switches on.
     */
    private ItemStack makeButton(Material mat, String name, String buttonId) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "button");
        meta.getPersistentDataContainer().set(keyReportId, PersistentDataType.STRING, buttonId);

        item.setItemMeta(meta);
        return item;
    }


    /**
     * The paper gets rp_type "info", which the listener matches to no action, so clicking it does
     * nothing; the listener later rewrites its display name to show the selection.
     */
    private ItemStack makeInfoItem(String name) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "info");
        item.setItemMeta(meta);
        return item;
    }
}
