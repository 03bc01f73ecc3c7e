/*
 * Lets a player locate ore on the server side of a right-click. The use applies a one-second
 * cooldown, then picks a target: first the ore block hit by a ray along the player's view,
 * otherwise the closest ore in a sphere around the player's block position. Both searches share
 * the isOre test and the same radius. With no target it shows a message and plays a click;
 * otherwise it spawns a radar entity tinted by oreColorArgb, sends the target coordinates to that
 * player's client, plays a sound and names the ore.
 */
package com.ixnenex.item;

import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.init.ModEntities;
import com.ixnenex.network.MetalDetectorLookS2CPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

public class MetalDetectorItem extends Item {

    /**
     * Used both as the ray length for the look check and as the sphere radius for the scan; at 10
     * the scan visits a 21×21×21 cube, 9261 positions, before the distance filter.
     */
    private static final int SEARCH_RADIUS = 10;
    /**
     * Applied to the stack before any search, so a use that finds nothing still starts the
     * cooldown.
     */
    private static final int COOLDOWN_TICKS = 20; // 1 second

    public MetalDetectorItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The client only reports success; all searching, spawning and messaging happen on the
        // server, which then tells the client the target through the payload.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A use during the cooldown still reports success but does nothing further.
        if (player.getCooldowns().isOnCooldown(stack)) {
            return InteractionResult.SUCCESS_SERVER;
        }
        player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);

        BlockPos origin = player.blockPosition();
        // A looked-at ore takes precedence over the nearest one, so the player can pick a specific
        // ore even when a closer ore exists.
        BlockPos nearest = findLookedAtOre(level, player, origin, SEARCH_RADIUS);
        if (nearest == null) {
            nearest = findNearestOre(level, origin, SEARCH_RADIUS);
        }
        if (nearest == null) {
            // Nothing found
            player.displayClientMessage(Component.translatable("message.ixnenex.metal_detector.no_ore"), true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.PLAYERS, 0.6f, 0.9f);
            return InteractionResult.SUCCESS_SERVER;
        }

        // Determine color
        BlockState targetState = level.getBlockState(nearest);
        // For a diamond ore, argb(0.30, 1.00, 0.95, 0.55) truncates each channel to 76, 255, 242
        // and alpha to 140, giving 0x8C4CFFF2.
        int color = oreColorArgb(targetState);

        // Spawn floating metal radar entity near player, pointing to the target
        MetalRadarEntity radar = new MetalRadarEntity(ModEntities.METAL_RADAR.get(), level);
        radar.setOwner(player);
        radar.setTarget(nearest);
        radar.setColorArgb(color);
        radar.setOreItem(Items.AIR);

        // Start radar at player's eye height.
        double spawnX = player.getX();
        // The radar keeps the player's X and Z and sits 0.15 blocks below eye height.
        double spawnY = player.getEyeY() - 0.15;
        double spawnZ = player.getZ();
        radar.setPos(spawnX, spawnY, spawnZ);

        level.addFreshEntity(radar);

        // The target is sent only to the player who used the item, not to others nearby.
        if (player instanceof ServerPlayer sp) {
            PacketDistributor.sendToPlayer(sp, new MetalDetectorLookS2CPayload(nearest.getX(), nearest.getY(), nearest.getZ()));
        }

        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.6f, 1.2f);
        // The ore is named by its block's translation key, so the name is localized on the client.
        Component oreName = Component.translatable(targetState.getBlock().getDescriptionId());
        player.displayClientMessage(Component.translatable("message.ixnenex.metal_detector.detected", oreName), true);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Visits every position in the cube of side 2r+1 around origin, skipping those outside the
     * sphere of radius r and those not strictly closer than the best so far, so block states are
     * read only for positions that could win. Squared distances avoid square roots. On a tie the
     * first position found in y, then x, then z order is kept; null means no ore in range. For
     * example, from origin (0,64,0) an ore at (3,64,4) has squared distance 25, within 100, and is
     * accepted.
     */
    private static BlockPos findNearestOre(Level level, BlockPos origin, int radius) {
        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();
        BlockPos best = null;
        int bestDist2 = Integer.MAX_VALUE;
        for (int y = oy - radius; y <= oy + radius; y++) {
            for (int x = ox - radius; x <= ox + radius; x++) {
                for (int z = oz - radius; z <= oz + radius; z++) {
                    int dx = x - ox;
                    int dy = y - oy;
                    int dz = z - oz;
                    int dist2 = dx * dx + dy * dy + dz * dz;
                    // Cube corners fall outside the sphere: dx = dy = dz = 6 gives 108, above 100,
                    // and is skipped.
                    if (dist2 > radius * radius) continue;
                    // Checked before the block state is read, so farther positions cost no lookup
                    // once a closer ore is known.
                    if (dist2 >= bestDist2) continue;
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!isOre(state)) continue;
                    bestDist2 = dist2;
                    best = pos.immutable();
                }
            }
        }
        return best;
    }

    /**
     * Raycast from the player's view and return an ore block if the player is looking at it.
     * This is used to "target" the ore the player wants, even if other ores are nearby.
     */
    private static BlockPos findLookedAtOre(Level level, Player player, BlockPos origin, int maxDistance) {
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // The look vector has unit length, so the ray ends maxDistance blocks from the eye along
        // the view.
        Vec3 end = start.add(look.x * maxDistance, look.y * maxDistance, look.z * maxDistance);

        // The ray stops at the first block outline and ignores fluids, so an ore hidden behind
        // another block is not found here and the sphere scan decides instead.
        BlockHitResult hit = level.clip(new ClipContext(
                start,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));
        // A miss yields a non-BLOCK hit type, and the caller falls back to the sphere scan.
        if (hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        // Keep it bounded to our search radius so behavior stays predictable.
        int ox = origin.getX();
        int oy = origin.getY();
        int oz = origin.getZ();
        int dx = pos.getX() - ox;
        int dy = pos.getY() - oy;
        int dz = pos.getZ() - oz;
        // The hit is measured from the player's block position, not the eye, with the same
        // squared-distance rule as the sphere scan, so a hit accepted here also lies inside that
        // sphere.
        if (dx * dx + dy * dy + dz * dz > maxDistance * maxDistance) {
            return null;
        }
        BlockState state = level.getBlockState(pos);
        return isOre(state) ? pos.immutable() : null;
    }

    /**
     * The ore test shared by both searches: four single blocks, the coal block among them, plus
     * the vanilla ore tags for eight ore kinds.
     */
    private static boolean isOre(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return true;
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return true;
        if (state.is(Blocks.NETHER_GOLD_ORE)) return true;
        if (state.is(Blocks.COAL_BLOCK)) return true;
        return state.is(BlockTags.COAL_ORES)
            || state.is(BlockTags.COPPER_ORES)
            || state.is(BlockTags.DIAMOND_ORES)
            || state.is(BlockTags.EMERALD_ORES)
            || state.is(BlockTags.GOLD_ORES)
            || state.is(BlockTags.IRON_ORES)
            || state.is(BlockTags.LAPIS_ORES)
            || state.is(BlockTags.REDSTONE_ORES);
    }

    /**
     * The first matching check wins; a block accepted by isOre that matches none here, such as the
     * coal block, gets the generic pale tint. Every tint uses alpha 0.55, which argb turns into
     * 140 (0x8C).
     */
    private static int oreColorArgb(BlockState state) {
        // Semi-transparent tints
        float a = 0.55f;
        if (state.is(Blocks.ANCIENT_DEBRIS)) return argb(0.65f, 0.38f, 0.25f, a);
        if (state.is(BlockTags.LAPIS_ORES)) return argb(0.18f, 0.40f, 1.00f, a);
        if (state.is(BlockTags.DIAMOND_ORES)) return argb(0.30f, 1.00f, 0.95f, a);
        if (state.is(BlockTags.EMERALD_ORES)) return argb(0.25f, 1.00f, 0.35f, a);
        if (state.is(BlockTags.REDSTONE_ORES)) return argb(1.00f, 0.25f, 0.25f, a);
        if (state.is(BlockTags.GOLD_ORES) || state.is(Blocks.NETHER_GOLD_ORE)) return argb(1.00f, 0.85f, 0.15f, a);
        if (state.is(BlockTags.COPPER_ORES)) return argb(1.00f, 0.55f, 0.20f, a);
        if (state.is(BlockTags.IRON_ORES)) return argb(0.85f, 0.85f, 0.90f, a);
        if (state.is(BlockTags.COAL_ORES)) return argb(0.35f, 0.35f, 0.40f, a);
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return argb(0.95f, 0.95f, 1.00f, a);
        // generic
        return argb(0.80f, 0.95f, 1.00f, a);
    }

    private static Item oreDropItem(BlockState state) {
        if (state.is(Blocks.ANCIENT_DEBRIS)) return Items.NETHERITE_INGOT;
        if (state.is(Blocks.NETHER_QUARTZ_ORE)) return Items.QUARTZ;
        if (state.is(Blocks.NETHER_GOLD_ORE)) return Items.GOLD_INGOT;
        if (state.is(Blocks.COAL_BLOCK)) return Items.COAL;
        if (state.is(BlockTags.COAL_ORES)) return Items.COAL;
        if (state.is(BlockTags.COPPER_ORES)) return Items.COPPER_INGOT;
        if (state.is(BlockTags.DIAMOND_ORES)) return Items.DIAMOND;
        if (state.is(BlockTags.EMERALD_ORES)) return Items.EMERALD;
        if (state.is(BlockTags.GOLD_ORES)) return Items.GOLD_INGOT;
        if (state.is(BlockTags.IRON_ORES)) return Items.IRON_INGOT;
        if (state.is(BlockTags.LAPIS_ORES)) return Items.LAPIS_LAZULI;
        if (state.is(BlockTags.REDSTONE_ORES)) return Items.REDSTONE;
        return Items.AIR;
    }

    /**
     * Scales each 0–1 channel to 0–255 by truncation, clamps to that range and packs alpha, red,
     * green and blue from the high byte to the low; red 1.0 with alpha 0.55 and no green or blue
     * gives 0x8CFF0000.
     */
    private static int argb(float r, float g, float b, float a) {
        int ia = Mth.clamp((int) (a * 255.0f), 0, 255);
        int ir = Mth.clamp((int) (r * 255.0f), 0, 255);
        int ig = Mth.clamp((int) (g * 255.0f), 0, 255);
        int ib = Mth.clamp((int) (b * 255.0f), 0, 255);
        return (ia << 24) | (ir << 16) | (ig << 8) | ib;
    }

    private static int finalItemColorArgb(Item item) {
        float a = 0.55f;
        if (item == Items.COPPER_INGOT) return argb(200 / 255.0f, 122 / 255.0f, 69 / 255.0f, a);
        if (item == Items.IRON_INGOT) return argb(228 / 255.0f, 228 / 255.0f, 228 / 255.0f, a);
        if (item == Items.GOLD_INGOT) return argb(250 / 255.0f, 224 / 255.0f, 78 / 255.0f, a);
        if (item == Items.NETHERITE_INGOT) return argb(61 / 255.0f, 58 / 255.0f, 64 / 255.0f, a);
        if (item == Items.LAPIS_LAZULI) return argb(52 / 255.0f, 94 / 255.0f, 195 / 255.0f, a);
        if (item == Items.COAL) return argb(46 / 255.0f, 46 / 255.0f, 46 / 255.0f, a);
        if (item == Items.REDSTONE) return argb(196 / 255.0f, 0 / 255.0f, 0 / 255.0f, a);
        if (item == Items.DIAMOND) return argb(63 / 255.0f, 227 / 255.0f, 214 / 255.0f, a);
        return 0xFFFFFFFF;
    }
}
