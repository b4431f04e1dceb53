/*
 * Builds the op-only report browser: a 54-slot chest whose first 45 slots hold one player head per
 * stored report, and whose bottom row holds Ban, Delete and Close buttons plus an info paper at
 * slot 49. Each item is tagged in its persistent data with a type string and an id. The click
 * listener reads these tags back to decide what a click means, and it recognises this inventory by
 * the GUI title constant.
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
     * Click handling matches views by this exact title, so any other inventory opened with the
     * same title is treated as this GUI.
     */
    public static final String GUI_TITLE = "Reports";

    private final ReportPlugin plugin;
    /**
     * These keys are built from the plugin and fixed names, so the listener's identically
     * constructed keys read and write the same data entries.
     */
    private final NamespacedKey keyType;
    private final NamespacedKey keyReportId;
    private final NamespacedKey keySelectedReportId;

    public ReportsCommand(ReportPlugin plugin) {
        this.plugin = plugin;
        this.keyType = new NamespacedKey(plugin, "rp_type");
        this.keyReportId = new NamespacedKey(plugin, "rp_report_id");
        this.keySelectedReportId = new NamespacedKey(plugin, "rp_selected_report_id");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only Players can use this command.");
            return true;
        }

        Player player = (Player) sender;

        if (!player.isOp()) {
            player.sendMessage("You have no permission to use this command");
            return true;
        }

        openReportsGui(player);
        return true;
    }

    public void openReportsGui(Player player) {
        List<Report> reports = plugin.getReports();

        Inventory inv = Bukkit.createInventory(null, 54, GUI_TITLE);

        // Only the first 45 reports fit above the button row; any further reports stay hidden
        // until earlier ones are removed.
        for (int i = 0; i < reports.size() && i < 45; i++) {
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

            meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "report_item");
            // The report's UUID, stored as text, is what a head click parses back to look the
            // report up.
            meta.getPersistentDataContainer().set(keyReportId, PersistentDataType.STRING, report.getId().toString());

            head.setItemMeta(meta);
            inv.setItem(i, head);
        }

        // Buttons
        inv.setItem(45, makeButton(Material.RED_WOOL, "§cBan (selected)", "button_ban"));
        // Slots 46, 48, 50, 51 and 52 stay empty.
        inv.setItem(47, makeButton(Material.BARRIER, "§cDelete (selected)", "button_delete"));
        inv.setItem(53, makeButton(Material.REDSTONE, "§cClose", "button_close"));

        // Selected info (placeholder)
        inv.setItem(49, makeInfoItem("§eSelected: §cNone"));

        player.openInventory(inv);
    }

    private ItemStack makeButton(Material mat, String name, String buttonId) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);

        // Keeps attribute lines out of the button tooltip.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "button");
        // Buttons reuse the report-id key to carry their button id; only the "button" type tag
        // keeps the listener from parsing it as a UUID.
        meta.getPersistentDataContainer().set(keyReportId, PersistentDataType.STRING, buttonId);

        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeInfoItem(String name) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.getPersistentDataContainer().set(keyType, PersistentDataType.STRING, "info");
        item.setItemMeta(meta);
        return item;
    }
}
