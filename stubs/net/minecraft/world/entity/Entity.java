// Stand-in for a game entity (Minecraft is not served here): a plain one is a boat or minecart to ride.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private Entity vehicle;
    private boolean onGround;
    private boolean inWater;
    private boolean inLava;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    /**
     * Just sets the vehicle, with no checks and no passenger list, unlike the game, where this
     * returns whether riding was allowed.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    public void setInLava(boolean inLava) {
        this.inLava = inLava;
    }
}
