// Stand-in for Minecraft 1.20.1's EntityRenderDispatcher (host API, not rebuilt): entity type -> renderer, player skins -> renderer; renders into counting buffers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class EntityRenderDispatcher {
    // Full sky and block light, packed.
    public static final int FULL_BRIGHT = 0xF000F0;

    private final Minecraft minecraft;
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, LivingEntityRenderer<? extends Player, ?>> playerRenderers = new LinkedHashMap<>();

    public EntityRenderDispatcher(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // RegisterRenderers: the provider for a type (a later one replaces an earlier one).
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    // Host (resource load): posts RegisterRenderers, makes every renderer and the "default" and
    // "slim" player renderers, then posts AddLayers, all on the mod bus.
    public void loadRenderers(IEventBus modBus) {
        providers.clear();
        renderers.clear();
        playerRenderers.clear();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(this));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.m_167973_());
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> entry : providers.entrySet()) {
            renderers.put(entry.getKey(), entry.getValue().create(context));
        }
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
        modBus.post(new EntityRenderersEvent.AddLayers(playerRenderers));
    }

    // The renderer of an entity: client players by skin (all "default" here), others by type; null if none.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) playerRenderers.get("default");
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    // Draws one entity at its place seen from the camera, into fresh counting buffers.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Result render(Entity entity, Vec3 camera, float partialTick) {
        EntityRenderer renderer = getRenderer(entity);
        if (renderer == null) {
            return new Result(entity, null, null, 0, null);
        }
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack poseStack = new PoseStack();
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - camera.f_82479_;
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - camera.f_82480_;
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - camera.f_82481_;
        float yaw = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTick;
        poseStack.m_85837_(x, y, z);
        String error = null;
        try {
            renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, FULL_BRIGHT);
            if (poseStack.depth() != 1) {
                error = "pose stack left " + (poseStack.depth() - 1) + " entries pushed";
            }
        } catch (RuntimeException e) {
            error = e.toString();
        }
        return new Result(entity, renderer, buffers, buffers.vertexCount(), error);
    }

    // Host (the `render` line): every entity of the client level, the server's players shown by
    // the client's own player; one result each.
    public List<Result> renderAll(float partialTick) {
        List<Result> results = new ArrayList<>();
        LocalPlayer player = minecraft.f_91074_;
        if (minecraft.f_91073_ == null) {
            return results;
        }
        Vec3 camera = player == null ? Vec3.f_82478_ : player.m_146892_();
        for (Entity entity : minecraft.f_91073_.entitiesForRendering()) {
            if (entity instanceof Player && player != null && entity.m_19879_() == player.m_19879_()) {
                continue;
            }
            results.add(render(entity, camera, partialTick));
        }
        if (player != null) {
            results.add(render(player, camera, partialTick));
        }
        return results;
    }

    // What one entity's renderer drew.
    public record Result(Entity entity, EntityRenderer<?> renderer, MultiBufferSource.BufferSource buffers, int vertices, String error) {
        @Override
        public String toString() {
            String who = entity.getClass().getSimpleName() + " #" + entity.m_19879_();
            if (renderer == null) {
                return who + ": no renderer";
            }
            String line = renderer.getClass().getSimpleName() + " " + who + ": " + vertices + " vertices";
            if (buffers != null && !buffers.buffers().isEmpty()) {
                List<String> parts = new ArrayList<>();
                buffers.buffers().forEach((type, buffer) -> parts.add(type + "=" + buffer.vertexCount()));
                line += " " + parts;
            }
            return error == null ? line : line + " (error: " + error + ")";
        }
    }
}
