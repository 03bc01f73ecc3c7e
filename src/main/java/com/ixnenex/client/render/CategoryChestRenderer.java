/*
 * Draws an ordinary chest, then places a category icon item on its front face. extractRenderState
 * resolves a category id from the block entity's custom name by three routes: a
 * "category.ixnenex." translation key, a table of older plain names, or an exact match on a
 * configured display name. It then picks a configured override item or the icon of the mapped
 * creative tab, and fills the icon's model state. submit draws the chest through the superclass
 * and, when an icon was resolved, transforms to the front face and draws it, skipping the RIGHT
 * half of a double chest. Both phases cast to CategoryChestRenderState, so createRenderState must
 * keep returning that subclass.
 */
package com.ixnenex.client.render;

import com.ixnenex.blockentity.CategoryChestBlockEntity;
import com.ixnenex.config.IxneNexConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;

/**
 * IxneNex チェスト用で、<b>アイテム以外は通常のチェスト</b>の表示・動作になる。
 * 前面（開けられる側）の中央に、対応カテゴリの代表アイテムを表示する。
 *
 * 継承方式で描画する（RenderState にアイコン情報を持たせる）。
 */
public class CategoryChestRenderer extends ChestRenderer<CategoryChestBlockEntity> {
    /**
     * A custom name whose translation key is "category.ixnenex.<id>" resolves to <id>; for
     * example "category.ixnenex.tools" gives "tools".
     */
    private static final String CATEGORY_TRANSLATION_PREFIX = "category.ixnenex.";

    /**
     * Carries the icon from extractRenderState to submit; hasIcon is true only when the resolver
     * produced a non-empty item model.
     */
    private static final class CategoryChestRenderState extends ChestRenderState {
        final ItemStackRenderState iconState = new ItemStackRenderState();
        boolean hasIcon;
    }

    /**
     * Category ids that have a vanilla creative tab whose icon is the default chest icon. Legacy
     * ids without an entry here, such as "enchanted_books", "potions" or "gems", show an icon only
     * when the config supplies an override item for them.
     */
    private static final Map<String, ResourceKey<CreativeModeTab>> CATEGORY_ID_TO_TAB = Map.ofEntries(
        Map.entry("tools", CreativeModeTabs.TOOLS_AND_UTILITIES),
        Map.entry("combat", CreativeModeTabs.COMBAT),
        Map.entry("food", CreativeModeTabs.FOOD_AND_DRINKS),
        Map.entry("materials", CreativeModeTabs.INGREDIENTS),
        Map.entry("building", CreativeModeTabs.BUILDING_BLOCKS),
        Map.entry("colored", CreativeModeTabs.COLORED_BLOCKS),
        Map.entry("natural", CreativeModeTabs.NATURAL_BLOCKS),
        Map.entry("functional", CreativeModeTabs.FUNCTIONAL_BLOCKS),
        Map.entry("redstone", CreativeModeTabs.REDSTONE_BLOCKS)
    );

    // 旧仕様（name=日本語カテゴリ名）からの移行用
    private static final Map<String, String> LEGACY_NAME_TO_CATEGORY_ID = Map.ofEntries(
        Map.entry("道具と実用品", "tools"),
        Map.entry("戦闘", "combat"),
        Map.entry("食べ物と飲み物", "food"),
        Map.entry("エンチャント本", "enchanted_books"),
        Map.entry("ポーション", "potions"),
        Map.entry("ジェム", "gems"),
        Map.entry("材料", "materials"),
        Map.entry("建築ブロック", "building"),
        Map.entry("色付きブロック", "colored"),
        Map.entry("天然ブロック", "natural"),
        Map.entry("機能的ブロック", "functional"),
        Map.entry("レッドストーン系ブロック", "redstone"),
        // en_us (old)
        Map.entry("Tools", "tools"),
        Map.entry("Combat", "combat"),
        Map.entry("Food", "food"),
        Map.entry("Enchanted Books", "enchanted_books"),
        Map.entry("Potions", "potions"),
        Map.entry("Gems", "gems"),
        Map.entry("Materials", "materials"),
        Map.entry("Building Blocks", "building"),
        Map.entry("Colored Blocks", "colored"),
        Map.entry("Natural Blocks", "natural"),
        Map.entry("Functional Blocks", "functional"),
        Map.entry("Redstone Blocks", "redstone")
    );

    /**
     * Taken from the provider context and used only to build the icon's item model state.
     */
    private final ItemModelResolver itemModelResolver;

