/*
 * Holds a fixed catalog of technique definitions as immutable records and offers two lookups over
 * it: one by id string and one by release group. Every entry is a static final constant built once
 * when the class loads, so both lookups hand back the same shared record instances. getById maps
 * an id to its one constant through a string switch, while getJutsusForRelease builds a fresh
 * ordered array of the constants for one group. Adding a technique means declaring the constant
 * and also adding it to both the switch and the matching group array, or one of the lookups will
 * not find it.
 */
package com.example.examplemod;

/**
 * There is no instance state: every member is static, so callers reach the catalog through the
 * class name and nothing has to be set up first.
 */
public class JutsuData {

    /**
     * Every component is positional, so constructors must receive values in exactly this order.
     * Swapping two int arguments, such as damage and requiredLevel, still compiles and silently
     * yields a wrong entry. As a record, its equality and hash code compare all fourteen
     * components, and no component can be reassigned after construction. requiredMangekyo is the
     * only component that the shorter constructor does not take.
     */
    public record Jutsu(String id, String name, String release, String rank, int chakraCost, int damage, int requiredLevel, int requiredReleaseSkill, int skillGain, int cooldownTicks, String type, String element, String description, String requiredMangekyo) {
        /**
         * Most entries use this thirteen-argument form. It delegates to the canonical constructor
         * and supplies requiredMangekyo itself, so callers that do not set that component never
         * pass it.
         */
        public Jutsu(String id, String name, String release, String rank, int chakraCost, int damage, int requiredLevel, int requiredReleaseSkill, int skillGain, int cooldownTicks, String type, String element, String description) {
            // A record's non-canonical constructor must delegate as its first statement. An empty
            // string is passed rather than null, so code reading requiredMangekyo on these entries
            // always gets a non-null String.
            this(id, name, release, rank, chakraCost, damage, requiredLevel, requiredReleaseSkill, skillGain, cooldownTicks, type, element, description, "");
        }
    }

    // --- Lightning Release ---
    public static final Jutsu FALSE_DARKNESS = new Jutsu("false_darkness", "Lightning Release: False Darkness", "Lightning", "B", 45, 14, 10, 0, 1, 100, "Ninjutsu", "Lightning", "The user emits lightning in the shape of a spear.");
    /**
     * The positional arguments of this entry are chakraCost 65, damage 18, requiredLevel 20,
     * requiredReleaseSkill 75, skillGain 2 and cooldownTicks 160. The first entry of each
     * elemental group, like the one above, has requiredReleaseSkill 0, while every later entry in
     * those groups needs a positive value.
     */
    public static final Jutsu CHIDORI = new Jutsu("chidori", "Chidori", "Lightning", "A", 65, 18, 20, 75, 2, 160, "Ninjutsu", "Lightning", "The user channels lightning chakra into their hand and rushes forward.");
    public static final Jutsu KIRIN = new Jutsu("kirin", "Lightning Release: Kirin", "Lightning", "S", 120, 30, 35, 150, 5, 400, "Ninjutsu", "Lightning", "The user calls down a massive lightning strike from the sky.");
    /**
     * This entry holds the highest values in the lightning group: rank "SS", chakraCost 250,
     * damage 95, requiredLevel 60 and cooldownTicks 1000. Its damage of 95 is also the largest in
     * the whole catalog.
     */
    public static final Jutsu INDRAS_ARROW = new Jutsu("indras_arrow", "Lightning Release: Indra's Arrow", "Lightning", "SS", 250, 95, 60, 350, 10, 1000, "Ninjutsu", "Lightning", "The user forms an overwhelming lightning arrow that devastates everything in its path.");
    /**
     * This entry is declared after INDRAS_ARROW, but its requiredLevel of 28 places it third in
     * the lightning array, between CHIDORI and KIRIN. Declaration order plays no part in either
     * lookup.
     */
    public static final Jutsu THUNDERCLAP_FIELD = new Jutsu("thunderclap_field", "Lightning Release: Electromagnetic Murder", "Lightning", "A", 80, 24, 28, 110, 3, 220, "Ninjutsu", "Lightning", "The user releases branching lightning streams that bind and shock the target.");
    public static final Jutsu LIGHTNING_ARMOR_DISCHARGE = new Jutsu("lightning_armor_discharge", "Lightning Release: Lightning Armor Discharge", "Lightning", "S", 105, 36, 48, 210, 5, 360, "Ninjutsu", "Lightning", "The user overcharges their body with lightning, gaining speed and shocking nearby enemies.");

