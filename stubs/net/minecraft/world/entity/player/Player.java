package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's Player. */
public abstract class Player extends LivingEntity {
    /**
     * Takes only an id, unlike Minecraft.
     */
    protected Player(UUID uuid) { super(uuid); }
}
