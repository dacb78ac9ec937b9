// Stand-in for playing the game (not the game's code): one player in Yukong boots jumps, lets
// go, presses jump again in the air and holds it through the charge; each tick prints what the
// client received and played, and where the player is, until the player stands Ready again.
package standin;

import com.example.mymod.MyMod;
import com.example.mymod.networking.YukongStatePacket;
import com.example.mymod.networking.YukongVisualPacket;
import com.example.mymod.yukong.client.ClientYukongState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        GameHost host = GameHost.start();
        ServerPlayer player = host.join(0.5, 0.0, 0.5);
        host.wear(player, new ItemStack(MyMod.YUKONG_BOOTS.get()));
        host.turn(player, -30.0F);
        host.ticks(2);
        host.holdJump(true);
        host.tick();
        host.holdJump(false);
        host.ticks(3);
        host.holdJump(true);
        boolean ready = false;
        for (int tick = 1; tick <= 200 && !ready; tick++) {
            int packets = host.received.size();
            int sounds = host.sounds.size();
            host.tick();
            if (tick > 1 && !ClientYukongState.isLocalCharging()) {
                host.holdJump(false);
            }
            StringBuilder line = new StringBuilder(String.format("tick %3d  at %s", tick, player.m_20182_()));
            for (Object packet : host.received.subList(packets, host.received.size())) {
                if (packet instanceof YukongStatePacket state) {
                    line.append(String.format("  state %s %d/%d yaw %.1f", state.phase(), state.elapsedTicks(),
                            state.durationTicks(), state.lockedYaw()));
                    ready |= state.phase() == YukongStatePacket.Phase.READY;
                } else if (packet instanceof YukongVisualPacket visual) {
                    line.append(String.format("  visual step %d at (%.2f, %.2f, %.2f)", visual.stepIndex(),
                            visual.x(), visual.y(), visual.z()));
                }
            }
            for (GameHost.Sound sound : host.sounds.subList(sounds, host.sounds.size())) {
                line.append(String.format("  sound %s vol %.2f pitch %.2f", sound.id(), sound.volume(), sound.pitch()));
            }
            System.out.println(line);
        }
        System.out.printf("health %.1f%n", player.m_21223_());
    }
}