    // --- Fire Release ---
    public static final Jutsu FIREBALL = new Jutsu("fireball", "Fire Release: Great Fireball", "Fire", "B", 45, 13, 10, 0, 1, 100, "Ninjutsu", "Fire", "The user exhales a focused fireball that burns enemies in front of them.");
    public static final Jutsu PHOENIX_FLOWER = new Jutsu("phoenix_flower", "Fire Release: Phoenix Flower", "Fire", "A", 65, 17, 20, 75, 2, 160, "Ninjutsu", "Fire", "The user releases several fast bursts of flame across a wide area.");
    /**
     * This is the rank "S" fire entry at requiredLevel 35. In the fire array it comes after
     * DRAGON_FLAME_BOMB, at level 28, even though it is declared before it.
     */
    public static final Jutsu MAJESTIC_DESTROYER_FLAME = new Jutsu("majestic_destroyer_flame", "Fire Release: Majestic Destroyer Flame", "Fire", "S", 140, 45, 35, 150, 5, 420, "Ninjutsu", "Fire", "The user unleashes a massive wave of flame that engulfs a large area.");
    public static final Jutsu DRAGON_FLAME_BOMB = new Jutsu("dragon_flame_bomb", "Fire Release: Dragon Flame Bomb", "Fire", "A", 85, 26, 28, 105, 3, 230, "Ninjutsu", "Fire", "The user launches a roaring dragon-shaped flame that explodes on impact.");
    public static final Jutsu GREAT_DRAGON_FIRE_BARRAGE = new Jutsu("great_dragon_fire_barrage", "Fire Release: Great Flame Flower", "Fire", "S", 110, 37, 46, 205, 5, 360, "Ninjutsu", "Fire", "The user forms ash clouds overhead that rain staggered fireballs across a wide battlefield.");

    // --- Water Release ---
    public static final Jutsu WATER_GUNSHOT = new Jutsu("water_gunshot", "Water Style: Water Prison Technique", "Water", "C", 35, 0, 5, 0, 1, 110, "Ninjutsu", "Water", "The user traps the aimed target inside a water bubble, draining chakra over time.");
    public static final Jutsu TORNADO_OF_WATER = new Jutsu("tornado_of_water", "Water Release: Cold Sky Water Attack", "Water", "B", 55, 15, 10, 40, 1, 120, "Ninjutsu", "Water", "The user fires numerous extremely large high-speed jets of water from their mouth.");
    public static final Jutsu WATER_SEVERING_WAVE = new Jutsu("water_severing_wave", "Water Severing Wave", "Water", "A", 70, 22, 20, 85, 2, 180, "Ninjutsu", "Water", "The user releases a high-pressure stream of water that cuts through enemies.");
    public static final Jutsu GREAT_EXPLODING_WATER_COLLIDING_WAVE = new Jutsu("great_exploding_water_colliding_wave", "Water Release: Great Exploding Water Colliding Wave", "Water", "S", 125, 34, 35, 150, 5, 420, "Ninjutsu", "Water", "The user floods the area with a massive crushing wave.");
    public static final Jutsu WATER_DRAGON_BULLET = new Jutsu("water_dragon_bullet", "Water Release: Water Dragon Bullet", "Water", "A", 82, 25, 28, 105, 3, 230, "Ninjutsu", "Water", "The user shapes water into a dragon that crashes into a target and drenches nearby enemies.");
    public static final Jutsu WATER_SHARK_BOMB = new Jutsu("water_shark_bomb", "Water Release: Water Shark Bomb", "Water", "S", 105, 35, 48, 205, 5, 350, "Ninjutsu", "Water", "The user launches a crushing shark-shaped mass of water that slows and blasts enemies back.");

