// Stand-in for Minecraft 1.20.1's SoundEvents (host API, not rebuilt): the vanilla sounds the mod plays, with their ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the sounds listed here exist, each registered when the class first loads, while the game's
 * class declares many more.
 */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = register("block.anvil.land"); // ANVIL_LAND
    public static final SoundEvent f_144071_ = register("block.azalea.place"); // AZALEA_PLACE
    public static final SoundEvent f_11678_ = register("item.armor.equip_leather"); // ARMOR_EQUIP_LEATHER
    public static final SoundEvent f_11679_ = register("item.armor.equip_netherite"); // ARMOR_EQUIP_NETHERITE
    public static final SoundEvent f_11736_ = register("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11737_ = register("block.beacon.ambient"); // BEACON_AMBIENT
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate"); // BEACON_DEACTIVATE
    public static final SoundEvent f_11739_ = register("block.beacon.power_select"); // BEACON_POWER_SELECT
    public static final SoundEvent f_11776_ = register("block.bubble_column.whirlpool_ambient"); // BUBBLE_COLUMN_WHIRLPOOL_AMBIENT
    public static final SoundEvent f_11777_ = register("block.bubble_column.whirlpool_inside"); // BUBBLE_COLUMN_WHIRLPOOL_INSIDE
    public static final SoundEvent f_144108_ = register("block.deepslate.break"); // DEEPSLATE_BREAK
    public static final SoundEvent f_144111_ = register("block.deepslate.place"); // DEEPSLATE_PLACE
    public static final SoundEvent f_11936_ = register("block.fire.ambient"); // FIRE_AMBIENT
    public static final SoundEvent f_11983_ = register("block.glass.break"); // GLASS_BREAK
    public static final SoundEvent f_11988_ = register("block.grass.break"); // GRASS_BREAK
    public static final SoundEvent f_11993_ = register("block.gravel.break"); // GRAVEL_BREAK
    public static final SoundEvent f_215708_ = register("block.mud.break"); // MUD_BREAK
    public static final SoundEvent f_215710_ = register("block.mud.hit"); // MUD_HIT
    public static final SoundEvent f_215711_ = register("block.mud.place"); // MUD_PLACE
    public static final SoundEvent f_12287_ = register("block.portal.travel"); // PORTAL_TRAVEL
    public static final SoundEvent f_144206_ = register("block.rooted_dirt.break"); // ROOTED_DIRT_BREAK
    public static final SoundEvent f_144209_ = register("block.rooted_dirt.place"); // ROOTED_DIRT_PLACE
    public static final SoundEvent f_215750_ = register("block.sculk_shrieker.shriek"); // SCULK_SHRIEKER_SHRIEK
    public static final SoundEvent f_12442_ = register("block.stone.break"); // STONE_BREAK
    public static final SoundEvent f_12447_ = register("block.stone.place"); // STONE_PLACE
    public static final SoundEvent f_12630_ = register("block.wood.break"); // WOOD_BREAK
    public static final SoundEvent f_12635_ = register("block.wood.place"); // WOOD_PLACE
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot"); // BLAZE_SHOOT
    public static final SoundEvent f_11893_ = register("entity.ender_dragon.flap"); // ENDER_DRAGON_FLAP
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl"); // ENDER_DRAGON_GROWL
    public static final SoundEvent f_11896_ = register("entity.ender_dragon.shoot"); // ENDER_DRAGON_SHOOT
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport"); // ENDERMAN_TELEPORT
    public static final SoundEvent f_11913_ = register("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11917_ = register("entity.generic.splash"); // GENERIC_SPLASH
    public static final SoundEvent f_12049_ = register("entity.illusioner.cast_spell"); // ILLUSIONER_CAST_SPELL
    public static final SoundEvent f_12057_ = register("entity.iron_golem.attack"); // IRON_GOLEM_ATTACK
    public static final SoundEvent f_12089_ = register("entity.lightning_bolt.impact"); // LIGHTNING_BOLT_IMPACT
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final SoundEvent f_12230_ = register("entity.phantom.flap"); // PHANTOM_FLAP
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit"); // PLAYER_ATTACK_CRIT
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep"); // PLAYER_ATTACK_SWEEP
    public static final SoundEvent f_12324_ = register("entity.player.hurt_drown"); // PLAYER_HURT_DROWN
    public static final SoundEvent f_12275_ = register("entity.player.levelup"); // PLAYER_LEVELUP
    public static final SoundEvent f_12278_ = register("entity.player.splash.high_speed"); // PLAYER_SPLASH_HIGH_SPEED
    public static final SoundEvent f_12507_ = register("entity.villager.no"); // VILLAGER_NO
    public static final SoundEvent f_12509_ = register("entity.villager.yes"); // VILLAGER_YES
    public static final SoundEvent f_215778_ = register("entity.warden.attack_impact"); // WARDEN_ATTACK_IMPACT
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom"); // WARDEN_SONIC_BOOM
    public static final SoundEvent f_215772_ = register("entity.warden.sonic_charge"); // WARDEN_SONIC_CHARGE
    public static final SoundEvent f_12558_ = register("entity.wither.shoot"); // WITHER_SHOOT
    public static final SoundEvent f_12563_ = register("entity.wither.spawn"); // WITHER_SPAWN
    public static final SoundEvent f_11886_ = register("item.elytra.flying"); // ELYTRA_FLYING
    public static final SoundEvent f_11874_ = register("item.firecharge.use"); // FIRECHARGE_USE
    public static final SoundEvent f_12346_ = register("item.shield.block"); // SHIELD_BLOCK
    public static final SoundEvent f_12514_ = register("item.trident.hit"); // TRIDENT_HIT
    public static final SoundEvent f_12517_ = register("item.trident.riptide_1"); // TRIDENT_RIPTIDE_1
    public static final SoundEvent f_12518_ = register("item.trident.riptide_2"); // TRIDENT_RIPTIDE_2
    public static final SoundEvent f_12519_ = register("item.trident.riptide_3"); // TRIDENT_RIPTIDE_3
    public static final SoundEvent f_12520_ = register("item.trident.throw"); // TRIDENT_THROW
    public static final SoundEvent f_12521_ = register("item.trident.thunder"); // TRIDENT_THUNDER

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        SoundEvent event = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, event);
        return event;
    }
}
