// Stand-in for Minecraft 1.20.1's ParticleTypes (host API, not rebuilt): the vanilla particle kinds the mod names.
package net.minecraft.core.particles;

/**
 * Each constant here is a bare object holding only its id; vanilla enters every one into the
 * particle registry, with a codec for its options.
 */
public final class ParticleTypes {
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("minecraft:ash"); // ASH
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("minecraft:bubble"); // BUBBLE
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop"); // BUBBLE_POP
    public static final SimpleParticleType f_123777_ = new SimpleParticleType("minecraft:campfire_cosy_smoke"); // CAMPFIRE_COSY_SMOKE
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud"); // CLOUD
    public static final SimpleParticleType f_123749_ = new SimpleParticleType("minecraft:composter"); // COMPOSTER
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("minecraft:crimson_spore"); // CRIMSON_SPORE
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit"); // CRIT
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:dragon_breath"); // DRAGON_BREATH
    public static final SimpleParticleType f_123803_ = new SimpleParticleType("minecraft:dripping_water"); // DRIPPING_WATER
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:electric_spark"); // ELECTRIC_SPARK
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:enchant"); // ENCHANT
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod"); // END_ROD
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:explosion"); // EXPLOSION
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame"); // FLAME
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:flash"); // FLASH
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager"); // HAPPY_VILLAGER
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke"); // LARGE_SMOKE
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:lava"); // LAVA
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof"); // POOF
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:portal"); // PORTAL
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:reverse_portal"); // REVERSE_PORTAL
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("minecraft:sculk_soul"); // SCULK_SOUL
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("minecraft:small_flame"); // SMALL_FLAME
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke"); // SMOKE
    public static final SimpleParticleType f_235902_ = new SimpleParticleType("minecraft:sonic_boom"); // SONIC_BOOM
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:soul"); // SOUL
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("minecraft:soul_fire_flame"); // SOUL_FIRE_FLAME
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("minecraft:splash"); // SPLASH
    public static final SimpleParticleType f_123765_ = new SimpleParticleType("minecraft:squid_ink"); // SQUID_INK
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("minecraft:sweep_attack"); // SWEEP_ATTACK
    public static final SimpleParticleType f_123771_ = new SimpleParticleType("minecraft:witch"); // WITCH
    /**
     * Vanilla's BLOCK kind can read its block-state options from commands and packets; this one
     * carries only its id.
     */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block") { // BLOCK
    };

    private ParticleTypes() {
    }
}