    // --- Wind Release ---
    public static final Jutsu WIND_CUTTER = new Jutsu("wind_cutter", "Wind Release: Wind Cutter", "Wind", "C", 30, 10, 5, 0, 1, 70, "Ninjutsu", "Wind", "The user fires a thin blade of compressed air that slices through a single target.");
    public static final Jutsu GREAT_BREAKTHROUGH = new Jutsu("great_breakthrough", "Wind Release: Great Breakthrough", "Wind", "B", 50, 13, 10, 40, 1, 120, "Ninjutsu", "Wind", "The user releases a wide blast of wind that knocks enemies away.");
    public static final Jutsu VACUUM_SPHERE_BARRAGE = new Jutsu("vacuum_sphere_barrage", "Wind Release: Vacuum Sphere Barrage", "Wind", "A", 75, 20, 20, 85, 2, 180, "Ninjutsu", "Wind", "The user launches several fast vacuum bullets that tear through a cone.");
    /**
     * This entry is declared before SPIRALING_TORNADO, but both the wind array and the switch in
     * getById list it after that entry. Its requiredLevel of 35 sits between SPIRALING_TORNADO at
     * 28 and PRESSURE_MAELSTROM at 46.
     */
    public static final Jutsu RASENSHURIKEN = new Jutsu("rasenshuriken", "Wind Release: Rasenshuriken", "Wind", "S", 140, 42, 35, 150, 5, 440, "Ninjutsu", "Wind", "The user forms a spinning storm of wind chakra that detonates into countless cutting blades.");
    public static final Jutsu SPIRALING_TORNADO = new Jutsu("spiraling_tornado", "Wind Release: Spiraling Tornado", "Wind", "A", 82, 24, 28, 105, 3, 230, "Ninjutsu", "Wind", "The user sends a rotating tornado forward that lifts and shreds enemies.");
    public static final Jutsu PRESSURE_MAELSTROM = new Jutsu("pressure_maelstrom", "Wind Release: Pressure Maelstrom", "Wind", "S", 105, 34, 46, 205, 5, 350, "Ninjutsu", "Wind", "The user erupts a violent wind vortex that lifts enemies and tears through a wide area.");

    // --- Clan Techniques ---
    public static final Jutsu BYAKUGAN = new Jutsu("byakugan", "Hyuga: Byakugan", "Clan", "C", 10, 0, 1, 0, 0, 20, "Dojutsu", "Clan", "Activates the Hyuga dojutsu, revealing nearby enemies and improving Gentle Fist techniques.");
    /**
     * Every clan entry has requiredReleaseSkill 0. BYAKUGAN, declared above, also has damage 0 and
     * skillGain 0, while the other five clan entries have positive values for both.
     */
    public static final Jutsu GENTLE_FIST = new Jutsu("gentle_fist", "Hyuga: Gentle Fist", "Clan", "B", 35, 10, 8, 0, 1, 80, "Taijutsu", "Clan", "A chakra strike that damages and disrupts the target.");
    public static final Jutsu EIGHT_TRIGRAMS_ROTATION = new Jutsu("eight_trigrams_rotation", "Hyuga: Eight Trigrams Palm Rotation", "Clan", "A", 70, 14, 18, 0, 2, 180, "Taijutsu", "Clan", "A defensive spinning chakra burst that knocks enemies away.");
    /**
     * The type component here is "Hiden", against "Taijutsu" above and "Dojutsu" for BYAKUGAN, all
     * under the same "Clan" release. Type and release therefore vary independently and cannot
     * stand in for each other when grouping.
     */
    public static final Jutsu SHADOW_POSSESSION = new Jutsu("shadow_possession", "Nara: Shadow Possession", "Clan", "B", 45, 4, 8, 0, 1, 130, "Hiden", "Clan", "Pins one target in place with the user's shadow.");
    public static final Jutsu SHADOW_STITCHING = new Jutsu("shadow_stitching", "Nara: Shadow Stitching", "Clan", "A", 75, 18, 20, 0, 2, 220, "Hiden", "Clan", "Pierces several enemies with animated shadows.");
    public static final Jutsu SHADOW_NECK_BIND = new Jutsu("shadow_neck_bind", "Nara: Shadow Neck Bind", "Clan", "S", 105, 32, 35, 0, 4, 360, "Hiden", "Clan", "A powerful single-target shadow finisher.");

