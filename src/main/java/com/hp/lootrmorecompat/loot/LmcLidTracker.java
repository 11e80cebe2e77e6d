/*
 * Counts how many viewers have each container open, keyed by dimension and position in one static
 * map that every level shares. The first open plays an open sound and sets a barrel's open
 * property; the last close plays a close sound and clears that property. Each open and close also
 * passes the new count to the level with id 1. onOpen and onClose are meant to be called in pairs,
 * and clearPosition drops a count without any sound or state change.
 */
package com.hp.lootrmorecompat.loot;

import com.hp.lootrmorecompat.compat.ConfluenceCompatHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class LmcLidTracker {
	/**
	 * Only positive counts are stored, because onClose removes an entry once it reaches zero. For
	 * example, two players open a container (counts 1 then 2) and the sound plays only on the
	 * first; they close it (1 then 0) and the close sound plays only on the second.
	 */
	private static final Map<Key, Integer> OPEN_COUNTS = new HashMap<>();

	private LmcLidTracker() {
	}

	public static void onOpen(ServerLevel level, BlockPos pos) {
		Key key = new Key(level.m_46472_(), pos.m_7949_());
		int prev = OPEN_COUNTS.getOrDefault(key, 0);
		int next = prev + 1;
		OPEN_COUNTS.put(key, next);

		BlockState state = level.m_8055_(pos);
		if (prev == 0) {
			playSound(level, pos, state, true);
			updateBarrelOpenState(level, pos, state, true);
		}

		level.m_7696_(pos, state.m_60734_(), 1, next);
	}

	/** Called from container close callback; plays close SFX when last viewer leaves. */
	public static void onClose(ServerLevel level, BlockPos pos) {
		Key key = new Key(level.m_46472_(), pos.m_7949_());
		int prev = OPEN_COUNTS.getOrDefault(key, 0);
		// An unmatched close finds no entry, so prev is 0. It is clamped to 0 rather than going
		// negative, and no close sound plays.
		int next = Math.max(0, prev - 1);

		if (next == 0) {
			OPEN_COUNTS.remove(key);
		} else {
			OPEN_COUNTS.put(key, next);
		}

		BlockState state = level.m_8055_(pos);
		if (prev > 0 && next == 0) {
			playSound(level, pos, state, false);
			updateBarrelOpenState(level, pos, state, false);
		}

		level.m_7696_(pos, state.m_60734_(), 1, next);
	}

	public static void clearPosition(ServerLevel level, BlockPos pos) {
		OPEN_COUNTS.remove(new Key(level.m_46472_(), pos.m_7949_()));
	}

	private static void updateBarrelOpenState(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
		if (!state.m_61138_(BarrelBlock.f_49043_)) {
			return;
		}
		// Returns early when the property already matches, so no block update is sent for an
		// unchanged state; flag 3 is used when it does change.
		if (state.m_61143_(BarrelBlock.f_49043_) == open) {
			return;
		}
		level.m_7731_(pos, state.m_61124_(BarrelBlock.f_49043_, open), 3);
	}

	private static void playSound(ServerLevel level, BlockPos pos, BlockState state, boolean open) {
		// Lost-paper blocks play their own sound only on open, at volume 0.7 and pitch 0.95 to
		// 1.05, and get no close sound.
		if (ConfluenceCompatHandler.isLostPaper(state)) {
			if (open) {
				level.m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D,
						SoundEvents.f_11713_, SoundSource.BLOCKS, 0.7F, level.f_46441_.m_188501_() * 0.1F + 0.95F);
			}
			return;
		}

		// A block counts as a barrel by its class or by merely having the barrel's property. Pitch
		// is a random float times 0.1 plus 0.9, so it ranges from 0.9 to 1.0.
		boolean isBarrel = state.m_60734_() instanceof BarrelBlock || state.m_61138_(BarrelBlock.f_49043_);
		SoundEvent sound;
		if (isBarrel) {
			sound = open ? SoundEvents.f_11725_ : SoundEvents.f_11724_;
		} else {
			sound = open ? SoundEvents.f_11749_ : SoundEvents.f_11747_;
		}

		level.m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound,
				SoundSource.BLOCKS, 0.5F, level.f_46441_.m_188501_() * 0.1F + 0.9F);
	}

	private record Key(ResourceKey<Level> dimension, BlockPos pos) {
	}
}
