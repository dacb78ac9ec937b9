// Stand-in for the game itself, Minecraft 1.20.1 with Forge 47 (not their code): it loads the mod
// as Forge's loader does and plays one server and one client, tick by tick, keeping what the
// client is sent, plays and draws in lists that a test or a run can read.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import org.joml.Matrix4f;

public final class GameHost {
    public record Sound(String id, Vec3 at, float volume, float pitch, long gameTime) {
    }

    public record Particle(ParticleOptions type, Vec3 at, long gameTime) {
    }

    /** What a player's renderer reads after the mod's pre-render event: transform and walk animation. */
    public record RenderedPose(Matrix4f transform, float walkPosition, float walkSpeed) {
    }

    private static GameHost current;
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft minecraft = new Minecraft();
    private final List<AABB> solids = new ArrayList<>();
    private final List<AABB> water = new ArrayList<>();
    public final ServerLevel serverLevel = new ServerLevel(server, solids, water);
    private final Map<ServerPlayer, Player> clientCopies = new HashMap<>();
    private final List<Runnable> toServer = new ArrayList<>();
    private final List<Runnable> toClient = new ArrayList<>();
    private ServerPlayer localPlayer;
    public final List<Object> received = new ArrayList<>();
    public final List<Object> serverReceived = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final Map<Integer, RenderedPose> poses = new HashMap<>();
    public List<int[]> hudFills = List.of();
    public Matrix4f hand;
    public boolean firstPerson = true;

    private GameHost() {
        minecraft.f_91073_ = new ClientLevel(solids, water);
    }

    public static GameHost current() {
        return current;
    }

    /** A new game with the mod loaded from its META-INF/mods.toml. */
    public static GameHost start() {
        current = new GameHost();
        MinecraftForge.EVENT_BUS = new EventBus();
        try {
            current.loadMods();
        } catch (Exception e) {
            throw new IllegalStateException("The mod did not load", e);
        }
        return current;
    }