    // --- Earth Release ---
    public static final Jutsu STONE_SPEAR_BARRAGE = new Jutsu("stone_spear_barrage", "Earth Release: Stone Spear Barrage", "Earth", "B", 45, 13, 10, 0, 1, 110, "Ninjutsu", "Earth", "The user tears jagged stone spears from the ground in a staggered line.");
    public static final Jutsu MUD_PRISON_DOME = new Jutsu("mud_prison_dome", "Earth Release: Mud Prison Dome", "Earth", "A", 70, 16, 22, 70, 2, 190, "Ninjutsu", "Earth", "The user collapses heavy earth around a target, locking them in place.");
    public static final Jutsu TECTONIC_RUPTURE = new Jutsu("tectonic_rupture", "Earth Release: Tectonic Rupture", "Earth", "S", 135, 38, 36, 150, 5, 430, "Ninjutsu", "Earth", "The user forces a jagged fault line through solid ground, knocking enemies upward as cracked earth chunks erupt.");
    public static final Jutsu EARTH_RAMPART_CRUSH = new Jutsu("earth_rampart_crush", "Earth Release: Rampart Crush", "Earth", "A", 82, 25, 28, 105, 3, 230, "Ninjutsu", "Earth", "The user raises a defensive earth rampart for cover and high ground.");
    /**
     * At requiredLevel 50 this is the highest-level earth entry, and it comes last in the earth
     * array.
     */
    public static final Jutsu MOUNTAIN_FIST = new Jutsu("mountain_fist", "Earth Release: Mountain Fist", "Earth", "S", 110, 36, 50, 215, 5, 370, "Ninjutsu", "Earth", "The user drives a massive stone impact through the ground, launching and crushing enemies.");

    // --- Wood Release ---
    public static final Jutsu DEEP_FOREST_EMERGENCE = new Jutsu("deep_forest_emergence", "Wood Release: Deep Forest Emergence", "Wood", "B", 55, 12, 12, 0, 1, 130, "Ninjutsu", "Wood", "Roots surge from the ground in a wide forest bloom, snaring enemies.");
    public static final Jutsu WOOD_DRAGON_BIND = new Jutsu("wood_dragon_bind", "Wood Release: Wood Dragon Bind", "Wood", "A", 85, 24, 26, 80, 2, 220, "Ninjutsu", "Wood", "A twisting wooden dragon coils around a target and crushes their chakra flow.");
    /**
     * Its cooldownTicks of 480 is the longest among the wood entries. Its requiredLevel of 38
     * still places it fourth in the wood array, before GREAT_FOREST_BIND at 52.
     */
    public static final Jutsu VERDANT_SANCTUARY = new Jutsu("verdant_sanctuary", "Wood Release: Verdant Sanctuary", "Wood", "S", 130, 22, 38, 160, 5, 480, "Ninjutsu", "Wood", "The user raises a living sanctuary that heals allies while roots punish enemies.");
    public static final Jutsu WOOD_SPIKE_FOREST = new Jutsu("wood_spike_forest", "Wood Release: Wood Spike Forest", "Wood", "A", 88, 27, 30, 115, 3, 250, "Ninjutsu", "Wood", "The user erupts a field of sharpened roots beneath enemies in front of them.");
    public static final Jutsu GREAT_FOREST_BIND = new Jutsu("great_forest_bind", "Wood Release: Great Forest Bind", "Wood", "S", 112, 34, 52, 220, 5, 380, "Ninjutsu", "Wood", "The user grows a dense binding forest that crushes enemies and drains their movement.");

