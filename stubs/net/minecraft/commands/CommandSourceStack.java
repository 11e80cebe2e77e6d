// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission; keeps the replies.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    public final List<Component> successes = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();
    private final ServerLevel level;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerLevel level, @Nullable ServerPlayer player, int permissionLevel) {
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    @Nullable
    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * The broadcastToOps flag is ignored and the message is only collected in successes, whereas
     * Minecraft sends it to the source and, when the flag is set, to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        successes.add(message.get());
    }

    public void m_81352_(Component message) {
        failures.add(message);
    }
}
