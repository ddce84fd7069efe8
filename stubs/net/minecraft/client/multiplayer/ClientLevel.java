// Stand-in for the client's world (Minecraft is not served here): the mod only asks whether there is one.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