    // --- Sharingan/Mangekyo ---
    public static final Jutsu NIGHTMARE_REALM = new Jutsu("nightmare_realm", "Mangekyo Sharingan: Tsukuyomi", "Sharingan", "S", 90, 10, 30, 0, 0, 300, "Genjutsu", "Sharingan", "Crushes the target's senses inside a terrifying Mangekyo illusion.", "Itachi");
    public static final Jutsu AMATERASU = new Jutsu("amaterasu", "Mangekyo Sharingan: Amaterasu", "Sharingan", "S", 105, 24, 35, 0, 0, 340, "Ninjutsu", "Sharingan", "Ignites the target with black flames that refuse to die.", "Sasuke");
    public static final Jutsu KOTOAMATSUKAMI = new Jutsu("kotoamatsukami", "Mangekyo Sharingan: Kotoamatsukami", "Sharingan", "SS", 150, 0, 45, 0, 0, 900, "Genjutsu", "Sharingan", "Overwhelms the target's will with a supreme Mangekyo genjutsu.", "Shisui");
    public static final Jutsu PERFECT_SUSANOO = new Jutsu("perfect_susanoo", "Mangekyo Sharingan: Perfect Susanoo", "Sharingan", "SS", 180, 45, 50, 0, 0, 700, "Ninjutsu", "Sharingan", "Releases an enormous chakra slash from a perfected Susanoo.", "Madara");
    /**
     * Unlike its neighbours, this entry uses the thirteen-argument constructor, so its
     * requiredMangekyo is the empty string. Its damage is 0.
     */
    public static final Jutsu SUSANOO = new Jutsu("susanoo", "Mangekyo Sharingan: Susanoo", "Sharingan", "S", 130, 0, 42, 0, 0, 420, "Ninjutsu", "Sharingan", "Manifests the selected Susanoo stage. Current stage: Ribcage.");
    public static final Jutsu KAMUI_RIFT = new Jutsu("kamui_rift", "Mangekyo Sharingan: Kamui Rift", "Sharingan", "S", 115, 28, 38, 0, 0, 360, "Ninjutsu", "Sharingan", "A one-eyed Mangekyo technique that tears space open around the target.", "Obito");
    public static final Jutsu BLAZE_RELEASE_KAGUTSUCHI = new Jutsu("blaze_release_kagutsuchi", "Blaze Release: Kagutsuchi", "Sharingan", "S", 120, 32, 40, 0, 0, 380, "Ninjutsu", "Sharingan", "A one-eyed Mangekyo technique that shapes black flame into piercing spikes.", "Sasuke");
    /**
     * Its chakraCost of 280 ties with REANIMATION as the highest in the catalog.
     */
    public static final Jutsu ETERNAL_SUSANOO_CATASTROPHE = new Jutsu("eternal_susanoo_catastrophe", "Eternal Mangekyo: Susanoo Catastrophe", "Sharingan", "SS", 280, 72, 65, 0, 0, 1600, "Ninjutsu", "Sharingan", "An Eternal Mangekyo technique that detonates a colossal Susanoo storm across the battlefield.", "Eternal");

    // --- Summoning ---
    public static final Jutsu REANIMATION = new Jutsu("reanimation", "Summoning Jutsu: Reanimation", "Summoning", "SS", 280, 0, 70, 0, 0, 2400, "Kinjutsu", "Summoning", "Opens the reanimation records. Each summon requires that target's DNA.");

    // --- Rinnegan ---
    public static final Jutsu ALMIGHTY_PUSH = new Jutsu("almighty_push", "Rinnegan: Almighty Push", "Rinnegan", "S", 125, 34, 70, 0, 0, 360, "Ninjutsu", "Rinnegan", "Repels everything around the user with overwhelming gravitational force.");
    /**
     * Its requiredLevel of 80 is the highest in the catalog. Both Rinnegan entries are built with
     * the short constructor.
     */
    public static final Jutsu PLANETARY_DEVASTATION = new Jutsu("planetary_devastation", "Rinnegan: Planetary Devastation", "Rinnegan", "SS", 190, 55, 80, 0, 0, 900, "Ninjutsu", "Rinnegan", "Creates a gravity core that pulls enemies and real terrain upward before detonating.");

