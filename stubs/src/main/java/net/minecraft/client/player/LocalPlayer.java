// Stand-in for Minecraft 1.20.1's LocalPlayer (host API, not rebuilt): the client's player, moved from key input, mirrored to and from the server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    // The server corrects a client that ends more than this far (squared) from where it moved.
    private static final double MOVED_WRONGLY_SQR = 0.0625;

    private final Minecraft minecraft;

    // This tick's input, as the keyboard gave it: -1..1 forward and left, jump, sneak, sprint.
    private float forwardImpulse;
    private float leftImpulse;
    private boolean jumping;
    private boolean shiftKeyDown;
    private boolean sprintKeyDown;

    // Where this player stood after its last report to the server.
    private double sentX;
    private double sentY;
    private double sentZ;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, Player serverPlayer) {
        super(level, serverPlayer.m_36316_());
        this.minecraft = minecraft;
        // The same entity id as on the server, as the spawn packet gives it.
        setId(serverPlayer.m_19879_());
        m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        rememberSent();
        receiveFromServer(serverPlayer);
    }

    @Override
    public boolean m_7578_() { // isLocalPlayer
        return true;
    }

    // The client shows the message itself: the action bar or the chat.
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    // The client never applies damage; the server does.
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        return false;
    }

    // ---- host: one client tick of movement ----

    // Reads the movement keys, then moves as a living entity does (jump, travel with collision,
    // gravity and drag) at the player's walking speed, 0.1 (0.13 sprinting).
    public void clientTick() {
        baseTick();
        readInput();
        setShiftKeyDown(shiftKeyDown);
        setSprinting(sprintKeyDown && forwardImpulse > 0.0F && !shiftKeyDown);
        setMovementInput(leftImpulse, forwardImpulse);
        setJumping(jumping);
        setSpeed(m_20142_() ? 0.13F : 0.1F);
        aiStep();
    }

    private void readInput() {
        Options options = minecraft.f_91066_;
        forwardImpulse = (options.f_92085_.m_90857_() ? 1.0F : 0.0F) - (options.f_92087_.m_90857_() ? 1.0F : 0.0F);
        leftImpulse = (options.f_92086_.m_90857_() ? 1.0F : 0.0F) - (options.f_92088_.m_90857_() ? 1.0F : 0.0F);
        jumping = options.f_92089_.m_90857_();
        shiftKeyDown = options.f_92090_.m_90857_();
        sprintKeyDown = options.f_92091_.m_90857_();
        // A hotbar key selects its slot.
        for (int i = 0; i < options.hotbarKeys.length; i++) {
            if (options.hotbarKeys[i].m_90859_()) {
                m_150109_().f_35977_ = i;
            }
        }
        if (shiftKeyDown) {
            // Sneaking walks at 30%.
            forwardImpulse *= 0.3F;
            leftImpulse *= 0.3F;
        }
    }

    // ---- host: the move packet and what comes back ----

    // Reports this tick's movement to the server player, as the move packet does: the server moves
    // its player by the same amount (so it collides and lands there too) and accepts the client's
    // place unless it ended too far from it, in which case the client is put back.
    public void sendToServer(Player server) {
        double dx = m_20185_() - server.m_20185_();
        double dy = m_20186_() - server.m_20186_();
        double dz = m_20189_() - server.m_20189_();
        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            server.m_6478_(MoverType.PLAYER, new Vec3(dx, dy, dz));
        }
        double ex = m_20185_() - server.m_20185_();
        double ey = m_20186_() - server.m_20186_();
        double ez = m_20189_() - server.m_20189_();
        if (ex * ex + ey * ey + ez * ez > MOVED_WRONGLY_SQR) {
            teleportTo(server);
        } else {
            server.m_6034_(m_20185_(), m_20186_(), m_20189_());
        }
        server.m_146922_(m_146908_());
        server.m_146926_(m_146909_());
        server.m_5616_(m_146908_());
        // The client's on-ground report lands the server player (fall damage on landing).
        server.checkFallDamage(0.0, m_20096_());
        server.m_20256_(m_20184_());
        server.setShiftKeyDown(m_6144_());
        server.setSprinting(m_20142_());
        // The selected hotbar slot, as the carried-item packet sends it.
        server.m_150109_().f_35977_ = m_150109_().f_35977_;
        rememberSent();
    }

    // Takes what the server changed since the last report: a new place (teleport or correction),
    // motion it marked for sending (hurtMarked), its game mode and its held items.
    public void receiveFromServer(Player server) {
        if (server.m_20185_() != sentX || server.m_20186_() != sentY || server.m_20189_() != sentZ) {
            teleportTo(server);
        }
        if (server.f_19864_) {
            m_20256_(server.m_20184_());
            server.f_19864_ = false;
        }
        setGameMode(server.getGameMode());
        m_150109_().f_35977_ = server.m_150109_().f_35977_;
        m_8061_(EquipmentSlot.MAINHAND, server.getItemBySlot(EquipmentSlot.MAINHAND));
        m_8061_(EquipmentSlot.OFFHAND, server.getItemBySlot(EquipmentSlot.OFFHAND));
    }

    // Host: what the server sends this client (ServerGamePacketListenerImpl.setClient): a teleport
    // or a motion of this player applies here, a book opens; other entities are the server's own objects.
    public void handleServerPacket(Packet packet) {
        if (packet instanceof ClientboundTeleportEntityPacket tp && tp.getId() == m_19879_()) {
            m_7678_(tp.getX(), tp.getY(), tp.getZ(), tp.getYRot(), tp.getXRot());
            rememberSent();
        } else if (packet instanceof ClientboundSetEntityMotionPacket motion && motion.getId() == m_19879_()) {
            m_20256_(motion.getMotion());
        } else if (packet instanceof ClientboundOpenBookPacket book) {
            Minecraft.m_91087_().m_91152_(new BookViewScreen(m_21120_(book.getHand())));
        }
    }

    private void teleportTo(Player server) {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        f_19789_ = server.f_19789_;
        rememberSent();
    }

    private void rememberSent() {
        sentX = m_20185_();
        sentY = m_20186_();
        sentZ = m_20189_();
    }
}
