// Stand-in for a living entity (Minecraft is not served here): a plain one is a mount; alive while it has health.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private boolean fallFlying;

    public boolean isAlive() {
        return health > 0.0F;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }
}