    /**
     * Returns the shared constant whose id equals the argument, or null. For example,
     * getById("chidori") returns CHIDORI, but getById("Chidori") and getById(" chidori") return
     * null, because a string switch matches with equals and is sensitive to case and whitespace.
     * The id of each of the fifty constants appears as a case, so getById(j.id()) returns j for
     * every declared entry. Only the id is matched, never the display name.
     */
    public static Jutsu getById(String id) {
        // This guard is needed because a switch on a null String throws NullPointerException.
        // Without it, a null id would throw instead of returning null.
        if (id == null) {
            return null;
        }
        // The order of the cases has no effect on the result, because each label is a distinct
        // string; a duplicate label would fail to compile.
        return switch (id) {
            case "false_darkness" -> FALSE_DARKNESS;
            case "chidori" -> CHIDORI;
            case "kirin" -> KIRIN;
            case "indras_arrow" -> INDRAS_ARROW;
            case "thunderclap_field" -> THUNDERCLAP_FIELD;
            case "lightning_armor_discharge" -> LIGHTNING_ARMOR_DISCHARGE;
            case "fireball" -> FIREBALL;
            case "phoenix_flower" -> PHOENIX_FLOWER;
            case "majestic_destroyer_flame" -> MAJESTIC_DESTROYER_FLAME;
            case "dragon_flame_bomb" -> DRAGON_FLAME_BOMB;
            case "great_dragon_fire_barrage" -> GREAT_DRAGON_FIRE_BARRAGE;
            case "water_gunshot" -> WATER_GUNSHOT;
            case "tornado_of_water" -> TORNADO_OF_WATER;
            case "water_severing_wave" -> WATER_SEVERING_WAVE;
            case "great_exploding_water_colliding_wave" -> GREAT_EXPLODING_WATER_COLLIDING_WAVE;
            case "water_dragon_bullet" -> WATER_DRAGON_BULLET;
            case "water_shark_bomb" -> WATER_SHARK_BOMB;
            case "wind_cutter" -> WIND_CUTTER;
            case "great_breakthrough" -> GREAT_BREAKTHROUGH;
            case "vacuum_sphere_barrage" -> VACUUM_SPHERE_BARRAGE;
            case "spiraling_tornado" -> SPIRALING_TORNADO;
            case "pressure_maelstrom" -> PRESSURE_MAELSTROM;
            case "rasenshuriken" -> RASENSHURIKEN;
            case "byakugan" -> BYAKUGAN;
            case "gentle_fist" -> GENTLE_FIST;
            case "eight_trigrams_rotation" -> EIGHT_TRIGRAMS_ROTATION;
            case "shadow_possession" -> SHADOW_POSSESSION;
            case "shadow_stitching" -> SHADOW_STITCHING;
            case "shadow_neck_bind" -> SHADOW_NECK_BIND;
            case "stone_spear_barrage" -> STONE_SPEAR_BARRAGE;
            case "mud_prison_dome" -> MUD_PRISON_DOME;
            case "tectonic_rupture" -> TECTONIC_RUPTURE;
            case "earth_rampart_crush" -> EARTH_RAMPART_CRUSH;
            case "mountain_fist" -> MOUNTAIN_FIST;
            case "deep_forest_emergence" -> DEEP_FOREST_EMERGENCE;
            case "wood_dragon_bind" -> WOOD_DRAGON_BIND;
            case "verdant_sanctuary" -> VERDANT_SANCTUARY;
            case "wood_spike_forest" -> WOOD_SPIKE_FOREST;
            case "great_forest_bind" -> GREAT_FOREST_BIND;
            case "amaterasu" -> AMATERASU;
            case "kotoamatsukami" -> KOTOAMATSUKAMI;
            case "susanoo" -> SUSANOO;
            case "perfect_susanoo" -> PERFECT_SUSANOO;
            case "nightmare_realm" -> NIGHTMARE_REALM;
            case "kamui_rift" -> KAMUI_RIFT;
            case "blaze_release_kagutsuchi" -> BLAZE_RELEASE_KAGUTSUCHI;
            case "eternal_susanoo_catastrophe" -> ETERNAL_SUSANOO_CATASTROPHE;
            case "reanimation" -> REANIMATION;
            case "almighty_push" -> ALMIGHTY_PUSH;
            case "planetary_devastation" -> PLANETARY_DEVASTATION;
            // Any unknown id, including an empty string, ends here, so every caller must check the
            // result for null.
            default -> null;
        };
    }

