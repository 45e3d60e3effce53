// Stand-in for Minecraft 1.20.1's PlayerModel (host API, not rebuilt): the humanoid model with wide or slim arms.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {

    // The arm width comes with the baked part tree.
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
