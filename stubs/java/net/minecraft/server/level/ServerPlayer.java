// Stand-in for Minecraft's ServerPlayer (host code, not served by any registry): the server's side of a connected player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, UUID uuid) {
        super(uuid);
        this.server = server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public MinecraftServer getServer() {
        return server;
    }
}
