// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private final Server server;
    private final boolean op;
    private InventoryView openInventory;

    public Player(Server server, String name, boolean op) {
        super(name);
        this.server = server;
        this.op = op;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + message);
    }

    public void kickPlayer(String message) {
        server.print(getName() + " was kicked: " + message);
        closeInventory();
        server.leave(this);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        return openInventory;
    }

    /**
     * Clears the view without calling any event, whereas Bukkit fires an InventoryCloseEvent.
     */
    @Override
    public void closeInventory() {
        openInventory = null;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
