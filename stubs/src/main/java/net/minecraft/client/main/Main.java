// Stand-in for Minecraft 1.20.1's launcher (host, not rebuilt): loads the mod as Forge would and plays one player from input lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.WorldgenPlacer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.lwjgl.glfw.GLFW;

public class Main {
    private static final String USAGE = "Lines: /command args | tick [n] | key <mapping or KEY> [ticks] | give <item> [count]"
            + " | use [ticks] | useon <entity id> | useblock <x> <y> <z> | attack <entity id>"
            + " | summon <type> <x> <y> <z> [natural] | setblock <x> <y> <z> <block>[{nbt}] | tp <x> <y> <z> [yaw pitch]"
            + " | sneak on|off | gamemode creative|survival | screen | click <button text> [n] | scroll <amount> | close | hud | render"
            + " | anvil <item> | tooltip | status | entities | tabs | place structure|feature <id> <x> <z> | quit";

    private static boolean booted;
    private static String modId;
    private static MinecraftServer server;
    private static Commands commands;
    private static ServerPlayer player;
    private static int worlds;

    /**
     * The launch arguments are ignored here; the game's Main parses them as options and starts the
     * client's window and render loop, while this stub reads one action per standard-input line
     * until a quit line or the end of input.
     */
    public static void main(String[] args) throws IOException {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (!run(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
                e.printStackTrace();
            }
        }
    }

