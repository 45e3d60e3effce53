// Stand-in for Minecraft 1.20.1's ArmorItem (host API, not rebuilt): armor for one slot, equipped on use.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final ArmorMaterial material;
    private final ArmorItem.Type type;
    private final int defense;
    private final float toughness;

    public ArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties.defaultDurability(material.m_266425_(type)));
        this.material = material;
        this.type = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
    }

    public ArmorMaterial m_40401_() { // getMaterial
        return this.material;
    }

    public EquipmentSlot getEquipmentSlot() {
        return this.type.getSlot();
    }

    // Armor points this piece gives while worn.
    public int getDefense() {
        return this.defense;
    }

    public float getToughness() {
        return this.toughness;
    }

    // Right-click puts the piece on when that armor slot is empty.
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        EquipmentSlot slot = getEquipmentSlot();
        // Fails when that slot is already worn, unlike the game, whose armor swaps with the worn
        // piece unless it has Curse of Binding.
        if (!player.getItemBySlot(slot).m_41619_()) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_8061_(slot, stack.m_41777_());
        stack.m_41764_(0);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD),
        CHESTPLATE(EquipmentSlot.CHEST),
        LEGGINGS(EquipmentSlot.LEGS),
        BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) {
            this.slot = slot;
        }

        public EquipmentSlot getSlot() {
            return this.slot;
        }
    }
}