    /**
     * Matches the group name exactly and case-sensitively: "Lightning" yields six entries from
     * FALSE_DARKNESS to INDRAS_ARROW, while "lightning" yields an empty array. A null argument
     * throws NullPointerException, because equals is called on it. Each call builds a new array,
     * so a caller can reorder or overwrite its slots without affecting later calls, but the
     * elements are the shared record instances. The group names tested here are the release values
     * of the entries placed in each group.
     */
    public static Jutsu[] getJutsusForRelease(String release) {
        if (release.equals("Lightning")) {
            // The six elemental groups (Lightning, Fire, Water, Wind, Earth and Wood) list their
            // entries by ascending requiredLevel. Here the levels run 10, 20, 28, 35, 48, 60, so
            // index 0 is always the lowest-level technique of those groups.
            return new Jutsu[]{FALSE_DARKNESS, CHIDORI, THUNDERCLAP_FIELD, KIRIN, LIGHTNING_ARMOR_DISCHARGE, INDRAS_ARROW};
        } else if (release.equals("Fire")) {
            return new Jutsu[]{FIREBALL, PHOENIX_FLOWER, DRAGON_FLAME_BOMB, MAJESTIC_DESTROYER_FLAME, GREAT_DRAGON_FIRE_BARRAGE};
        } else if (release.equals("Water")) {
            return new Jutsu[]{WATER_GUNSHOT, TORNADO_OF_WATER, WATER_SEVERING_WAVE, WATER_DRAGON_BULLET, GREAT_EXPLODING_WATER_COLLIDING_WAVE, WATER_SHARK_BOMB};
        } else if (release.equals("Wind")) {
            return new Jutsu[]{WIND_CUTTER, GREAT_BREAKTHROUGH, VACUUM_SPHERE_BARRAGE, SPIRALING_TORNADO, RASENSHURIKEN, PRESSURE_MAELSTROM};
        } else if (release.equals("Clan")) {
            // This array holds the three entries named Hyuga, at levels 1, 8 and 18, followed by
            // the three named Nara, at levels 8, 20 and 35. Levels rise within each set but not
            // across the whole array.
            return new Jutsu[]{BYAKUGAN, GENTLE_FIST, EIGHT_TRIGRAMS_ROTATION, SHADOW_POSSESSION, SHADOW_STITCHING, SHADOW_NECK_BIND};
        } else if (release.equals("Earth")) {
            return new Jutsu[]{STONE_SPEAR_BARRAGE, MUD_PRISON_DOME, EARTH_RAMPART_CRUSH, TECTONIC_RUPTURE, MOUNTAIN_FIST};
        } else if (release.equals("Wood")) {
            return new Jutsu[]{DEEP_FOREST_EMERGENCE, WOOD_DRAGON_BIND, WOOD_SPIKE_FOREST, VERDANT_SANCTUARY, GREAT_FOREST_BIND};
        } else if (release.equals("Sharingan")) {
            // This array keeps declaration order rather than level order. The levels read 30, 35,
            // 45, 50, 42, 38, 40, 65, so callers cannot assume the array is sorted by
            // requiredLevel.
            return new Jutsu[]{NIGHTMARE_REALM, AMATERASU, KOTOAMATSUKAMI, PERFECT_SUSANOO, SUSANOO, KAMUI_RIFT, BLAZE_RELEASE_KAGUTSUCHI, ETERNAL_SUSANOO_CATASTROPHE};
        } else if (release.equals("Summoning")) {
            return new Jutsu[]{REANIMATION};
        } else if (release.equals("Rinnegan")) {
            // These two levels, 70 and 80, do ascend.
            return new Jutsu[]{ALMIGHTY_PUSH, PLANETARY_DEVASTATION};
        }
        // An unmatched group returns a zero-length array, never null, so callers can loop over the
        // result without a null check.
        return new Jutsu[0];
    }
}
