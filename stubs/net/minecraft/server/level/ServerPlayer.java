package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's ServerPlayer: a player with a dimension, position, rotation and
 * permission level, who receives messages (printed as "NAME <- text") and sees boss bars.
 */
public class ServerPlayer extends Player {
    /** The boss bars this player was added to. */
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    private final GameProfile profile;
    private final int permissionLevel;
    private float yRot, xRot;

    public ServerPlayer(ServerLevel level, GameProfile profile, int permissionLevel) {
        super(profile.getId());
        this.profile = profile;
        this.permissionLevel = permissionLevel;
        moveTo(level, 0, 64, 0);
    }

    public GameProfile getGameProfile() { return profile; }

    public MinecraftServer getServer() { return ((ServerLevel) level()).getServer(); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void sendSystemMessage(Component message) {
        System.out.println(profile.getName() + " <- " + message.getString().replaceAll("§.", ""));
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, permissionLevel); }

    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yaw, float pitch) {
        moveTo(level, x, y, z);
        yRot = yaw;
        xRot = pitch;
    }
}
