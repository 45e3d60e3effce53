// Stand-in for Minecraft 1.20.1's ItemStack (host API, not rebuilt): an item, a count, a tag, a custom name.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null); // EMPTY

    private final Item item;
    private int count;
    private CompoundTag tag;
    /**
     * Vanilla keeps a custom name inside the tag, under display/Name; this stub stores it in its
     * own field, so copyWithCount copies it and isSameItemSameTags compares it on its own.
     */
    private Component hoverName;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = item == null ? 0 : count;
    }

    public boolean m_41619_() { // isEmpty
        return this == f_41583_ || this.item == null || this.item == Items.f_41852_ || this.count <= 0;
    }

    public Item m_41720_() { // getItem
        return m_41619_() ? Items.f_41852_ : this.item;
    }

    public boolean m_150930_(Item item) { // is
        return m_41720_() == item;
    }

    public int m_41613_() { // getCount
        return m_41619_() ? 0 : this.count;
    }

    public void m_41764_(int count) { // setCount
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void m_41769_(int amount) { // grow
        m_41764_(this.count + amount);
    }

    public void m_41774_(int amount) { // shrink
        m_41769_(-amount);
    }

    // Takes up to amount off this stack into a new stack.
    public ItemStack m_41620_(int amount) { // split
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) {
            return f_41583_;
        }
        return m_255036_(this.count);
    }

    public ItemStack m_255036_(int count) { // copyWithCount
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(this.item, count);
        copy.tag = this.tag == null ? null : this.tag.m_6426_();
        copy.hoverName = this.hoverName;
        return copy;
    }

    public int m_41741_() { // getMaxStackSize
        return m_41720_().m_41459_();
    }

    public boolean m_41782_() { // hasTag
        return this.tag != null;
    }

    public CompoundTag m_41783_() { // getTag
        return this.tag;
    }

    public CompoundTag m_41784_() { // getOrCreateTag
        if (this == f_41583_) {
            // The shared empty stack keeps no tag.
            return new CompoundTag();
        }
        if (this.tag == null) {
            this.tag = new CompoundTag();
        }
        return this.tag;
    }

    public ItemStack m_41714_(Component name) { // setHoverName
        if (this != f_41583_) {
            this.hoverName = name;
        }
        return this;
    }

    public boolean m_41788_() { // hasCustomHoverName
        return this.hoverName != null;
    }

    public Component m_41786_() { // getHoverName
        return this.hoverName != null ? this.hoverName : m_41720_().m_7626_(this);
    }

    public boolean m_41793_() { // isEnchanted
        // Vanilla also requires the Enchantments list to be non-empty; here the key being present
        // is enough.
        return this.tag != null && this.tag.m_128441_("Enchantments");
    }

    public int m_41773_() { // getDamageValue
        return this.tag == null ? 0 : this.tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) { // setDamageValue
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() { // getMaxDamage
        return m_41720_().m_41462_();
    }

    public boolean m_41763_() { // isDamageableItem
        return !m_41619_() && m_41776_() > 0 && (this.tag == null || !this.tag.m_128471_("Unbreakable"));
    }

    // Wear from use; the stack breaks (count - 1) when the damage reaches the item's durability.
    public void hurtAndBreak(int amount, LivingEntity entity) {
        // Unlike vanilla, this skips the Unbreaking roll, the client-side check and the on-break
        // callback; it breaks as soon as the new damage reaches the maximum.
        if (!m_41763_() || (entity instanceof Player player && player.m_7500_())) {
            return;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        if (damage >= m_41776_()) {
            m_41774_(1);
            m_41721_(0);
        }
    }

    // The item's hooks, as the game calls them.
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { // use
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult m_41661_(UseOnContext context) { // useOn
        return m_41720_().m_6225_(context);
    }

    public void m_41666_(Level level, Entity entity, int slot, boolean selected) { // inventoryTick
        if (!m_41619_()) {
            m_41720_().m_6883_(this, level, entity, slot, selected);
        }
    }

    public void m_41731_(Level level, LivingEntity entity, int remainingUseDuration) { // onUseTick
        m_41720_().m_5929_(level, entity, this, remainingUseDuration);
    }

    public ItemStack m_41671_(Level level, LivingEntity entity) { // finishUsingItem
        return m_41720_().m_5922_(this, level, entity);
    }

    public void m_41674_(Level level, LivingEntity entity, int timeLeft) { // releaseUsing
        m_41720_().m_5551_(this, level, entity, timeLeft);
    }

    public boolean m_41640_(LivingEntity target, Player attacker) { // hurtEnemy
        return m_41720_().m_7579_(this, target, attacker);
    }

    public int m_41779_() { // getUseDuration
        return m_41720_().m_8105_(this);
    }

    // Vanilla tooltip lines (the name); the host then posts ItemTooltipEvent with this list.
    public List<Component> getTooltipLines(Player player) {
        // Vanilla takes a TooltipFlag and adds lore, enchantment and attribute lines; this stub
        // adds only the name.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        return lines;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag) && Objects.equals(a.hoverName, b.hoverName);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
