// Stand-in for Minecraft's ClientLevel (host code, not served by any registry): the client's view of the world, with its clock.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
