// Stand-in for Minecraft 1.20.1's LocalPlayer (host API, not rebuilt): the client's player, moved from key input, mirrored to and from the server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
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
    public float forwardImpulse;
    public float leftImpulse;
    public boolean jumping;
    public boolean shiftKeyDown;
    public boolean sprintKeyDown;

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
    @Override
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    // The client never applies damage; the server does and its health is mirrored here.
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        return false;
    }

    // ---- host: one client tick of movement ----

    // Reads the movement keys, then moves as the game's player travel does: walking speed 0.1 on
    // the ground (0.13 sprinting), 0.02 in the air, jumps of 0.42, gravity 0.08, drag 0.98 and
    // ground friction 0.6 * 0.91; in water 0.02 acceleration, gravity 0.02 and drag 0.8.
    public void clientTick() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19790_ = f_19854_;
        f_19791_ = f_19855_;
        f_19792_ = f_19856_;
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        f_19797_++;

        readInput();
        setShiftKeyDown(shiftKeyDown);
        setSprinting(sprintKeyDown && forwardImpulse > 0.0F && !shiftKeyDown);

        boolean inWater = isInWater();
        Vec3 motion = m_20184_();
        if (jumping) {
            if (inWater) {
                motion = motion.m_82520_(0.0, 0.04, 0.0);
            } else if (m_20096_()) {
                motion = new Vec3(motion.f_82479_, 0.42, motion.f_82481_);
                if (m_20142_()) {
                    double yaw = Math.toRadians(m_146908_());
                    motion = motion.m_82520_(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2);
                }
            }
        }

        float speed = inWater ? 0.02F : m_20096_() ? (m_20142_() ? 0.13F : 0.1F) : (m_20142_() ? 0.026F : 0.02F);
        motion = motion.m_82549_(inputVector(speed));
        m_20256_(motion);
        m_6478_(MoverType.SELF, m_20184_());

        Vec3 after = m_20184_();
        if (inWater) {
            m_20334_(after.f_82479_ * 0.8, after.f_82480_ * 0.8 - 0.02, after.f_82481_ * 0.8);
        } else {
            double friction = m_20096_() ? 0.6 * 0.91 : 0.91;
            double dy = isNoGravity() ? after.f_82480_ * 0.98 : (after.f_82480_ - 0.08) * 0.98;
            m_20334_(after.f_82479_ * friction, dy, after.f_82481_ * friction);
        }
    }

    private void readInput() {
        Options options = minecraft.f_91066_;
        forwardImpulse = (options.f_92085_.m_90857_() ? 1.0F : 0.0F) - (options.f_92087_.m_90857_() ? 1.0F : 0.0F);
        leftImpulse = (options.f_92086_.m_90857_() ? 1.0F : 0.0F) - (options.f_92088_.m_90857_() ? 1.0F : 0.0F);
        jumping = options.f_92089_.m_90857_();
        shiftKeyDown = options.f_92090_.m_90857_();
        sprintKeyDown = options.f_92091_.m_90857_();
        if (shiftKeyDown) {
            // Sneaking walks at 30%.
            forwardImpulse *= 0.3F;
            leftImpulse *= 0.3F;
        }
    }

    // The input turned to the facing: forward is +z at yaw 0, left is +x.
    private Vec3 inputVector(float speed) {
        double length = forwardImpulse * forwardImpulse + leftImpulse * leftImpulse;
        if (length < 1.0E-7) {
            return Vec3.f_82478_;
        }
        double scale = speed / Math.max(1.0, Math.sqrt(length));
        double strafe = leftImpulse * scale;
        double forward = forwardImpulse * scale;
        double yaw = Math.toRadians(m_146908_());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        return new Vec3(strafe * cos - forward * sin, 0.0, forward * cos + strafe * sin);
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
        server.m_6853_(m_20096_());
        server.m_20256_(m_20184_());
        server.setShiftKeyDown(m_6144_());
        server.setSprinting(m_20142_());
        rememberSent();
    }

    // Takes what the server changed since the last report: a new place (teleport or correction),
    // motion it marked for sending (hurtMarked), and its game mode, health and held items.
    public void receiveFromServer(Player server) {
        if (server.m_20185_() != sentX || server.m_20186_() != sentY || server.m_20189_() != sentZ) {
            teleportTo(server);
        }
        if (server.f_19864_) {
            m_20256_(server.m_20184_());
            server.f_19864_ = false;
        }
        setGameMode(server.getGameMode());
        m_21153_(server.m_21223_());
        m_8061_(EquipmentSlot.MAINHAND, server.getItemBySlot(EquipmentSlot.MAINHAND));
        m_8061_(EquipmentSlot.OFFHAND, server.getItemBySlot(EquipmentSlot.OFFHAND));
    }

    // Host: the client side of the entity-motion packet for this player.
    public void lerpMotion(double x, double y, double z) {
        m_20334_(x, y, z);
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
