/*
 * Moves items from a player's inventory into nearby chests whose custom names map to a category,
 * or, when the player is sneaking, re-sorts the single chest the player is looking at. execute
 * runs on the server only and applies a one-second per-player cooldown. The sneaking path
 * ray-casts to a chest and repacks it inside one transaction with sortItemHandler. The normal path
 * scans a cube around the player, maps categories to chests by name, and classifies each stack by
 * config special rules and then creative tabs. When the matching chests are full or missing, it
 * converts an empty vanilla chest into the mod's category chest and names it for the category.
 * Category names are stored as translatable components under CATEGORY_TRANSLATION_PREFIX, and
 * resolveCategoryId reads them back.
 */
package com.ixnenex.procedures;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.init.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * コンテナのカテゴリ（名前付きチェスト）に応じて、プレイヤーのインベントリからアイテムを振り分け、
 * 入れ先が無い場合は空きチェストをカテゴリチェストに置き換えてカテゴリ名を付ける処理。
 * Shift時は目の前のチェストの中身を整理する。
 *
 * <p>
 * 【重要】
 * <ul>
 * <li>処理はサーバー側でのみ実行し、Capabilityが見つからないチェストには何もしない。</li>
 * </ul>
 *
 * <p>
 * 【振り分け処理の流れ】
 * <ol>
 * <li>周囲のチェストの名前でカテゴリ判定（名前付きチェスト＝カテゴリあり／無名＝未選択）。</li>
 * <li>インベントリを走査（ホットバーは設定によりスキップ）。</li>
 * <li>アイテム→カテゴリ判定（設定の特殊ルール→設定の優先順でのCreativeModeTabの順）。</li>
 * <li>同じカテゴリのチェストに入れる。あふれたら空きチェストを同カテゴリにしてそこへ入れる。</li>
 * <li>空きチェストが無ければ残りはインベントリに残す。</li>
 * </ol>
 */
public class AutoDistributionProcedure {
	/** カテゴリ判定で使用する内部カテゴリID。 */
	public record CategoryId(String value) {
		/**
		 * Normalizes null to the empty string, so value() never returns null; callers treat a
		 * blank value as "no category".
		 */
		public CategoryId {
			if (value == null)
				value = "";
		}

		@Override
		public String toString() {
			return value;
		}
	}
	/** 連打（クールダウン）対策用：プレイヤーUUID → 最終実行時刻ms */
	private static final Map<UUID, Long> cooldowns = new HashMap<>();
	/**
	 * Shared by the keys written onto chests (translationKey) and by the parsing in
	 * resolveCategoryId and isCategoryTranslationComponent. If it changes, chests already named
	 * with the old keys no longer resolve to a category.
	 */
	private static final String CATEGORY_TRANSLATION_PREFIX = "category.ixnenex.";