    // ---- the start: load the mod, start the server, log the player in (once per JVM) ----

    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        modId = ModLoader.load();
        startWorld();
    }

    // A new server with a fresh level and a new player logged in; the mod stays loaded (its registries are static).
    public static synchronized ServerPlayer newWorld() {
        if (booted) {
            startWorld();
        } else {
            boot();
        }
        return player;
    }

    public static ServerPlayer player() {
        return player;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    // Server start (commands, then ServerStartingEvent), its level, one player logged in (survival; run() gives it op 4).
    private static void startWorld() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        press(GLFW.GLFW_KEY_LEFT_SHIFT, false, false);
        KeyMapping.releaseAll();
        server = new MinecraftServer();
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        worlds++;
        // Each world's player has its own name, so its UUID is new too.
        ServerPlayer joined = server.m_6846_().login(worlds == 1 ? "Player" : "Player" + worlds);
        joined.setGameMode(GameType.SURVIVAL);
        connect(joined);
        joined.m_213846_(Component.m_237113_(joined.m_36316_().getName() + " joined the game"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        afterAction();
    }

    // The client plays the given server player: a client view of its level, a local player mirroring it,
    // its connection delivering to that local player, and the mod's channel carrying it as the sender.
    private static void connect(ServerPlayer serverPlayer) {
        player = serverPlayer;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel clientLevel = new ClientLevel(serverPlayer.m_284548_());
        minecraft.setLevel(clientLevel, new LocalPlayer(minecraft, clientLevel, serverPlayer));
        serverPlayer.f_8906_.setClient(packet -> Minecraft.m_91087_().f_91074_.handleServerPacket(packet));
        NetworkRegistry.connectedPlayer = () -> player;
    }

    // After every action: a dead player respawns, then the client takes what the server changed.
    private static void afterAction() {
        if (player.m_21224_()) {
            ServerPlayer old = player;
            ServerPlayer fresh = server.m_6846_().respawn(old, false);
            connect(fresh);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
            System.out.println(fresh.m_36316_().getName() + " died and respawned at " + position(fresh));
        }
        Minecraft.m_91087_().f_91074_.receiveFromServer(player);
    }

    // ---- the input lines ----

    // One line, one action; false for quit.
    public static boolean run(String line) {
        boot();
        line = line.trim();
        if (line.isEmpty()) {
            return true;
        }
        if (line.startsWith("/")) {
            commands.performPrefixedCommand(new CommandSourceStack(server, player, 4), line);
            afterAction();
            return true;
        }
        String[] a = line.split("\\s+");
        int arguments = switch (a[0]) {
            case "key", "give", "useon", "attack", "sneak", "gamemode", "click", "scroll", "anvil" -> 1;
            case "useblock", "tp" -> 3;
            case "summon", "setblock", "place" -> 4;
            default -> 0;
        };
        try {
            if (a.length <= arguments) {
                throw new BadLine("too few arguments");
            }
            switch (a[0]) {
                case "quit" -> {
                    return false;
                }
                case "tick" -> tick(a.length > 1 ? positive(a[1]) : 1);
                case "key" -> key(a[1], a.length > 2 ? positive(a[2]) : 1);
                case "give" -> give(a[1], a.length > 2 ? positive(a[2]) : 1);
                case "use" -> use(a.length > 1 ? positive(a[1]) : 1);
                case "useon" -> useOn(entity(a[1]));
                case "useblock" -> useBlock(new BlockPos(integer(a[1]), integer(a[2]), integer(a[3])));
                case "attack" -> attack(entity(a[1]));
                case "summon" -> summon(a[1], number(a[2]), number(a[3]), number(a[4]),
                        a.length > 5 && a[5].equals("natural"));
                case "setblock" -> setBlock(new BlockPos(integer(a[1]), integer(a[2]), integer(a[3])),
                        line.split("\\s+", 5)[4]);
                case "tp" -> player.f_8906_.m_9774_(number(a[1]), number(a[2]), number(a[3]),
                        a.length > 5 ? (float) number(a[4]) : player.m_146908_(), a.length > 5 ? (float) number(a[5]) : player.m_146909_());
                case "sneak" -> sneak(onOff(a[1]));
                case "gamemode" -> {
                    if (!a[1].equals("creative") && !a[1].equals("survival")) {
                        throw new BadLine("creative or survival: " + a[1]);
                    }
                    player.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
                    System.out.println("Game mode: " + a[1]);
                }
                case "screen" -> screen();
                case "click" -> click(line.substring("click".length()).trim());
                case "scroll" -> scroll(number(a[1]));
                case "close" -> close();
                case "hud" -> {
                    GuiGraphics hud = Minecraft.m_91087_().renderHud();
                    hud.texts().forEach(text -> System.out.println("HUD: " + text));
                    System.out.println("HUD drawn: " + hud.fillCount() + " fills, blits " + hud.blits());
                }
                case "render" -> render();
                case "anvil" -> anvil(item(a[1]));
                case "tooltip" -> tooltip();
                case "status" -> status();
                case "entities" -> entities();
                case "tabs" -> tabs();
                case "place" -> System.out.println(WorldgenPlacer.place(level(), a[1], a[2], integer(a[3]),
                        integer(a[4]), level().f_46441_));
                default -> System.out.println("Unknown line: " + line + ". " + USAGE);
            }
        } catch (BadLine e) {
            System.out.println("Bad line: " + line + " (" + e.getMessage() + ")");
        }
        afterAction();
        return true;
    }

    // One game tick: client tick START, local movement sent to the server as the move packet, client tick END
    // (the mod reads its keys), then the server ticks its level (players within PlayerTickEvent START/END).
    // An open pause screen stops the integrated server and the client's world.
    private static void tick(int n) {
        // Ticks run only when a tick line or an action asks for them, unlike the game's client,
        // which ticks on its own timer twenty times a second.
        Minecraft minecraft = Minecraft.m_91087_();
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            boolean paused = minecraft.isPaused();
            if (!paused) {
                minecraft.f_91074_.clientTick();
                minecraft.f_91074_.sendToServer(player);
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            if (!paused) {
                server.tick();
            }
            afterAction();
        }
    }

    // A key mapping (by name: "key.shinobilegacy.open_menu" or "open_menu") or a GLFW key or mouse button
    // (by its upper-case name: K, UP, 2, LEFT_SHIFT, MOUSE_BUTTON_LEFT) is held for the ticks, then let go for one tick.
    private static void key(String name, int ticks) {
        KeyMapping mapping = name.equals(name.toUpperCase(Locale.ROOT)) ? null : KeyMapping.byName(name);
        int key = mapping != null ? mapping.getKey() : GLFW.keyByName(name);
        if (key == GLFW.GLFW_KEY_UNKNOWN) {
            System.out.println("Unknown key or key mapping: " + name);
            return;
        }
        boolean mouse = mapping == null && GLFW.isMouseName(name);
        press(key, mouse, true);
        tick(ticks);
        press(key, mouse, false);
        tick(1);
    }

    private static void press(int key, boolean mouse, boolean down) {
        var window = Minecraft.m_91087_().m_91268_();
        if (mouse) {
            window.setMouseButton(key, down);
        } else {
            window.setKey(key, down);
        }
    }

    private static void sneak(boolean on) {
        press(GLFW.GLFW_KEY_LEFT_SHIFT, false, on);
        Minecraft.m_91087_().f_91074_.setShiftKeyDown(on);
        player.setShiftKeyDown(on);
        System.out.println("Sneaking: " + (on ? "on" : "off"));
    }

    private static void give(String id, int count) {
        Item item = item(id);
        ItemStack stack = new ItemStack(item, count);
        int[] before = new int[9];
        for (int slot = 0; slot < 9; slot++) {
            before[slot] = player.m_150109_().m_8020_(slot).m_41720_() == item ? player.m_150109_().m_8020_(slot).m_41613_() : 0;
        }
        boolean all = player.m_150109_().m_36054_(stack);
        if (!all) {
            player.m_36176_(stack, false);
        }
        // The player takes the given item in hand in the hotbar slot it went to.
        for (int slot = 0; slot < 9; slot++) {
            if (player.m_150109_().m_8020_(slot).m_41720_() == item && player.m_150109_().m_8020_(slot).m_41613_() > before[slot]) {
                player.m_150109_().f_35977_ = slot;
                break;
            }
        }
        System.out.println("Gave " + count + " " + item + (all ? "" : " (some dropped: inventory full)")
                + "; held: " + describe(player.m_21205_()));
    }

    // Right-click in the air: RightClickItem, then the item's use; an item being used is held for the ticks, then
    // released. The raw right mouse button is down meanwhile, then up for one tick.
    private static void use(int ticks) {
        press(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true, true);
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        Item item = stack.m_41720_();
        if (!stack.m_41619_()) {
            PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                System.out.println("Use " + item + ": cancelled (" + event.getCancellationResult() + ")");
            } else {
                InteractionResultHolder<ItemStack> result = stack.m_41682_(level(), player, InteractionHand.MAIN_HAND);
                if (result.getObject() != stack) {
                    player.m_8061_(EquipmentSlot.MAINHAND, result.getObject());
                }
                System.out.println("Use " + item + ": " + result.getResult());
            }
        }
        boolean using = player.isUsingItem();
        // The client takes what the use changed (a push, the held stack) before it ticks, as the server's packets arrive.
        afterAction();
        tick(ticks);
        if (using && player.isUsingItem()) {
            ItemStack used = player.getUseItem();
            player.releaseUsingItem();
            System.out.println("Released " + used.m_41720_() + " after " + ticks + " ticks");
        }
        press(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true, false);
        tick(1);
    }

    // Right-click on an entity: EntityInteract, then the entity's own interaction (a bone offered to a wolf).
    private static void useOn(Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        InteractionResult result = cancelled ? event.getCancellationResult() : target.m_6096_(player, InteractionHand.MAIN_HAND);
        ServerPlayer owner = target instanceof TamableAnimal pet && pet.m_21824_() ? server.m_6846_().m_11259_(pet.m_21805_()) : null;
        System.out.println("Use on " + target.m_6095_() + " #" + target.m_19879_() + ": " + result
                + (owner != null ? ", tamed by " + owner.m_36316_().getName() : ""));
    }

    // Right-click on the top of a block: RightClickBlock, then the block's use (a loot container is opened:
    // its loot is rolled), then the held item's use on the block (a block item places its block on top).
    private static void useBlock(BlockPos pos) {
        ServerLevel level = level();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5),
                Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println("Use block at " + pos + ": cancelled (" + event.getCancellationResult() + ")");
            return;
        }
        InteractionResult result = level.m_8055_(pos).use(level, player, InteractionHand.MAIN_HAND, hit);
        if (!result.consumesAction() && level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.unpackLootTable();
            List<String> items = new ArrayList<>();
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                if (!container.m_8020_(slot).m_41619_()) {
                    items.add(describe(container.m_8020_(slot)));
                }
            }
            System.out.println("Opened " + level.m_8055_(pos).getBlock() + " at " + pos + ": " + (items.isEmpty() ? "empty" : items));
            result = InteractionResult.SUCCESS;
        }
        ItemStack held = player.m_21205_();
        if (!result.consumesAction() && !held.m_41619_()) {
            result = held.m_41661_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, hit));
        }
        System.out.println("Use block " + level.m_8055_(pos).getBlock() + " at " + pos + ": " + result);
    }

    // AttackEntityEvent, then the player's melee hit (1 plus the held item's damage) and the item's hurtEnemy.
    // The raw left mouse button is down for one tick, then up for one.
    private static void attack(Entity target) {
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT, true, true);
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            System.out.println("Attack on " + target.m_6095_() + " #" + target.m_19879_() + ": cancelled");
        } else {
            ItemStack held = player.m_21205_();
            // Damage here is 1 plus the item's value, with none of the attack-strength cooldown
            // scaling, critical hits, sweeping or enchantment bonus that the game's Player.attack
            // applies.
            float damage = (float) (1.0 + held.m_41720_().getMainHandAttackDamage());
            boolean hurt = target.m_6469_(player.m_269291_().m_269075_(player), damage);
            if (hurt && target instanceof LivingEntity living && !held.m_41619_()) {
                held.m_41640_(living, player);
            }
            player.m_21011_(InteractionHand.MAIN_HAND, false);
            System.out.println("Attack on " + target.m_6095_() + " #" + target.m_19879_() + ": " + (hurt ? "hit" : "no damage")
                    + (target instanceof LivingEntity living ? ", health " + living.m_21223_() + "/" + living.m_21233_() : ""));
        }
        tick(1);
        press(GLFW.GLFW_MOUSE_BUTTON_LEFT, true, false);
        tick(1);
    }

    // A natural summon runs the type's spawn placement rule first.
    private static void summon(String id, double x, double y, double z, boolean natural) {
        EntityType<?> type = entityType(id);
        if (type == null) {
            System.out.println("Unknown entity type: " + id);
            return;
        }
        ServerLevel level = level();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (natural && !SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, pos, level.f_46441_)) {
            System.out.println("Spawn rules refuse " + type + " at " + pos);
            return;
        }
        Entity entity = type.m_20615_(level);
        if (entity == null) {
            System.out.println("Cannot summon " + type);
            return;
        }
        entity.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_5616_(mob.m_146908_());
            mob.m_5618_(mob.m_146908_());
            mob.m_6518_(level, new DifficultyInstance(), natural ? MobSpawnType.NATURAL : MobSpawnType.COMMAND, null, null);
        }
        level.m_7967_(entity);
        System.out.println("Summoned " + type + " #" + entity.m_19879_() + " at " + position(entity));
    }

    // "<block>" or "<block>{<block entity NBT>}", as /setblock: the data is loaded into the new block entity.
    private static void setBlock(BlockPos pos, String spec) {
        int brace = spec.indexOf('{');
        String id = brace < 0 ? spec : spec.substring(0, brace);
        CompoundTag data = brace < 0 ? null : new Snbt(spec.substring(brace)).compound();
        Block block = lookup(ForgeRegistries.BLOCKS, id);
        if (block == null) {
            throw new BadLine("unknown block " + id);
        }
        level().m_46597_(pos, block.m_49966_());
        if (data != null && level().m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.load(data);
        }
        System.out.println("Set " + pos + " to " + block + (data == null ? "" : " " + data));
    }

    private static void screen() {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            System.out.println("No screen open");
            return;
        }
        System.out.println("Screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        for (AbstractWidget widget : screen.widgets()) {
            if (widget instanceof Button button && button.f_93624_) {
                System.out.println("Button: " + button.getMessage().getString() + (button.f_93623_ ? "" : " (inactive)"));
            }
        }
        GuiGraphics graphics = minecraft.renderScreen(-1, -1);
        graphics.texts().forEach(text -> System.out.println("Text: " + text));
    }

    // "<button text> [n]": the n-th visible button with that text (the first if no n is given).
    private static void click(String line) {
        String[] words = line.split("\\s+");
        boolean numbered = words.length > 1 && words[words.length - 1].matches("\\d+");
        String label = numbered ? line.substring(0, line.lastIndexOf(' ')).trim() : line;
        int n = numbered ? positive(words[words.length - 1]) : 1;
        Screen screen = Minecraft.m_91087_().f_91080_;
        Button button = screen == null ? null : screen.findButton(label, n);
        if (button == null) {
            System.out.println("No button \"" + label + "\"" + (n > 1 ? " " + n : "") + (screen == null ? " (no screen open)" : ""));
        } else if (!button.press()) {
            System.out.println("Button \"" + label + "\" is inactive");
        }
    }

    // The mouse wheel turned over the middle of the open screen (a positive amount turns it away: the list moves up).
    private static void scroll(double amount) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            System.out.println("No screen open");
        } else if (!screen.m_6050_(screen.f_96543_ / 2.0, screen.f_96544_ / 2.0, amount)) {
            System.out.println("Nothing scrolls here");
        }
    }

    private static void close() {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            System.out.println("No screen open");
        } else if (!screen.escape()) {
            System.out.println("The screen stays open");
        }
    }

    // Each entity's renderer (the player's with its layers), then a held item's custom renderer.
    private static void render() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.getEntityRenderDispatcher().renderAll(minecraft.m_91296_()).forEach(System.out::println);
        ItemStack held = minecraft.f_91074_.m_21205_();
        BlockEntityWithoutLevelRenderer renderer = held.m_41619_() ? null : IClientItemExtensions.of(held).getCustomRenderer();
        if (renderer != null) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            renderer.m_108829_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers,
                    EntityRenderDispatcher.FULL_BRIGHT, OverlayTexture.f_118083_);
            System.out.println(renderer.getClass().getSimpleName() + " (held " + held.m_41720_() + "): " + buffers.vertexCount() + " vertices");
        }
    }

    // The held item left, one <item> right: AnvilUpdateEvent as the anvil's update posts it; a result is taken
    // into the main hand and uses up the right item. (The stand-in's players have no experience levels to pay.)
    private static void anvil(Item right) {
        ItemStack left = player.m_21205_();
        if (left.m_41619_()) {
            System.out.println("Nothing held for the anvil");
            return;
        }
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, new ItemStack(right), null, 0);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getOutput().m_41619_()) {
            System.out.println("No anvil result for " + left.m_41720_() + " + " + right);
            return;
        }
        player.m_8061_(EquipmentSlot.MAINHAND, event.getOutput());
        System.out.println("Anvil result: " + describe(event.getOutput()) + " (cost " + event.getCost() + " levels)");
    }

    private static void tooltip() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ItemStack held = local.m_21205_();
        if (held.m_41619_()) {
            System.out.println("Nothing held");
            return;
        }
        List<Component> lines = held.getTooltipLines(local);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(held, local, lines));
        lines.forEach(line -> System.out.println("Tooltip: " + line.getString()));
    }

    private static void status() {
        System.out.println("Player: " + player.m_36316_().getName() + " #" + player.m_19879_() + " at " + position(player)
                + " yaw " + player.m_146908_() + " pitch " + player.m_146909_() + (player.m_20096_() ? ", on ground" : ""));
        System.out.println("Health: " + player.m_21223_() + "/" + player.m_21233_() + ", food " + player.m_36324_().m_38702_()
                + ", game mode " + player.getGameMode().name().toLowerCase(Locale.ROOT) + (player.m_6144_() ? ", sneaking" : "")
                + (player.getAirSupply() < player.m_6062_() ? ", air " + player.getAirSupply() + "/" + player.m_6062_() : ""));
        System.out.println("Effects: " + (player.getActiveEffects().isEmpty() ? "none" : player.getActiveEffects()));
        System.out.println("Held: " + describe(player.m_21205_()));
        List<String> bars = new ArrayList<>();
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player)) {
            bars.add(bar.getName().getString() + " (" + bar.getColor().name().toLowerCase(Locale.ROOT) + ", "
                    + Math.round(bar.getProgress() * 100.0F) + "%)");
        }
        System.out.println("Boss bars: " + (bars.isEmpty() ? "none" : String.join(", ", bars)));
        CompoundTag data = player.getPersistentData();
        System.out.println("Data: " + data.m_128431_().size() + " keys");
        for (String key : new TreeSet<>(data.m_128431_())) {
            System.out.println("  " + key + " = " + data.m_128423_(key));
        }
    }

    private static void entities() {
        for (Entity entity : level().getAllEntities()) {
            System.out.println("#" + entity.m_19879_() + " " + entity.m_6095_()
                    + (entity instanceof Player p ? " " + p.m_36316_().getName() : "")
                    + (entity instanceof ItemEntity item ? " " + describe(item.getItem()) : "") + " at " + position(entity)
                    + (entity instanceof LivingEntity living ? " health " + living.m_21223_() + "/" + living.m_21233_() : ""));
        }
    }

    // The creative inventory's tabs: each one's title and the items it lists, in order.
    private static void tabs() {
        CreativeModeTabs.allTabs().forEach((id, tab) -> {
            List<String> items = new ArrayList<>();
            tab.getDisplayItems().forEach(stack -> items.add(stack.m_41720_().toString()));
            String title = tab.m_40786_().getString();
            System.out.println("Tab " + id + (title.isEmpty() ? " (no title)" : " \"" + title + "\"") + ": "
                    + (items.isEmpty() ? "empty" : String.join(", ", items)));
        });
    }

    // ---- helpers ----

    private static String position(Entity entity) {
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    private static String describe(ItemStack stack) {
        if (stack.m_41619_()) {
            return "nothing";
        }
        return stack + (stack.m_41788_() ? " \"" + stack.m_41786_().getString() + "\"" : "")
                + (stack.m_41782_() && !stack.m_41783_().m_128431_().isEmpty() && !stack.m_41783_().m_128441_("pages") ? " " + stack.m_41783_() : "");
    }

    private static int integer(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadLine("not a whole number: " + value);
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BadLine("not a number: " + value);
        }
    }

    private static int positive(String value) {
        int n = integer(value);
        if (n < 1) {
            throw new BadLine("must be at least 1: " + value);
        }
        return n;
    }

    private static boolean onOff(String value) {
        if (!value.equals("on") && !value.equals("off")) {
            throw new BadLine("on or off: " + value);
        }
        return value.equals("on");
    }

    private static Entity entity(String id) {
        Entity entity = level().m_6815_(integer(id));
        if (entity == null || entity.isRemoved()) {
            throw new BadLine("no entity #" + id);
        }
        return entity;
    }

    private static Item item(String id) {
        Item item = lookup(ForgeRegistries.ITEMS, id);
        if (item == null || new ItemStack(item).m_41619_()) {
            throw new BadLine("unknown item " + id);
        }
        return item;
    }

    // An entity type from the registry, or one of the game's own types the host creates.
    private static EntityType<?> entityType(String id) {
        EntityType<?> type = lookup(ForgeRegistries.ENTITY_TYPES, id);
        if (type != null) {
            return type;
        }
        String key = ResourceLocation.parse(id).toString();
        for (java.lang.reflect.Field field : EntityType.class.getFields()) {
            try {
                if (field.get(null) instanceof EntityType<?> vanilla && vanilla.getId().equals(key)) {
                    return vanilla;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    // "ns:path", or a bare path in the minecraft namespace, then in the mod's.
    private static <T> T lookup(IForgeRegistry<T> registry, String id) {
        T value;
        try {
            value = registry.getValue(ResourceLocation.parse(id));
        } catch (IllegalArgumentException e) {
            throw new BadLine(e.getMessage());
        }
        if (value == null && !id.contains(":")) {
            value = registry.getValue(ResourceLocation.fromNamespaceAndPath(modId, id));
        }
        return value;
    }

    // Text NBT as commands write it: {key:value,...} with quoted or bare strings, numbers (suffix b, L, f, d)
    // and nested compounds.
    private static class Snbt {
        private final String text;
        private int at;

        Snbt(String text) {
            this.text = text;
        }

        CompoundTag compound() {
            CompoundTag tag = new CompoundTag();
            expect('{');
            while (peek() != '}') {
                String key = string();
                expect(':');
                tag.m_128365_(key, value());
                if (peek() != ',') {
                    break;
                }
                at++;
            }
            expect('}');
            return tag;
        }

        private Tag value() {
            if (peek() == '{') {
                return compound();
            }
            boolean quoted = peek() == '"' || peek() == '\'';
            String word = string();
            if (!quoted) {
                try {
                    char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
                    String digits = word.substring(0, word.length() - 1);
                    switch (suffix) {
                        case 'b': return ByteTag.valueOf(Byte.parseByte(digits));
                        case 'l': return LongTag.valueOf(Long.parseLong(digits));
                        case 'f': return FloatTag.valueOf(Float.parseFloat(digits));
                        case 'd': return DoubleTag.valueOf(Double.parseDouble(digits));
                        default: return word.contains(".") ? DoubleTag.valueOf(Double.parseDouble(word)) : IntTag.valueOf(Integer.parseInt(word));
                    }
                } catch (NumberFormatException e) {
                    // not a number: a bare string
                }
            }
            return StringTag.m_129297_(word);
        }

        // A quoted string (with \ escapes) or a bare word of letters, digits and _-.+
        private String string() {
            char quote = peek();
            StringBuilder out = new StringBuilder();
            if (quote == '"' || quote == '\'') {
                for (at++; at < text.length() && text.charAt(at) != quote; at++) {
                    out.append(text.charAt(at) == '\\' && at + 1 < text.length() ? text.charAt(++at) : text.charAt(at));
                }
                expect(quote);
            } else {
                while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) {
                    out.append(text.charAt(at++));
                }
                if (out.isEmpty()) {
                    throw new BadLine("bad NBT at " + at + ": " + text);
                }
            }
            return out.toString();
        }

        private char peek() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return at < text.length() ? text.charAt(at) : 0;
        }

        private void expect(char c) {
            if (peek() != c) {
                throw new BadLine("expected '" + c + "' at " + at + " in NBT: " + text);
            }
            at++;
        }
    }

    // A line with a missing or malformed argument.
    private static class BadLine extends RuntimeException {
        BadLine(String message) {
            super(message);
        }
    }
}
