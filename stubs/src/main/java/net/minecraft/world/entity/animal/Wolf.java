// Stand-in for Minecraft 1.20.1's Wolf (host, not rebuilt): a wolf that wanders, and that a bone tames to a player one time in three.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected AttributeSupplier.Builder createDefaultAttributes() {
        return super.createDefaultAttributes().m_22268_(Attributes.f_22276_, 8.0).m_22268_(Attributes.f_22279_, 0.3);
    }

    @Override
    protected void m_8099_() { // registerGoals
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    // A bone offered to a wild wolf is eaten (kept in creative); one time in three the wolf takes the player as
    // its owner and grows to 20 health.
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
        ItemStack held = player.m_21120_(hand);
        if (m_21824_() || !held.m_150930_(Items.f_42500_)) {
            return InteractionResult.PASS;
        }
        if (!player.m_7500_()) {
            held.m_41774_(1);
        }
        if (f_19796_.m_188503_(3) == 0) {
            owner = player.m_20148_();
            m_21051_(Attributes.f_22276_).m_22100_(20.0);
            m_21153_(20.0F);
        }
        return InteractionResult.SUCCESS;
    }
}