	/**
	 * Entry point; the player argument is both the actor and the owner of the cooldown entry.
	 */
	public static void execute(LevelAccessor world, Player entity) {
		if (world.isClientSide())
			return;
		if (!(world instanceof Level level))
			return;

		// Looks for Player entities in a 2×2×2 box centred on the entity's position and does
		// nothing when none is found.
		List<Player> players = level.getEntitiesOfClass(Player.class,
				AABB.ofSize(new Vec3(entity.getX(), entity.getY(), entity.getZ()), 2, 2, 2));
		if (players.isEmpty())
			return;

		// The timestamp is stored before any work runs, so a call that moves nothing still starts
		// the window. For example, a call at 5000 ms stores 5000; a call at 5800 returns early
		// because 800 < 1000, and a call at 6000 runs.
		long now = System.currentTimeMillis();
		long last = cooldowns.getOrDefault(entity.getUUID(), 0L);
		if (now - last < 1000L)
			return;
		cooldowns.put(entity.getUUID(), now);

		// 1) Shift時：目の前のチェストだけ整理（中身を対象にそのチェスト内だけ整理）
		if (entity.isShiftKeyDown()) {
			// If the ray does not hit a chest, targetedChest is false and execution falls through
			// to normal distribution below.
			SortChestResult sortResult = trySortLookedAtChest(level, entity);
			if (sortResult.targetedChest()) {
				if (sortResult.sorted()) {
					entity.displayClientMessage(Component.translatable("message.ixnenex.auto_distribution.chest_sorted"), true);
					// Applies a 20-tick item cooldown to whatever item is in the main hand, and
					// only when the chest was actually repacked.
					entity.getCooldowns().addCooldown(entity.getMainHandItem(), 20);
				}
				// Reached whenever a chest was targeted, even if it had no item handler or nothing
				// to sort.
				entity.swing(InteractionHand.MAIN_HAND, true);
				return;
			}
		}

		// 2) 通常時：半径15マス範囲内のカテゴリチェストへ振り分け
		Inventory inv = entity.getInventory();
		BlockPos playerPos = entity.blockPosition();
		// With radius 15 the scan covers a 31×31×31 cube, which is 29,791 block positions per
		// call.
		int radius = 15;

		boolean insertedAny = false;

		// The list order follows the nested dx, dy, dz loops, and that order decides which empty
		// chest the finders below pick first.
		List<ChestTarget> chests = collectChestTargets(level, playerPos, radius);
		if (!chests.isEmpty()) {
			insertedAny = distributeItemsByChestName(entity, inv, level, chests);
		}

		if (insertedAny) {
			entity.displayClientMessage(Component.translatable("message.ixnenex.auto_distribution.executed"), true);
			entity.getCooldowns().addCooldown(entity.getMainHandItem(), 20);
		}
		// Always trigger hand swing animation for visual feedback
		entity.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * The handler captured here can go stale once chests are replaced, so distribution looks
	 * handlers up again by position through resolveItemHandler.
	 */
	private record ChestTarget(BlockPos pos, ChestBlockEntity chest, ResourceHandler<ItemResource> handler) {
	}

	/**
	 * Totals for one distinct resource, gathered while the chest is emptied for sorting.
	 */
	private record ResourceAmount(ItemResource resource, int amount) {
	}

	/**
	 * targetedChest is true whenever a chest block was hit, even without a handler; sorted is true
	 * only when the sort transaction was committed.
	 */
	private record SortChestResult(boolean targetedChest, boolean sorted) {
	}

	/** カテゴリの識別と表示名生成に使用する組み込みカテゴリ。 */
	private enum BuiltInCategory {
		/**
		 * id becomes the suffix of the translation key (for example "category.ixnenex.tools"), and
		 * jaLabel and enLabel match older plain-text chest names. Entries with a null tab are
		 * skipped by the creative-tab pass in classifyStackToCategoryId, so only special rules can
		 * assign them.
		 */
		TOOLS("tools", "道具と実用品", "Tools", CreativeModeTabs.TOOLS_AND_UTILITIES),
		COMBAT("combat", "戦闘", "Combat", CreativeModeTabs.COMBAT),
		FOOD("food", "食べ物と飲み物", "Food", CreativeModeTabs.FOOD_AND_DRINKS),
		ENCHANTED_BOOKS("enchanted_books", "エンチャント本", "Enchanted Books", null),
		POTIONS("potions", "ポーション", "Potions", null),
		GEMS("gems", "ジェム", "Gems", null),
		MATERIALS("materials", "材料", "Materials", CreativeModeTabs.INGREDIENTS),
		BUILDING("building", "建築ブロック", "Building Blocks", CreativeModeTabs.BUILDING_BLOCKS),
		COLORED("colored", "色付きブロック", "Colored Blocks", CreativeModeTabs.COLORED_BLOCKS),
		NATURAL("natural", "天然ブロック", "Natural Blocks", CreativeModeTabs.NATURAL_BLOCKS),
		FUNCTIONAL("functional", "機能的ブロック", "Functional Blocks", CreativeModeTabs.FUNCTIONAL_BLOCKS),
		REDSTONE("redstone", "レッドストーン系ブロック", "Redstone Blocks", CreativeModeTabs.REDSTONE_BLOCKS);

		final String id;
		final String jaLabel;
		final String enLabel;
		final String translationKey;
		final ResourceKey<CreativeModeTab> tab;

		BuiltInCategory(String id, String jaLabel, String enLabel, ResourceKey<CreativeModeTab> tab) {
			this.id = id;
			this.jaLabel = jaLabel;
			this.enLabel = enLabel;
			this.translationKey = CATEGORY_TRANSLATION_PREFIX + id;
			this.tab = tab;
		}

		Component displayName() {
			return Component.translatable(this.translationKey);
		}

		/** 日本語/英語の旧表記をカテゴリへ変換する。 */
		static BuiltInCategory fromChestName(String name) {
			// Matching is exact and case-sensitive against both labels. "Combat" or "戦闘" gives
			// COMBAT, while "combat" gives null.
			if (name == null || name.isBlank())
				return null;
			for (BuiltInCategory c : values()) {
				if (c.jaLabel.equals(name) || c.enLabel.equals(name))
					return c;
			}
			return null;
		}

		/** 内部IDを検索する。 */
		static BuiltInCategory fromId(String id) {
			// Compares against the internal id, so "food" gives FOOD and "Food" gives null.
			if (id == null || id.isBlank())
				return null;
			for (BuiltInCategory c : values()) {
				if (c.id.equals(id))
					return c;
			}
			return null;
		}
	}

	private static SortChestResult trySortLookedAtChest(Level level, Player player) {
		// Traces up to 5 blocks from the eye along the view vector, using block outlines and
		// ignoring fluids.
		Vec3 start = player.getEyePosition(1.0F);
		Vec3 look = player.getViewVector(1.0F);
		double reach = 5.0D;
		Vec3 end = start.add(look.x * reach, look.y * reach, look.z * reach);

		HitResult hit = level.clip(new ClipContext(
				start,
				end,
				ClipContext.Block.OUTLINE,
				ClipContext.Fluid.NONE,
				player));
		if (hit.getType() != HitResult.Type.BLOCK)
			return new SortChestResult(false, false);

		BlockPos pos = ((BlockHitResult) hit).getBlockPos();
		BlockState state = level.getBlockState(pos);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity == null)
			return new SortChestResult(false, false);

		// Rejects the block only when it is neither a ChestBlock nor holds a ChestBlockEntity.
		if (!(state.getBlock() instanceof ChestBlock) && !(blockEntity instanceof ChestBlockEntity))
			return new SortChestResult(false, false);

		// Queries the item capability with a null side. A missing handler still counts as
		// targeting a chest, so the caller returns without distributing.
		ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, state, blockEntity,
				null);
		if (handler == null)
			return new SortChestResult(true, false);