    public CategoryChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.itemModelResolver();
    }

    @Override
    public ChestRenderState createRenderState() {
        return new CategoryChestRenderState();
    }

    @Override
    public void extractRenderState(CategoryChestBlockEntity blockEntity, ChestRenderState renderState, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // The superclass fills the ordinary chest fields that submit later reads, such as
        // blockState, type, angle and lightCoords.
        super.extractRenderState(blockEntity, renderState, partialTick, cameraPos, crumblingOverlay);
        CategoryChestRenderState r = (CategoryChestRenderState) renderState;

        // Resetting first means every early return below leaves hasIcon false and an empty icon
        // state, so no earlier icon is drawn if the state object is reused.
        r.hasIcon = false;
        r.iconState.clear();

        String categoryId = resolveCategoryId(blockEntity.getCustomName());
        if (categoryId == null || categoryId.isBlank()) {
            return;
        }

        // A non-air config override wins; otherwise the mapped tab's icon is used. For example,
        // "tools" with no override gives the TOOLS_AND_UTILITIES tab icon, while an unmapped id
        // with no override draws nothing.
        Item overrideItem = IxneNexConfig.iconOverrideItem(categoryId);
        ItemStack iconCopy;
        if (overrideItem != null && overrideItem != Items.AIR) {
            iconCopy = new ItemStack(overrideItem);
        } else {
            ResourceKey<CreativeModeTab> tabKey = CATEGORY_ID_TO_TAB.get(categoryId);
            if (tabKey == null) {
                return;
            }
            // getValueOrThrow throws if the key is unregistered; every key in CATEGORY_ID_TO_TAB
            // is a vanilla tab.
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValueOrThrow(tabKey);
            ItemStack icon = tab.getIconItem();
            if (icon.isEmpty()) {
                return;
            }
            // The tab's icon stack is copied so the stack handed to the resolver is not the tab's
            // own.
            iconCopy = icon.copy();
        }

        // 安定した見た目用にシードはブロック位置から決める（クライアント内で安定）
        int seed = (int) blockEntity.getBlockPos().asLong();
        // The seed is the packed block position truncated to int, so the same chest gets the same
        // seed on every frame.
        this.itemModelResolver.updateForTopItem(
            r.iconState,
            iconCopy,
            ItemDisplayContext.FIXED,
            blockEntity.getLevel(),
            null,
            seed
        );
        // An item that yields an empty model state leaves hasIcon false, and submit then draws
        // only the chest.
        r.hasIcon = !r.iconState.isEmpty();
    }

    /**
     * Resolution order is translation key, then the legacy name table, then the config's exact
     * display-name match; null means no icon. For example, the key "category.ixnenex.food" gives
     * "food", and a plain name "Food" gives "food" via the table. A bare prefix with a blank
     * remainder falls through to the text checks.
     */
    private static String resolveCategoryId(Component customName) {
        if (customName == null) {
            return null;
        }
        ComponentContents contents = customName.getContents();
        if (contents instanceof TranslatableContents tc) {
            String key = tc.getKey();
            if (key != null && key.startsWith(CATEGORY_TRANSLATION_PREFIX)) {
                String id = key.substring(CATEGORY_TRANSLATION_PREFIX.length());
                if (!id.isBlank()) {
                    return id;
                }
            }
        }

        // 旧仕様（name=日本語カテゴリ名）が残っている場合の後方互換
        String legacyName = customName.getString();
        // Blank text stops here, so neither the table nor the config is consulted.
        if (legacyName == null || legacyName.isBlank()) {
            return null;
        }
        String legacy = LEGACY_NAME_TO_CATEGORY_ID.get(legacyName);
        if (legacy != null) {
            return legacy;
        }

        // 現在の表示名から一致を試みる（完全一致のみ）
        return IxneNexConfig.categoryIdFromDisplayName(legacyName);
    }

    @Override
    public void submit(ChestRenderState renderState, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraRenderState) {
        // 通常のチェスト（本体）はそのまま描画
        super.submit(renderState, poseStack, collector, cameraRenderState);

        // The cast holds because createRenderState supplies this subclass.
        CategoryChestRenderState r = (CategoryChestRenderState) renderState;
        if (!r.hasIcon) {
            return;
        }

        // ラージチェストは片側だけに表示（RIGHT 側は描画しない）
        if (r.blockState.hasProperty(ChestBlock.TYPE)) {
            // SINGLE chests and blocks without the TYPE property draw the icon; for a double chest
            // only the LEFT half does, so one icon appears per double chest.
            if (r.type != null && r.type != ChestType.SINGLE) {
                if (r.type == ChestType.RIGHT) {
                    return;
                }
            }
        }

        // Push and pop keep the icon transforms from leaking into later draws in the same pose
        // stack.
        poseStack.pushPose();

        // Move to the front face of the chest
        poseStack.translate(0.5F, 0.5F, 0.5F);
        // Centre on the block, turn by the chest's facing angle, then step 0.47 along Z to reach
        // the front face in that rotated frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(-r.angle));
        poseStack.translate(0.0F, 0.0F, 0.47F);

        // Flip to face the player
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));

        // 少し小さく + 少し下へ
        poseStack.translate(0.0F, -0.25F, 0.001F);
        // The preceding translation is in block units (0.25 down, 0.001 outward so the icon sits
        // just in front of the face); the scale then shrinks the item to 0.35 of its size.
        poseStack.scale(0.35F, 0.35F, 0.35F);

        // LEFT はオフセットがあるので少し調整
        if (r.blockState.hasProperty(ChestBlock.TYPE)
            && r.type == ChestType.LEFT) {
            // This is applied after scaling, so 1.43 units is about 1.43 × 0.35 ≈ 0.50 block along
            // the front, offsetting the one icon drawn for the double chest.
            poseStack.translate(1.43F, 0.0F, 0.0F);
        }

        // The icon uses the chest's light and no damage overlay.
        r.iconState.submit(poseStack, collector, r.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
