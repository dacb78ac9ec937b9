package com.example.mymod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mymod.networking.YukongStatePacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import standin.GameHost;

/** A fresh game on the stand-in host: the mod loaded, one player in Yukong boots standing on the floor. */
abstract class HostedTest {
    protected GameHost host;
    protected ServerPlayer player;

    @BeforeEach
    void startGame() {
        host = GameHost.start();
        player = host.join(0.5, 0.0, 0.5);
        host.wear(player, new ItemStack(MyMod.YUKONG_BOOTS.get()));
        host.ticks(2);
    }

    /** Jumps, lets go for some ticks in the air, then presses jump again and holds it. */
    protected void jumpAndPressAgain(int ticksBetween) {
        host.holdJump(true);
        host.tick();
        host.holdJump(false);
        host.ticks(ticksBetween);
        host.holdJump(true);
        host.tick();
    }

    /** Returns once the client has the server's CHARGING, jump still held. */
    protected void kickoff() {
        jumpAndPressAgain(3);
        host.tick();
    }

    /** Returns at the first stride, jump let go. */
    protected void stride() {
        kickoff();
        tickUntil(YukongStatePacket.Phase.STEP_ONE);
        host.holdJump(false);
    }

    protected List<YukongStatePacket> states() {
        return host.received.stream().filter(YukongStatePacket.class::isInstance)
                .map(YukongStatePacket.class::cast).toList();
    }

    protected YukongStatePacket.Phase lastPhase() {
        List<YukongStatePacket> states = states();
        return states.isEmpty() ? null : states.get(states.size() - 1).phase();
    }

    protected int tickUntil(YukongStatePacket.Phase phase) {
        int ticks = 0;
        while (lastPhase() != phase && ticks++ < 200) {
            host.tick();
        }
        assertTrue(lastPhase() == phase, "never reached " + phase + ", got " + lastPhase());
        return ticks;
    }
}