		boolean sorted = sortItemHandler(handler);
		if (sorted)
			playFx(level, pos);
		return new SortChestResult(true, sorted);
	}

	private static List<ChestTarget> collectChestTargets(Level level, BlockPos center, int radius) {
		List<ChestTarget> out = new ArrayList<>();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -radius; dy <= radius; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					BlockPos pos = center.offset(dx, dy, dz);
					BlockState state = level.getBlockState(pos);
					// For a double chest exactly one half is kept. The test keeps a half when "is
					// RIGHT" equals "only the right half is named": a RIGHT half with only itself
					// named gives true != true, which is false, so it is kept; its LEFT partner
					// gives false != true, so it is skipped.
					if (!(state.getBlock() instanceof ChestBlock))
						continue;
					// 右半分は重複なので左半分だけを対象にする
					// When only the right half holds the name, the right half is taken instead, so
					// the chest keeps its category.
					if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
							&& (state.getValue(ChestBlock.TYPE) == ChestType.RIGHT) != isNamedOnlyOnRightHalf(level, pos, state))
						continue;

					BlockEntity blockEntity = level.getBlockEntity(pos);
					// Even a ChestBlock is skipped here unless its block entity is a
					// ChestBlockEntity.
					if (!(blockEntity instanceof ChestBlockEntity chest))
						continue;

					ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, state,
							chest, null);
					if (handler == null)
						continue;
					// Both named and unnamed chests are collected; the unnamed ones later serve as
					// candidates for conversion.
					out.add(new ChestTarget(pos, chest, handler));
				}
			}
		}
		return out;
	}

	/**
	 * 振り分け処理（メイン）。
	 * <p>
	 * カテゴリ付きチェストごとにアイテムを振り分ける。
	 * - 同じカテゴリのチェストがある: そのチェストに入れる
	 * - あふれた、または該当チェストなし: 空きチェストをカテゴリチェストに変換してカテゴリ名を付け、そこへ入れる
	 * 空きチェストも無ければ無視
	 *
	 * @return 何か1つでも挿入できたら true
	 */
	private static boolean distributeItemsByChestName(Player player, Inventory inv, Level level,
			List<ChestTarget> chests) {
		// クリエイティブタブの中身を構築してから帰属判定に使う
		CreativeModeTabs.tryRebuildTabContents(level.enabledFeatures(), player.canUseGameMasterBlocks(),
				level.registryAccess());

		// カテゴリ名ごとにチェストリストを事前構築
		Map<String, List<ChestTarget>> targetsByCategory = new HashMap<>();
		// Chests whose name resolves to no category stay out of the map but remain in chests,
		// where the empty-chest finders can still pick them.
		for (ChestTarget chest : chests) {
			Component customName = chest.chest().getCustomName();
			String categoryId = resolveCategoryId(customName);
			if (categoryId == null || categoryId.isBlank())
				continue;

			BuiltInCategory builtIn = BuiltInCategory.fromChestName(
					customName != null ? customName.getString() : null);
			// Migrates a legacy plain-text label on the mod's category chest to the translatable
			// key, renaming both halves. Vanilla chests keep their plain-text name.
			if (builtIn != null && !isCategoryTranslationComponent(customName)
					&& level.getBlockState(chest.pos()).is(ModBlocks.CATEGORY_CHEST.get())) {
				setChestCustomName(level, chest.pos(), chest.chest(), Component.translatable(builtIn.translationKey));
				categoryId = builtIn.id;
			}

			// Every list stored in the map is a mutable ArrayList, which
			// removeChestTargetFromAllCategories relies on for removeIf.
			targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(chest);
		}

		boolean insertedAny = false;

		// Walks every index of the player inventory, including armor and offhand;
		// shouldSkipPlayerSlot filters those out.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack stack = inv.getItem(i);
			if (stack.isEmpty())
				continue;
			if (shouldSkipPlayerSlot(player, inv, i, stack))
				continue;

			// A null or blank result leaves the stack in the inventory untouched.
			String categoryId = classifyStackToCategoryId(stack);
			if (categoryId == null || categoryId.isBlank())
				continue;

			// Captures the item and its components once. The stack is shrunk in place below, and
			// the resource keeps describing what is inserted.
			ItemResource resource = ItemResource.of(stack);
			if (resource.isEmpty())
				continue;

			// 挿入ループ: 同一スタック内の残量があれば次のチェストへ（あふれ処理）
			for (;;) {
				if (stack.isEmpty())
					break;

				int insertedThisRound = 0;

				// 1) 既存の同名チェストへ挿入
				List<ChestTarget> targets = targetsByCategory.getOrDefault(categoryId, List.of());
				for (ChestTarget target : targets) {
					if (stack.isEmpty())
						break;
					ResourceHandler<ItemResource> handler = resolveItemHandler(level, target.pos());
					if (handler == null)
						continue;
					// The inventory stack is shrunk by exactly the amount the handler accepted, so
					// any remainder stays in the player's slot.
					int inserted = insertIntoAnySlot(handler, resource, stack.getCount());
					if (inserted > 0) {
						insertedAny = true;
						insertedThisRound += inserted;
						stack.shrink(inserted);
						playFx(level, target.pos());
					}
				}

				if (stack.isEmpty())
					break;

				// 2) 空きチェストをカテゴリチェストにしてカテゴリ名を付ける
				ChestTarget empty;
				// When chests of this category exist but are full, only unnamed empty chests may
				// be taken, so empty chests already named for other categories are not reassigned.
				// When none exist, a named empty chest may be taken if no unnamed one is found.
				if (!targets.isEmpty()) {
					// カテゴリチェストは存在するが空きがない → 未選択チェストを新設
					empty = findUnnamedEmptyChest(level, chests);
				} else {
					// カテゴリチェスト自体が存在しない → 未命名の空チェストを優先、なければ命名済みの空チェストを使用
					empty = findPreferablyUnnamedEmptyChest(level, chests);
				}
				if (empty == null)
					break;

				// 空きチェストをカテゴリチェストに変換
				BlockPos emptyPos = empty.pos();
				// Returns the same target if the block is already a category chest, is not a plain
				// or trapped chest, or is not empty; returns null when the new block entity or
				// handler cannot be obtained.
				empty = replaceVanillaChestWithCategoryChestIfPossible(level, empty);
				if (empty == null)
					break; // 変換失敗

				// Keeps the shared chests list pointing at the new block entity, so later searches
				// for this or other stacks see the converted chest.
				replaceChestTargetInList(chests, emptyPos, empty);
				setChestCategory(level, empty.pos(), empty.chest(), categoryId);

				// targetsByCategoryを更新
				removeChestTargetFromAllCategories(targetsByCategory, empty.pos());
				// Removing the position from every category first means a repurposed named chest
				// stops counting for its old category.
				targetsByCategory.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(empty);

				// Looked up again because the block may have been replaced and its capabilities
				// invalidated.
				ResourceHandler<ItemResource> handler = resolveItemHandler(level, empty.pos());
				if (handler == null)
					break;

				int inserted = insertIntoAnySlot(handler, resource, stack.getCount());
				if (inserted > 0) {
					insertedAny = true;
					insertedThisRound += inserted;
					stack.shrink(inserted);
					playFx(level, empty.pos());
				}

				// Ends the loop when a whole round moved nothing, for example when the converted
				// chest rejects the resource, so it cannot spin forever.
				if (insertedThisRound <= 0)
					break;
			}
		}

		return insertedAny;
	}

	/** 全カテゴリリストから指定位置のチェストを除去する。 */
	private static void removeChestTargetFromAllCategories(Map<String, List<ChestTarget>> targetsByCategory, BlockPos pos) {
		// Matches targets by position rather than by record equality, because a converted chest
		// has a new block entity and handler.
		for (List<ChestTarget> list : targetsByCategory.values()) {
			list.removeIf(t -> t.pos().equals(pos));
		}
	}

	/** 変換されたChestTargetをリスト内で置き換える。 */
	private static void replaceChestTargetInList(List<ChestTarget> chests, BlockPos oldPos, ChestTarget updated) {
		// Replaces the target in place by position; if the position is absent, the updated target
		// is appended.
		for (int i = 0; i < chests.size(); i++) {
			if (chests.get(i).pos().equals(oldPos)) {
				chests.set(i, updated);
				return;
			}
		}
		chests.add(updated);
	}

	/**
	 * 空チェストを探す。未命名の空チェストを優先し、なければ最初に見つかった空チェストを返す。
	 */
	private static ChestTarget findPreferablyUnnamedEmptyChest(Level level, List<ChestTarget> chests) {
		// Remembers the first empty chest seen but stops at the first empty unnamed one. [A
		// named+empty, B unnamed+empty] gives B; [A named+empty, C full] gives A.
		ChestTarget unnamed = null;
		ChestTarget any = null;
		for (ChestTarget chest : chests) {
			ResourceHandler<ItemResource> handler = resolveItemHandler(level, chest.pos());
			if (handler == null || !isHandlerEmpty(handler))
				continue;
			if (any == null)
				any = chest;
			ChestBlockEntity be = (ChestBlockEntity) level.getBlockEntity(chest.pos());
			if (be == null)
				continue;
			String name = getChestCustomNamePlain(be);
			if (name == null || name.isBlank()) {
				unnamed = chest;
				break;
			}
		}
		return unnamed != null ? unnamed : any;
	}

	/**
	 * 未選択（空）のチェストを1つ探す。
	 */
	private static ChestTarget findUnnamedEmptyChest(Level level, List<ChestTarget> chests) {
		// Returns null when every empty chest has a non-blank name, which ends the distribution
		// loop for the current stack.
		for (ChestTarget chest : chests) {
			ResourceHandler<ItemResource> handler = resolveItemHandler(level, chest.pos());
			if (handler == null || !isHandlerEmpty(handler))
				continue;

			ChestBlockEntity be = (ChestBlockEntity) level.getBlockEntity(chest.pos());
			if (be == null)
				continue;

			String name = getChestCustomNamePlain(be);
			if (name == null || name.isBlank())
				return chest;
		}
		return null;
	}

	/** ハンドラーの全スロットが空かどうか判定する。 */
	private static boolean isHandlerEmpty(ResourceHandler<ItemResource> handler) {
		int size = handler.size();
		for (int slot = 0; slot < size; slot++) {
			ItemResource r = handler.getResource(slot);
			// A slot counts as occupied only when its resource is non-empty and its amount is
			// positive.
			if (!r.isEmpty() && handler.getAmountAsInt(slot) > 0)
				return false;
		}
		return true;
	}

	/**
	 * チェストに表示名（カスタムネーム）を付ける。
	 */
	private static void setChestCustomName(Level level, BlockPos pos, ChestBlockEntity chest, String name) {
		// Writes the text as a literal component on this half and then on the connected half of a
		// double chest.
		setChestCustomNameSingle(level, pos, chest, Component.literal(name));

		BlockState state = level.getBlockState(pos);
		if (!state.hasProperty(ChestBlock.TYPE) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE)
			return;

		BlockPos otherPos = ChestBlock.getConnectedBlockPos(pos, state);
		BlockEntity otherBe = level.getBlockEntity(otherPos);
		if (otherBe instanceof ChestBlockEntity otherChest) {
			setChestCustomNameSingle(level, otherPos, otherChest, Component.literal(name));
		}
	}

	/** カテゴリIDに対応する表示名（カスタムネーム）をチェストに付ける。 */
	private static void setChestCategory(Level level, BlockPos pos, ChestBlockEntity chest, String categoryId) {
		// Both halves end up named, because the Component overload of setChestCustomName handles
		// double chests.
		setChestCustomNameForCategoryId(level, pos, chest, categoryId);
	}

	/** カテゴリ種別に応じたカスタムネームをチェストに設定する。 */
	private static void setChestCustomNameForCategoryId(Level level, BlockPos pos, ChestBlockEntity chest,
			String categoryId) {
		// Precedence is a config display name, then a built-in translation key, then the raw id as
		// literal text. With no config name, "gems" becomes the key "category.ixnenex.gems", which
		// resolveCategoryId turns back into "gems".
		String configuredName = IxneNexConfig.categoryDisplayNameOrNull(categoryId);
		if (configuredName != null) {
			setChestCustomName(level, pos, chest, Component.literal(configuredName));
			return;
		}

		BuiltInCategory builtIn = BuiltInCategory.fromId(categoryId);
		if (builtIn != null) {
			setChestCustomName(level, pos, chest, Component.translatable(builtIn.translationKey));
			return;
		}

		// Reading a literal custom id back later depends on
		// IxneNexConfig.categoryIdFromDisplayName matching this text.
		setChestCustomName(level, pos, chest, Component.literal(categoryId));
	}

	/** チェスト（ダブルチェストなら両側）に表示名を設定する。 */
	private static void setChestCustomName(Level level, BlockPos pos, ChestBlockEntity chest, Component name) {
		// Naming both halves keeps the name readable whichever half collectChestTargets keeps.
		setChestCustomNameSingle(level, pos, chest, name);

		BlockState state = level.getBlockState(pos);
		if (!state.hasProperty(ChestBlock.TYPE) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE)
			return;

		BlockPos otherPos = ChestBlock.getConnectedBlockPos(pos, state);
		BlockEntity otherBe = level.getBlockEntity(otherPos);
		if (otherBe instanceof ChestBlockEntity otherChest) {
			setChestCustomNameSingle(level, otherPos, otherChest, name);
		}
	}

	/** 翻訳キーによるカテゴリ名かを判定する。 */
	private static boolean isCategoryTranslationComponent(Component component) {
		// Distinguishes keys written by this code from legacy literal labels in the migration
		// check during distribution.
		if (component == null)
			return false;
		ComponentContents contents = component.getContents();
		if (contents instanceof TranslatableContents translatable) {
			String key = translatable.getKey();
			return key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX);
		}
		return false;
	}

	/** チェスト名から内部カテゴリIDを解決する。 */
	private static String resolveCategoryId(Component customName) {
		// Resolution order is translation key suffix, then built-in label, then the config
		// display-name lookup. "category.ixnenex.food" gives "food"; the bare prefix gives a blank
		// suffix and falls through to the text; a literal "Food" gives "food".
		if (customName == null)
			return null;

		ComponentContents contents = customName.getContents();
		if (contents instanceof TranslatableContents translatable) {
			String key = translatable.getKey();
			if (key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX)) {
				String id = key.substring(CATEGORY_TRANSLATION_PREFIX.length());
				if (!id.isBlank())
					return id;
			}
		}

		String name = customName.getString();
		if (name == null || name.isBlank())
			return null;

		BuiltInCategory builtIn = BuiltInCategory.fromChestName(name);
		if (builtIn != null)
			return builtIn.id;

		return IxneNexConfig.categoryIdFromDisplayName(name);
	}

	/** シングルチェストのカスタムネームをコンポーネントへ反映する。 */
	private static void setChestCustomNameSingle(Level level, BlockPos pos, ChestBlockEntity chest, Component name) {
		// Applies the collected components with CUSTOM_NAME overridden. setChanged marks the data
		// for saving, and sendBlockUpdated pushes the change to clients.
		chest.applyComponents(chest.collectComponents(), DataComponentPatch.builder()
				.set(DataComponents.CUSTOM_NAME, name).build());
		chest.setChanged();
		BlockState state = level.getBlockState(pos);
		level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
	}

	// ===== カテゴリチェスト変換ユーティリティ =====

	/**
	 * バニラチェスト系ブロックをカテゴリチェストに置き換えてChestTargetを返す。
	 * 空でない場合はそのまま返す。変換失敗時はnullを返す。
	 */
	private static ChestTarget replaceVanillaChestWithCategoryChestIfPossible(Level level, ChestTarget target) {
		// Other ChestBlock subclasses are returned unchanged and keep serving under their new
		// category name.
		BlockPos pos = target.pos();
		BlockState state = level.getBlockState(pos);

		if (state.is(ModBlocks.CATEGORY_CHEST.get()))
			return target;

		Block b = state.getBlock();
		if (b != Blocks.CHEST && b != Blocks.TRAPPED_CHEST)
			return target;

		boolean isDouble = state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE;
		if (!isDouble) {
			return replaceSingleChest(level, pos, state, target.chest());
		}

		BlockPos otherPos = ChestBlock.getConnectedBlockPos(pos, state);
		BlockState otherState = level.getBlockState(otherPos);
		if (!(otherState.getBlock() instanceof ChestBlock))
			return target;

		BlockEntity beA = level.getBlockEntity(pos);
		BlockEntity beB = level.getBlockEntity(otherPos);
		if (!(beA instanceof ChestBlockEntity chestA) || !(beB instanceof ChestBlockEntity chestB))
			return target;

		// Both halves must be empty before either half is replaced.
		if (!isChestEntityEmpty(chestA) || !isChestEntityEmpty(chestB))
			return target;

		// The saved copies are written back into the new block entities after the blocks are
		// replaced.
		ItemStack[] savedA = saveAndClearChestContents(chestA);
		ItemStack[] savedB = saveAndClearChestContents(chestB);

		// The current states are read again so FACING, TYPE and WATERLOGGED carry over and the two
		// new halves stay joined as a double chest.
		BlockState newStateA = makeCategoryChestStateFrom(level.getBlockState(pos));
		BlockState newStateB = makeCategoryChestStateFrom(level.getBlockState(otherPos));
		level.setBlock(pos, newStateA, Block.UPDATE_ALL);
		level.setBlock(otherPos, newStateB, Block.UPDATE_ALL);

		// Drops cached handlers for both positions so the getCapability call below resolves
		// against the new block entity.
		level.invalidateCapabilities(pos);
		level.invalidateCapabilities(otherPos);

		BlockEntity newBeA = level.getBlockEntity(pos);
		BlockEntity newBeB = level.getBlockEntity(otherPos);
		if (!(newBeA instanceof ChestBlockEntity newChestA) || !(newBeB instanceof ChestBlockEntity newChestB))
			return null;

		restoreChestContents(newChestA, savedA);
		restoreChestContents(newChestB, savedB);

		ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, newStateA, newChestA,
				null);
		if (handler == null)
			return null;

		// The returned target is always at the half that was passed in, matching emptyPos in the
		// caller.
		return new ChestTarget(pos, newChestA, handler);
	}

	/** シングルチェストをカテゴリチェストに置き換える。 */
	private static ChestTarget replaceSingleChest(Level level, BlockPos pos, BlockState state, ChestBlockEntity chest) {
		if (!isChestEntityEmpty(chest))
			return new ChestTarget(pos, chest, resolveItemHandler(level, pos));

		ItemStack[] saved = saveAndClearChestContents(chest);
		BlockState newState = makeCategoryChestStateFrom(state);
		level.setBlock(pos, newState, Block.UPDATE_ALL);
		level.invalidateCapabilities(pos);

		BlockEntity be = level.getBlockEntity(pos);
		if (!(be instanceof ChestBlockEntity newChest))
			return null;

		restoreChestContents(newChest, saved);
		newChest.setChanged();

		ResourceHandler<ItemResource> handler = level.getCapability(Capabilities.Item.BLOCK, pos, newState, newChest,
				null);
		if (handler == null)
			return null;

		return new ChestTarget(pos, newChest, handler);
	}

	/** チェストが空かどうかを判定する。 */
	private static boolean isChestEntityEmpty(ChestBlockEntity chest) {
		int size = chest.getContainerSize();
		// Reads the container slots directly rather than going through the capability.
		for (int i = 0; i < size; i++) {
			if (!chest.getItem(i).isEmpty())
				return false;
		}
		return true;
	}

	/** 指定座標のItemResourceHandlerを解決する。 */
	private static ResourceHandler<ItemResource> resolveItemHandler(Level level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity == null)
			return null;
		// Returns null when there is no block entity; otherwise returns whatever the capability
		// lookup yields.
		return level.getCapability(Capabilities.Item.BLOCK, pos, state, blockEntity, null);
	}

	/**
	 * 元のチェストブロック状態からカテゴリチェストの同等状態を作る。
	 * FACING/TYPE/WATERLOGGED を引き継ぐ。
	 */
	private static BlockState makeCategoryChestStateFrom(BlockState oldState) {
		// Copies a property only when both the old and new states define it.
		BlockState newState = ModBlocks.CATEGORY_CHEST.get().defaultBlockState();
		if (oldState.hasProperty(ChestBlock.FACING) && newState.hasProperty(ChestBlock.FACING)) {
			newState = newState.setValue(ChestBlock.FACING, oldState.getValue(ChestBlock.FACING));
		}
		if (oldState.hasProperty(ChestBlock.TYPE) && newState.hasProperty(ChestBlock.TYPE)) {
			newState = newState.setValue(ChestBlock.TYPE, oldState.getValue(ChestBlock.TYPE));
		}
		if (oldState.hasProperty(ChestBlock.WATERLOGGED) && newState.hasProperty(ChestBlock.WATERLOGGED)) {
			newState = newState.setValue(ChestBlock.WATERLOGGED, oldState.getValue(ChestBlock.WATERLOGGED));
		}
		return newState;
	}

	/** チェストの中身をバックアップして空にする。 */
	private static ItemStack[] saveAndClearChestContents(ChestBlockEntity chest) {
		int size = chest.getContainerSize();
		ItemStack[] saved = new ItemStack[size];
		for (int i = 0; i < size; i++) {
			// Copies each stack, so the saved array does not depend on the slots being cleared.
			saved[i] = chest.getItem(i).copy();
			chest.setItem(i, ItemStack.EMPTY);
		}
		chest.setChanged();
		return saved;
	}

	/** バックアップしたアイテムをチェストに復元する。 */
	private static void restoreChestContents(ChestBlockEntity chest, ItemStack[] saved) {
		int size = chest.getContainerSize();
		// Stops at the shorter of the container and the saved array, and skips empty entries.
		for (int i = 0; i < size && i < saved.length; i++) {
			if (!saved[i].isEmpty())
				chest.setItem(i, saved[i]);
		}
		chest.setChanged();
	}

	/** Whether a double chest's name is held by its right half alone, as when a renamed chest is placed as the right side. */
	private static boolean isNamedOnlyOnRightHalf(Level level, BlockPos pos, BlockState state) {
		// Right named and left unnamed gives true; both named or only left named gives false, in
		// which case collectChestTargets keeps the left half.
		boolean right = state.getValue(ChestBlock.TYPE) == ChestType.RIGHT;
		BlockPos otherPos = ChestBlock.getConnectedBlockPos(pos, state);
		return isNamedChest(level.getBlockEntity(right ? pos : otherPos))
				&& !isNamedChest(level.getBlockEntity(right ? otherPos : pos));
	}

	private static boolean isNamedChest(BlockEntity blockEntity) {
		// Non-chest or null block entities count as unnamed.
		String name = blockEntity instanceof ChestBlockEntity chest ? getChestCustomNamePlain(chest) : null;
		return name != null && !name.isBlank();
	}

	private static String getChestCustomNamePlain(ChestBlockEntity chest) {
		Component c = chest.getCustomName();
		if (c == null)
			return null;
		// getString flattens the component to plain text.
		return c.getString();
	}

	// ===== アイテム分類 =====
	/**
	 * アイテムの所属カテゴリを 設定の特殊ルール→設定の優先順での CreativeModeTab
	 * の順で判定する。
	 * いずれにも該当しなければ {@code null}を返す。
	 */
	private static String classifyStackToCategoryId(ItemStack stack) {
		Item item = stack.getItem();
		// A fresh single-item stack without the real stack's components is used, so tab membership
		// is decided by item type alone.
		ItemStack probe = new ItemStack(item);

		// 特殊ルール: マッチしたルールの内部カテゴリIDを使用
		for (IxneNexConfig.SpecialRule rule : IxneNexConfig.specialRules()) {
			if (!rule.matches(item))
				continue;
			String id = rule.getCategoryId().value();
			if (id == null || id.isBlank()) {
				continue;
			}
			return id;
		}

		// CreativeModeTab順で判定
		for (CategoryId id : IxneNexConfig.creativeTabPriority()) {
			// Ids that are not built-in, or whose category has no tab, are skipped. The first tab
			// in priority order that holds the item decides.
			BuiltInCategory c = BuiltInCategory.fromId(id.value());
			if (c == null || c.tab == null) {
				continue;
			}
			if (isInCreativeTab(c.tab, probe))
				return c.id;
		}

		return null;
	}

	/**
	 * アイテムが指定の CreativeModeTab に含まれるかを判定する。
	 * タブの contains と、構築済みの表示アイテム／検索タブ用アイテムを参照する。
	 */
	private static boolean isInCreativeTab(ResourceKey<CreativeModeTab> tabKey, ItemStack probe) {
		// getValueOrThrow throws if the tab key is not registered.
		CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValueOrThrow(tabKey);

		// 1) タブ自身による判定
		if (tab.contains(probe))
			return true;

		Item item = probe.getItem();
		if (item == null)
			return false;

		// 2) displayItems / searchTab の構築済みコンテンツを参照
		for (ItemStack stack : tab.getDisplayItems()) {
			if (stack != null && stack.is(item))
				return true;
		}
		for (ItemStack stack : tab.getSearchTabDisplayItems()) {
			if (stack != null && stack.is(item))
				return true;
		}

		return false;
	}

	/**
	 * ハンドラー内の全アイテムを取り出し、アイテムID順にスロットの先頭から詰め直す。
	 * 途中で失敗した場合はトランザクションを確定せず、中身は変更しない。
	 *
	 * @return 整理できたら true
	 */
	private static boolean sortItemHandler(ResourceHandler<ItemResource> handler) {
		int size = handler.size();
		// With one slot or none there is nothing to reorder.
		if (size <= 1)
			return false;

		// Every return before commit closes the transaction uncommitted, so all extractions and
		// insertions made inside it are undone.
		try (Transaction transaction = Transaction.openRoot()) {
			Map<ItemResource, Integer> aggregated = new HashMap<>();
			int extractedTotal = 0;

			for (int slot = 0; slot < size; slot++) {
				ItemResource resource = handler.getResource(slot);
				int amount = handler.getAmountAsInt(slot);
				if (resource.isEmpty() || amount <= 0)
					continue;

				// A partial extraction aborts the whole sort, leaving the handler's contents as
				// they were.
				int extracted = handler.extract(slot, resource, amount, transaction);
				if (extracted != amount)
					return false;
				extractedTotal += extracted;
				// Equal resources from different slots are merged into one total.
				aggregated.merge(resource, extracted, Integer::sum);
			}

			if (extractedTotal <= 0)
				return false;

			List<ResourceAmount> sorted = new ArrayList<>(aggregated.size());
			for (Map.Entry<ItemResource, Integer> entry : aggregated.entrySet()) {
				sorted.add(new ResourceAmount(entry.getKey(), entry.getValue()));
			}

			// Order is registry id, then resources with component patches before plain ones (false
			// sorts before true), then hash code as a last tiebreak.
			sorted.sort((a, b) -> {
				String ka = String.valueOf(BuiltInRegistries.ITEM.getKey(a.resource.getItem()));
				String kb = String.valueOf(BuiltInRegistries.ITEM.getKey(b.resource.getItem()));
				int cmp = ka.compareTo(kb);
				if (cmp != 0)
					return cmp;

				cmp = Boolean.compare(a.resource.isComponentsPatchEmpty(), b.resource.isComponentsPatchEmpty());
				if (cmp != 0)
					return cmp;
				return Integer.compare(a.resource.hashCode(), b.resource.hashCode());
			});

			// For example, 100 cobblestone in a handler whose slots each take 64 goes into slot 0
			// (64) and slot 1 (36), and the next type starts at slot 2.
			int slot = 0;
			int insertedTotal = 0;
			for (ResourceAmount ra : sorted) {
				int remaining = ra.amount;
				while (remaining > 0) {
					// Running out of slots fails the sort and rolls it back.
					if (slot >= size)
						return false;

					int inserted = handler.insert(slot, ra.resource, remaining, transaction);
					if (inserted <= 0) {
						slot++;
						continue;
					}

					insertedTotal += inserted;
					remaining -= inserted;
					if (remaining > 0)
						slot++;
				}
				slot++; // 次のアイテム種は新しいスロットから始める
			}

			// Commits only when every extracted unit was put back.
			if (insertedTotal != extractedTotal)
				return false;

			transaction.commit();
			return true;
		}
	}

	private static boolean shouldSkipPlayerSlot(Player player, Inventory inv, int slotIndex, ItemStack stack) {
		// ホットバーはconfigでon/offできる（onならホットバーも整理する）
		if (!IxneNexConfig.includeHotbarInSorting() && slotIndex >= 0 && slotIndex < 9)
			return true;

		// 防具スロットは処理から除外
		if (slotIndex >= Inventory.INVENTORY_SIZE && slotIndex < Inventory.SLOT_OFFHAND)
			return true;

		// オフハンドスロットは処理から除外
		if (slotIndex == Inventory.SLOT_OFFHAND)
			return true;

		// メイン/オフハンドに持っているスタックそのものはスキップ
		if (stack == player.getMainHandItem() || stack == player.getOffhandItem())
			return true;

		return false;
	}

	/**
	 * アイテムをコンテナの先頭スロットから順に、入るだけ入れる。
	 * @return 実挿入された量
	 */
	private static int insertIntoAnySlot(ResourceHandler<ItemResource> handler, ItemResource resource, int amount) {
		// Fills slots from 0 in order, each in its own committed root transaction, so insertions
		// that succeed stay in place. For example, if slot 0 takes 10 and slot 1 takes 54 of 64,
		// the loop stops with 64.
		if (amount <= 0)
			return 0;

		int insertedTotal = 0;

		int size = handler.size();
		for (int slot = 0; slot < size && insertedTotal < amount; slot++) {
			try (Transaction transaction = Transaction.openRoot()) {
				int inserted = handler.insert(slot, resource, amount - insertedTotal, transaction);
				if (inserted > 0) {
					transaction.commit();
					insertedTotal += inserted;
				}
			}
		}

		return insertedTotal;
	}

	/** 音とパーティクルによる処理完了エフェクトを再生する。 */
	private static void playFx(Level level, BlockPos pos) {
		// A null player sends the sound to everyone nearby. Eight particles spawn above the
		// block's centre, and only on a server level.
		level.playSound(null, pos, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 1.0F, 1.0F);
		if (level instanceof ServerLevel serverLevel) {
			serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
					pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D,
					8, 0.3D, 0.3D, 0.3D, 0.02D);
		}
	}
}