    /**
     * Constructs the @Mod class that mods.toml names, then registers the mod's
     * @Mod.EventBusSubscriber classes on their bus: client ones too, since this host is the client.
     */
    private void loadMods() throws Exception {
        URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
        List<Config> mods;
        try (InputStream in = toml.openStream()) {
            mods = new TomlParser().parse(in).get("mods");
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, GameHost.class.getClassLoader()));
            }
        }
        IEventBus modBus = new EventBus();
        for (Config mod : mods) {
            String modId = mod.get("modId");
            new FMLJavaModLoadingContext(modBus);
            for (Class<?> type : classes) {
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)) {
                    type.getConstructor().newInstance();
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        }
        modBus.post(new RegisterEvent());
    }

    /** The first player to join is the client's own; later ones are others that it sees. */
    public ServerPlayer join(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(serverLevel);
        player.m_6021_(x, y, z);
        server.m_6846_().m_11314_().add(player);
        Player copy = localPlayer == null ? new LocalPlayer(level()) : new RemotePlayer(level());
        copy.m_20234_(player.m_19879_());
        copy.m_20084_(player.m_20148_());
        copy.m_6021_(x, y, z);
        if (copy instanceof LocalPlayer local) {
            localPlayer = player;
            minecraft.f_91074_ = local;
        }
        level().players.add(copy);
        clientCopies.put(player, copy);
        return player;
    }

    public ClientLevel level() {
        return minecraft.f_91073_;
    }

    public Player clientCopy(ServerPlayer player) {
        return clientCopies.get(player);
    }

    /** Equipment and the view are the same on both sides, as the game keeps them. */
    public void wear(ServerPlayer player, ItemStack feet) {
        player.m_8061_(EquipmentSlot.FEET, feet);
        clientCopy(player).m_8061_(EquipmentSlot.FEET, feet);
    }

    public void turn(ServerPlayer player, float yaw) {
        player.m_146922_(yaw);
        clientCopy(player).m_146922_(yaw);
    }

    public void holdJump(boolean down) {
        minecraft.f_91066_.f_92089_.m_7249_(down);
    }

    public void placeBox(AABB box) {
        solids.add(box);
    }

    public void placeWater(AABB box) {
        water.add(box);
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /**
     * One game tick: the server's (players, then the packets that came in), then the client's
     * (packets, players, END handlers), then one frame.
     */
    public void tick() {
        serverLevel.setGameTime(serverLevel.m_46467_() + 1);
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        for (ServerPlayer player : List.copyOf(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            // The client's jump reaches the server as its movement does.
            player.f_20899_ = player == localPlayer && minecraft.f_91066_.f_92089_.m_90857_();
            player.travel();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        runAll(toServer);
        for (ServerPlayer player : players) {
            Player copy = clientCopy(player);
            Vec3 motion = player.m_20184_();
            // The game's motion packet, for a hurt-marked player.
            if (player.f_19864_ && copy != null) {
                toClient.add(() -> copy.m_20256_(motion));
            }
            player.f_19864_ = false;
        }

        level().setGameTime(serverLevel.m_46467_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        runAll(toClient);
        for (Map.Entry<ServerPlayer, Player> pair : clientCopies.entrySet()) {
            if (pair.getValue() instanceof RemotePlayer remote) {
                Vec3 at = pair.getKey().m_20182_();
                remote.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
                remote.m_146922_(pair.getKey().m_146908_());
            }
        }
        LocalPlayer local = minecraft.f_91074_;
        if (local != null) {
            local.f_108618_.f_108572_ = minecraft.f_91066_.f_92089_.m_90857_();
            local.f_20899_ = local.f_108618_.f_108572_;
            local.travel();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        render(0.0F);
    }

    private static void runAll(List<Runnable> queue) {
        List<Runnable> batch = List.copyOf(queue);
        queue.clear();
        batch.forEach(Runnable::run);
    }

    /** A frame: each player seen (not the own one in first person), the hand in first person, the HUD. */
    public void render(float partialTick) {
        poses.clear();
        for (Player player : level().players) {
            if (!(firstPerson && player == minecraft.f_91074_)) {
                PoseStack stack = new PoseStack();
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, stack, partialTick));
                poses.put(player.m_19879_(), new RenderedPose(new Matrix4f(stack.m_85850_().m_252922_()),
                        player.f_267362_.m_267590_(partialTick), player.f_267362_.m_267711_(partialTick)));
            }
        }
        hand = null;
        if (firstPerson && minecraft.f_91074_ != null) {
            PoseStack stack = new PoseStack();
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent(stack, partialTick));
            hand = stack.m_85850_().m_252922_();
        }
        GuiGraphics graphics = new GuiGraphics(427, 240);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, partialTick));
        hudFills = graphics.fills;
    }

    /** Bytes from the client reach the server on its next tick, sent by the client's player. */
    public void toServer(SimpleChannel channel, byte[] bytes) {
        ServerPlayer sender = localPlayer;
        toServer.add(() -> serverReceived.add(channel.receive(bytes, sender)));
    }

    /** The one client tracks every player in its level, its own included. */
    public void toClient(SimpleChannel channel, byte[] bytes, Entity about) {
        if (level().m_6815_(about.m_19879_()) != null) {
            toClient.add(() -> received.add(channel.receive(bytes, null)));
        }
    }

    public void kill(ServerPlayer player) {
        player.die();
    }

    public void respawn(ServerPlayer player) {
        player.m_21153_(20.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        level().players.remove(clientCopies.remove(player));
    }

    /** The client's own player goes to a new level, with nobody else in it. */
    public void changeDimension(ServerPlayer player) {
        ClientLevel next = new ClientLevel(solids, water);
        next.setGameTime(level().m_46467_());
        next.players.add(minecraft.f_91074_);
        minecraft.f_91073_ = next;
        clientCopies.keySet().removeIf(other -> other != player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }
}
