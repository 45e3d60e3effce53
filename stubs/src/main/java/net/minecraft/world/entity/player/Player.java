// Stand-in for Minecraft 1.20.1's Player (host API, not rebuilt): inventory, abilities, game mode, food, profile.
package net.minecraft.world.entity.player;

import java.util.List;
import com.mojang.authlib.GameProfile;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.setUUID(gameProfile.getId());
    }

    public Inventory m_150109_() { // getInventory
        return inventory;
    }

    public FoodData m_36324_() { // getFoodData
        return foodData;
    }

    public ItemCooldowns m_36335_() { // getCooldowns
        return cooldowns;
    }

    public GameProfile m_36316_() { // getGameProfile
        return gameProfile;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        this.abilities.update(mode);
    }

    public boolean m_7500_() { // isCreative
        return gameMode == GameType.CREATIVE;
    }

    public HumanoidArm m_5737_() { // getMainArm; the stand-in has no main-hand option, so always the right
        return HumanoidArm.RIGHT;
    }

    public boolean m_7578_() { // isLocalPlayer
        return false;
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { // playNotifySound
        // Sounds are accepted and ignored.
    }

    // Throws the stack from the eyes in the look direction; the item can be picked up after 2 seconds.
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
        if (stack.m_41619_()) {
            return null;
        }
        Vec3 eye = m_146892_();
        // The toss is the look direction times 0.3 with no random spread, unlike the game's drop,
        // which adds a random angle and strength.
        ItemEntity item = new ItemEntity(m_9236_(), eye.f_82479_, eye.f_82480_ - 0.3, eye.f_82481_, stack);
        item.m_32010_(40);
        item.m_20256_(m_20154_().m_82490_(0.3));
        // The entity joins the level here, while in the game the player's drop only builds it and
        // the server player then adds it.
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        inventory.tick();
        cooldowns.tick();
    }

    // Creative players take no damage.
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Every damage source is refused, unlike the game, where sources tagged to bypass
        // invulnerability, such as the void, still hurt an invulnerable player.
        if (abilities.invulnerable) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public Iterable<ItemStack> m_6168_() { // getArmorSlots
        return List.copyOf(inventory.armor);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
        }
    }
}
