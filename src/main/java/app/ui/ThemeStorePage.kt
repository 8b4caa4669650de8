/*
 * Draws a three-tab theme store screen and registers its touch targets on every frame. draw paints
 * the header and the tab strip, then picks by selectedTab the style pack grid, the wallpaper grid
 * with its dim slider, or the online tab, which reuses the pack grid once WallpaperStore reports
 * "ok". All grids share the page index, the pager and bitmapCache. The cache holds pack thumbnails
 * under pack ids and wallpaper tiles under "wp:" keys, and it is emptied whenever the UI scale
 * changes. Taps are not handled here: each drawButton or addSlider call hands an action object to
 * PanelHost.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import app.launcher.delegates.ActionTask
import app.launcher.delegates.Strings
import app.obd.BitmapCache
import app.obd.CarCatalog
import app.obd.Wallpaper
import app.obd.ThemePack
import app.obd.WallpaperStore
import app.render.BackgroundTask
import app.render.ButtonStyle
import app.render.DrawUtils
import app.render.FontLoader
import app.render.Icons
import launcher.map.MapsInitializer
import launcher.map.ThemeColors
import app.util.renderFrame
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The theme store.
 *
 * Three tabs over the shared menu chrome:
 *  - **Style packs** - theme + colour + wallpaper combos that apply in one tap.
 *  - **Wallpapers** - the paginated background picker, with the wallpaper dim slider.
 *  - **Online** - packs fetched by [WallpaperStore].
 */
class ThemeStorePage(@JvmField val renderers: LinkedHashMap<String, Screen>) : Screen {
    /**
     * Zero-based page index shared by all three grids. Each grid clamps it to its own page count
     * before drawing, so a shorter list or a tab switch cannot leave it past the last page.
     */
    @JvmField var page = 0
    /**
     * UI scale the cached thumbnails were rendered at; draw compares it with the current scale to
     * decide when the cache is stale.
     */
    @JvmField var thumbScale = 0f
    /**
     * One of "packs", "walls" or "online"; draw sends any other value to the style pack grid.
     */
    @JvmField var selectedTab = "packs"
    /**
     * Pack id that drawPackGrid marks as "In use"; it is compared with pack.id.
     */
    @JvmField var selectedId = ""
    /**
     * Thumbnails sized in scaled pixels: pack previews keyed by pack id, wallpaper tiles keyed by
     * "wp:" plus the wallpaper id.
     */
    @JvmField val bitmapCache = HashMap<String, Bitmap>()

    /**
     * The key is built from the current base colour and a fixed "store-" prefix.
     */
    override fun backgroundKey(scene: Scene): String = Strings.keyFor(ThemeColors.baseColor, "store-")

    override fun getWallpaperLight(): Boolean? = null
    override fun isAnimating(): Boolean = false

    override fun drawBackground(canvas: Canvas, scene: Scene) {
        // Fills the whole canvas first, so the translucent glows blend onto an opaque base.
        canvas.drawColor(-16447729)
        // Two soft, blurred colour glows behind the store.
        val overlay = Paint(Paint.ANTI_ALIAS_FLAG)
        // A blur radius of 150 spreads each oval far past its bounds, so only soft colour remains.
        overlay.maskFilter = BlurMaskFilter(150f, BlurMaskFilter.Blur.NORMAL)
        // Keeps the RGB of the base colour and replaces its alpha with 0x2E, so the glow stays
        // faint whatever alpha baseColor carries.
        overlay.color = (ThemeColors.baseColor and 0xFFFFFF) or 0x2E000000
        // The first glow runs off the top-left corner; the second one, in the stroke colour, sits
        // toward the lower right.
        canvas.drawOval(-100f, -200f, 600f, 300f, overlay)
        overlay.color = (ThemeColors.strokeColor and 0xFFFFFF) or 0x2B000000
        canvas.drawOval(700f, 380f, 1400f, 900f, overlay)
    }

    override fun draw(canvas: Canvas, scene: Scene, ui: PanelHost) {
        // Thumbnails are rendered at 268x151 or 268x151 times the scale in real pixels, so a scale
        // change makes every cached bitmap the wrong size. For example, going from 1.0 to 1.5
        // drops every bitmap and rebuilds it at 402x227.
        if (thumbScale != ui.getScale()) {
            bitmapCache.clear()
            thumbScale = ui.getScale()
        }

        // The back button is built in layers: card, pressed overlay, icon, then the hit area
        // registered with drawButton.
        DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 24f, 20f, 48f, 48f, 24f, plainCardStyle())
        if (ui.isPressed("back")) DrawUtils.drawPressed(canvas, 24f, 20f, 48f, 48f, 24f, false)
        Icons.drawIcon(canvas, "back", 48f, 44f, 20f, -460036, 2.2f)
        ui.drawButton("back", 24f, 20f, 48f, 48f, HomeMenuAction(scene, 18))

        DrawUtils.drawLabelDefaults(canvas, "Theme store", 88f, 42f, 20f, -460036, FontLoader.manropeWeight(800))
        // The subtitle is cut to 520 units, so it cannot run into the tab strip that starts at x
        // 700.
        DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize("Style packs change the theme, colour and wallpaper in one tap.", 13f, FontLoader.manropeWeight(500), 520f), 88f, 62f, 13f, -7035976, FontLoader.manropeWeight(500))

        // Tab strip: one pill, three tabs.
        val tabs = listOf("packs" to "Style packs", "walls" to "Wallpapers", "online" to "Online")
        // The strip is 3 * 182 + 8 = 554 wide from x 700, and each tab is inset by 4, which puts
        // the tabs at x 704, 886 and 1068.
        val tabWidth = 182f
        DrawUtils.drawRoundRect(canvas, 700f, 19f, 3 * tabWidth + 8f, 50f, 25f, 0x73030817)
        tabs.forEachIndexed { index, tab ->
            val (id, text) = tab
            val tabX = 704f + index * tabWidth
            val active = selectedTab == id
            // Only the active tab gets the gradient pill, and its label switches to the dark ink
            // so it stays readable on it.
            if (active) {
                DrawUtils.drawShadedRoundRect(canvas, tabX, 23f, tabWidth, 42f, 21f,
                    LinearGradient(tabX, 23f, tabX + tabWidth, 65f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
            }
            DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(text, 13f, FontLoader.manropeWeight(800), tabWidth - 16f), tabX + tabWidth / 2, 49f, 13f, if (active) -16510945 else -3418655, FontLoader.manropeWeight(800), Paint.Align.CENTER)
            // Each tab registers "tab-<id>" and hands its (id, text) pair to ActionTask.
            ui.drawButton("tab-$id", tabX, 23f, tabWidth, 42f, ActionTask(this, tab, scene, 6))
        }

        // Dispatches on selectedTab; "packs" and any unknown value both reach the final branch.
        if (selectedTab == "walls") {
            drawWallpaperTab(canvas, scene, ui)
        } else if (selectedTab == "online") {
            drawOnlineTab(canvas, scene, ui)
        } else {
            drawPackGrid(canvas, scene, ui, WallpaperStore.themes)
        }
    }

    /** A grid of style packs - used for both the Style packs and the Online tab. */
    fun drawPackGrid(canvas: Canvas, scene: Scene, ui: PanelHost, items: List<ThemePack>) {
                // Ceiling division: 9 packs give (9 + 7) / 8 = 2 pages. With no packs pageCount is
                // 0, and page is clamped to max(0, -1) = 0.
                val pageSize = 8
                val pageCount = (items.size + pageSize - 1) / pageSize
                if (page >= pageCount) page = max(0, pageCount - 1)
                val cellWidth = 296f
                val cellHeight = 290f

                // Thumbnail pixel size follows the UI scale with a floor of 48x27; at scale 0.1
                // the raw 27x15 becomes 48x27.
                val thumbW = (268 * ui.getScale()).roundToInt().coerceAtLeast(48)
                val thumbH = (151 * ui.getScale()).roundToInt().coerceAtLeast(27)
                // Slices out the current page. index runs from 0 to 7 within the page, not across
                // the whole list.
                items.drop(page * pageSize).take(pageSize).forEachIndexed { index, pack ->
                    val left = 24f + (index % 4) * (cellWidth + 16f)
                    val top = 92f + (index / 4) * (cellHeight + 14f)
                    val focused = selectedId == pack.id
                    if (focused) {
                        // The focused pack gets a glow in the base colour at alpha 0x22, centred
                        // on the cell.
                        DrawUtils.drawGlow(left + cellWidth / 2f, top + cellHeight / 2f, 177.6f, 174f, 0x22000000 or (ThemeColors.baseColor and 0xFFFFFF), canvas)
                    }
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), left, top, cellWidth, cellHeight, 26f, if (focused) focusedCardStyle() else plainCardStyle())

                    // Pack thumbnails are a frame of the pack's own theme renderer with a
                    // sample dashboard drawn over it, cached by pack id.
                    var thumb = bitmapCache[pack.id]
                    val accentHex = pack.accent
                    val themeId = pack.theme
                    val wallId = pack.wallpaper
                    val premium = pack.premium
                    // Labelled run, so that return@render abandons only this thumbnail. thumb
                    // stays null and nothing is cached, so the build is tried again on the next
                    // frame.
                    if (thumb == null) run render@{
                        // A pack whose theme has no renderer in the map shows the placeholder
                        // tile.
                        val renderer = renderers[themeId] ?: return@render
                        // Saved before the pack's accent overrides the global base colour.
                        val savedBase = ThemeColors.baseColor
                        // An empty wallpaper id renders the theme's own background (wall is null).
                        // A premium pack that is not ready uses its remote preview image. All
                        // other packs load from the wallpaper store at thumbnail size.
                        val wall = when {
                            wallId.isEmpty() -> null
                            premium && !WallpaperStore.isReady(pack) -> {
                                // Not downloaded yet: use the remote preview image, or
                                // draw no thumbnail when it cannot be loaded.
                                val url = pack.remoteThumbnail.ifBlank { pack.remoteWallpaper }
                                // This exit comes before setBaseColor, so no colour needs
                                // restoring when it is taken.
                                BitmapCache.loadBitmap(null, url) ?: return@render
                            }
                            else -> WallpaperStore.loadBitmap(wallId, thumbW, thumbH)
                        }
                        // From here until the restore, ThemeColors.baseColor reads as the pack's
                        // accent. The renderer and every sample element below that uses baseColor
                        // therefore draw in the pack's colour.
                        MapsInitializer.setBaseColor(CarCatalog.parseAccent(190, accentHex))
                        // Only the "crystal" theme is treated as dark. That flag reaches
                        // CanvasPainter and picks the sample card style and ink colour.
                        val dark = themeId == "crystal"
                        val src = renderFrame(thumbW, thumbH, CanvasPainter(wall, thumbW, thumbH, dark, renderer, scene))
                        // The frame's base bitmap is copied to the origin of a fresh ARGB_8888
                        // bitmap, and the sample dashboard is drawn over it.
                        val preview = Bitmap.createBitmap(thumbW, thumbH, Bitmap.Config.ARGB_8888)
                        Canvas(preview).apply {
                            drawBitmap(src.base, 0f, 0f, null)
                            // The sample dashboard is laid out in the frame's own coordinates; the
                            // frame's offset and scale map them onto the thumbnail.
                            translate(src.offsetX, src.offsetY)
                            scale(src.scale, src.scale)
                            // Dark themes get a more opaque card style; other themes get the faint
                            // translucent one.
                            val sample = if (dark) ButtonStyle(-1275068417, -2130706433, 0x66FFFFFF, -1, 866695372, 0)
                            else ButtonStyle(0x1FFFFFFF, 0x08FFFFFF, 0x24FFFFFF, 0x47FFFFFF, 0x14FFFFFF, 0)
                            val inkColor = if (dark) -16117216 else -460036
                            DrawUtils.drawLabelDefaults(this, "10:24", 70f, 150f, 110f, inkColor, FontLoader.soraWeight(200))
                            // Onyx previews get an extra glow and a tinted bar under the cards.
                            if (themeId == "onyx") {
                                DrawUtils.drawGlow(640f, 560f, 420f, 80f, 0x40000000 or (ThemeColors.baseColor and 0xFFFFFF), this)
                                DrawUtils.drawRoundRect(this, 400f, 470f, 480f, 70f, 35f, DrawUtils.withAlpha(ThemeColors.baseColor, 0.25f))
                            }
                            // The large card holds a gauge: a full-sweep track (1f), then a
                            // gradient fill at 0.62 of the sweep with "64" in its centre.
                            DrawUtils.drawStyledCard(this, src, 60f, 230f, 520f, 440f, 44f, sample)
                            DrawUtils.drawArcGauge(this, 320f, 460f, 160f, 1f, 22f, if (dark) 436867616 else 0x1AFFFFFF)
                            DrawUtils.drawArcGauge(this, 320f, 460f, 160f, 0.62f, 22f, ThemeColors.baseColor, LinearGradient(160f, 620f, 480f, 300f, intArrayOf(ThemeColors.baseColor, ThemeColors.fillColor), null, Shader.TileMode.CLAMP))
                            DrawUtils.drawLabelDefaults(this, "64", 320f, 490f, 96f, inkColor, FontLoader.soraWeight(300), Paint.Align.CENTER)
                            // Two stacked cards on the right carry a tinted tile, two text bars
                            // and a progress bar at 0.45.
                            DrawUtils.drawStyledCard(this, src, 620f, 230f, 600f, 210f, 44f, sample)
                            DrawUtils.drawStyledCard(this, src, 620f, 460f, 600f, 210f, 44f, sample)
                            DrawUtils.drawRoundRect(this, 660f, 500f, 130f, 130f, 26f, 0xCC000000.toInt() or (ThemeColors.baseColor and 0xFFFFFF))
                            DrawUtils.drawRoundRect(this, 820f, 530f, 300f, 26f, 13f, DrawUtils.withAlpha(inkColor, 0.7f))
                            DrawUtils.drawRoundRect(this, 820f, 580f, 200f, 20f, 10f, DrawUtils.withAlpha(inkColor, 0.35f))
                            DrawUtils.drawProgressBar(this, 660f, 380f, 520f, 0.45f, 12f, DrawUtils.withAlpha(inkColor, 0.15f), ThemeColors.baseColor, 0)
                        }
                        // Both frame bitmaps are recycled once the preview has been composed, so
                        // src must not be touched after this line.
                        src.base.recycle(); src.overlay.recycle()
                        // ThemeColors.baseColor is global, so it is put back after the pack's accent was
                        // used for this thumbnail; otherwise every later draw would take the last
                        // pack's colour.
                        MapsInitializer.setBaseColor(savedBase)
                        // Only completed previews are cached, so a pack is rendered once per UI
                        // scale.
                        bitmapCache[pack.id] = preview
                        thumb = preview
                    }
                    // Copied into a val so the null check below applies to a stable value.
                    val shown = thumb
                    if (shown != null) {
                        DrawUtils.drawImageRoundRect(canvas, shown, left + 14f, top + 14f, 268f, 151f, 16f)
                    } else {
                        // Placeholder for a pack whose preview could not be built.
                        DrawUtils.drawRoundRect(canvas, left + 14f, top + 14f, 268f, 151f, 16f, 0x14FFFFFF)
                        Icons.drawIcon(canvas, "image", left + 148f, top + 90f, 34f, -7035976, 1.8f)
                    }
                    // A thin outline is drawn over both the thumbnail and the placeholder.
                    DrawUtils.drawOutlineRect(canvas, left + 14f, top + 14f, 268f, 151f, 16f, 0x1FFFFFFF, 1f)
                    // The pressed overlay covers the whole cell, matching the button registered at
                    // the end of the loop.
                    if (ui.isPressed("pk-${pack.id}")) DrawUtils.drawPressed(canvas, left, top, cellWidth, cellHeight, 26f, false)

                    // The pack's accent is parsed again for the dot beside the title; this runs
                    // whether or not the thumbnail came from the cache.
                    val accent = CarCatalog.parseAccent(190, accentHex)
                    DrawUtils.drawGlow(left + 30f, top + 196f, 14f, 14f, DrawUtils.withAlpha(accent, 0.5f), canvas)
                    DrawUtils.drawDot(canvas, left + 30f, top + 196f, 8f, accent)
                    DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(pack.title, 16f, FontLoader.manropeWeight(800), cellWidth - 64f), left + 46f, top + 202f, 16f, -460036, FontLoader.manropeWeight(800))

                    // Capitalises only the first letter, so "onyx" becomes "Onyx".
                    val themeName = themeId.replaceFirstChar { it.uppercase() }
                    // The wallpaper label falls back from the theme background, to a generic label
                    // for premium packs, to the store's own label.
                    val wallLabel = when {
                        wallId.isEmpty() -> "Theme background"
                        premium -> "Online wallpaper"
                        else -> WallpaperStore.labelFor(wallId)
                    }
                    // Theme and wallpaper labels are translated separately, then joined with a
                    // middle dot and ellipsized to the card width minus 36.
                    DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(Strings.join(app.obd.Strings.translate(themeName), " \u00b7 ", app.obd.Strings.translate(wallLabel)), 12f, FontLoader.manropeWeight(600), cellWidth - 36f), left + 18f, top + 226f, 12f, -7035976, FontLoader.manropeWeight(600))

                    val queued = WallpaperStore.queued.contains(pack.id)
                    // Checks run in order: "In use" beats "Downloading…", which beats "Download"
                    // for premium packs not yet ready; "Apply" is the fallback.
                    val buttonLabel = when {
                        focused -> "In use"
                        queued -> "Downloading\u2026"
                        (premium && !WallpaperStore.isReady(pack)) -> "Download"
                        else -> "Apply"
                    }
                    // The button sits 54 above the cell bottom: top + 236, 40 tall, inset 14 on
                    // each side.
                    val buttonTop = top + cellHeight - 54f
                    if (focused) {
                        DrawUtils.drawRoundRect(canvas, left + 14f, buttonTop, cellWidth - 28f, 40f, 20f, 0x1F000000 or (ThemeColors.baseColor and 0xFFFFFF))
                        DrawUtils.drawOutlineRect(canvas, left + 14f, buttonTop, cellWidth - 28f, 40f, 20f, 0x99000000.toInt() or (ThemeColors.accentColor and 0xFFFFFF), 1.2f)
                        // The check sits just left of the centred label.
                        Icons.drawIcon(canvas, "check", left + 14f + (cellWidth - 28f) / 2f - DrawUtils.measureLabel(buttonLabel, 13f, FontLoader.manropeWeight(800), 0f) / 2 - 12f, buttonTop + 20f, 15f, ThemeColors.accentColor, 2.6f)
                        // Moved 6 to the right of centre to make room for the check icon drawn
                        // before it.
                        DrawUtils.drawLabelDefaults(canvas, buttonLabel, left + 14f + (cellWidth - 28f) / 2f + 6f, buttonTop + 25f, 13f, ThemeColors.accentColor, FontLoader.manropeWeight(800), Paint.Align.CENTER)
                    } else {
                        // Non-focused packs get the same accent-to-line gradient as the tabs.
                        val chip = intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor)
                        DrawUtils.drawShadedRoundRect(canvas, left + 14f, buttonTop, cellWidth - 28f, 40f, 20f,
                            LinearGradient(left + 14f, buttonTop, left + cellWidth - 14f, buttonTop + 40f, chip, null, Shader.TileMode.CLAMP))
                        DrawUtils.drawLabelDefaults(canvas, buttonLabel, left + 14f + (cellWidth - 28f) / 2, buttonTop + 25f, 13f, -16510945, FontLoader.manropeWeight(800), Paint.Align.CENTER)
                    }
                    // The whole cell is the hit area. The action receives the focused and queued
                    // flags along with the pack.
                    ui.drawButton("pk-${pack.id}", left, top, cellWidth, cellHeight, ApplyPackAction(focused, queued, scene, pack))
        }
        // The pager draws after the grid and uses the page count of this list.
        drawPager(canvas, scene, ui, pageCount)
    }

    /** The Online tab: the fetched packs when the fetch succeeded, a status message otherwise. */
    private fun drawOnlineTab(canvas: Canvas, scene: Scene, ui: PanelHost) {
        // Only "ok" shows packs; every other status shows the message card.
        when (WallpaperStore.status) {
            "ok" -> drawPackGrid(canvas, scene, ui, WallpaperStore.downloaded)
            else -> {
                DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 240f, 150f, 800f, 420f, 32f, plainCardStyle())
                // 800 / 2 + 240 = 640, the centre of the message card.
                val centerX = 800f / 2 + 240f
                DrawUtils.drawDot(canvas, centerX, 270f, 54f, 0x26000000 or (ThemeColors.baseColor and 0xFFFFFF))
                Icons.drawIcon(canvas, "globe", centerX, 270f, 54f, ThemeColors.accentColor, 1.8f)
                // "idle" shares the loading text but, unlike "loading", still gets the retry
                // button. Unknown statuses fall into the error message.
                val (title, body) = when (WallpaperStore.status) {
                    "loading", "idle" -> "Checking for new packs\u2026" to "One moment."
                    "empty" -> "New packs are on the way" to "Check back soon \u2014 new themes and wallpapers are added from time to time."
                    else -> "Can't reach the theme store" to "Connect to Wi-Fi or a phone hotspot, then try again."
                }
                DrawUtils.drawLabelDefaults(canvas, title, centerX, 380f, 24f, -460036, FontLoader.soraWeight(300), Paint.Align.CENTER)
                DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(body, 14f, FontLoader.manropeWeight(500), 720f), centerX, 412f, 14f, -7035976, FontLoader.manropeWeight(500), Paint.Align.CENTER)
                // The retry button is hidden only while a fetch is in progress.
                if (WallpaperStore.status != "loading") {
                    // 580 / 2 + 240 = 530, so the 220-wide button spans 530 to 750 and is centred
                    // on 640.
                    val buttonX = 580f / 2 + 240f
                    DrawUtils.drawShadedRoundRect(canvas, buttonX, 460f, 220f, 50f, 25f,
                        LinearGradient(buttonX, 460f, buttonX + 220f, 510f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
                    if (ui.isPressed("retry")) DrawUtils.drawPressed(canvas, buttonX, 460f, 220f, 50f, 25f, false)
                    DrawUtils.drawLabelDefaults(canvas, "Try again", 220f / 2 + buttonX, 491f, 14f, -16510945, FontLoader.manropeWeight(800), Paint.Align.CENTER)
                    ui.drawButton("retry", buttonX, 460f, 220f, 50f, BackgroundTask(8))
                }
            }
        }

    }

    /** The paginated wallpaper picker and the wallpaper dim slider. */
    private fun drawWallpaperTab(canvas: Canvas, scene: Scene, ui: PanelHost) {
                // Built-in presets, then downloaded wallpapers, then the user's own photo.
                val presets = listOf("") + WallpaperStore.presets.map { "w:" + it.id }
                // Downloaded wallpapers come from files named "dl_<name>.img", so "dl_sunset.img"
                // becomes "dl:sunset". A missing directory or a failed listing gives an empty
                // list.
                val downloaded = WallpaperStore.wallDir()?.listFiles()
                    ?.filter { it.name.startsWith("dl_") && it.name.endsWith(".img") }
                    ?.map { "dl:" + it.name.removePrefix("dl_").removeSuffix(".img") }
                    ?: emptyList()
                // The order is: theme background (""), presets with a "w:" prefix, downloads with
                // a "dl:" prefix, and "photo" last. The list is never empty, so pageCount is at
                // least 1.
                val entries = presets + downloaded + listOf("photo")
                val pageSize = 8
                val pageCount = (entries.size + pageSize - 1) / pageSize
                if (page >= pageCount) page = max(0, pageCount - 1)
                val cellWidth = 268f
                val cellHeight = 151f
                // The tile bitmap is sized like the pack thumbnails: 268x151 times the UI scale,
                // with the same 48x27 floor.
                val thumbW = (cellWidth * ui.getScale()).roundToInt().coerceAtLeast(48)
                val thumbH = (cellHeight * ui.getScale()).roundToInt().coerceAtLeast(27)
                entries.drop(page * pageSize).take(pageSize).forEachIndexed { index, id ->
                    val left = 24f + (index % 4) * 312f
                    val top = 90f + (index / 4) * (cellHeight + 93f)
                    // A tile is marked when its id equals the current Wallpaper.source.
                    val focused = Wallpaper.source == id
                    DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), left, top, cellWidth + 28f, cellHeight + 81f, 24f, if (focused) focusedCardStyle() else plainCardStyle())
                    // The theme-background entry never has a thumbnail. Other ids use the cached
                    // tile or load and cache a new one; a failed load is not cached.
                    val thumb = if (id.isEmpty()) null else {
                        val key = "wp:$id"
                        bitmapCache[key] ?: WallpaperStore.loadBitmap(id, thumbW, thumbH)?.let { loaded ->
                            // Scale to the tile's width, then crop the middle band to its height.
                            val scaledH = ((loaded.height * thumbW).toFloat() / loaded.width).roundToInt().coerceAtLeast(thumbH)
                            val scaled = Bitmap.createScaledBitmap(loaded, thumbW, scaledH, true)
                            val cropTop = ((scaled.height - thumbH) / 2).coerceAtLeast(0)
                            // The min guards the crop height in case the scaled bitmap is shorter
                            // than the tile.
                            Bitmap.createBitmap(scaled, 0, cropTop, thumbW, min(thumbH, scaled.height)).also { bitmapCache[key] = it }
                        }
                    }
                    // "photo" with no loadable picture gets the gallery tile. The theme-background
                    // entry and any other failed load get the gradient tile.
                    if (thumb != null) DrawUtils.drawImageRoundRect(canvas, thumb, left + 14f, top + 14f, cellWidth, cellHeight, 16f)
                    else if (id == "photo") {
                        // Gallery entry tile, tinted with the base colour.
                        DrawUtils.drawRoundRect(canvas, left + 14f, top + 14f, cellWidth, cellHeight, 16f, 0x1A000000 or (ThemeColors.baseColor and 0xFFFFFF))
                        Icons.drawIcon(canvas, "image", left + 148f, top + 82f, 38f, ThemeColors.accentColor, 1.8f)
                        DrawUtils.drawLabelDefaults(canvas, "Choose from gallery", left + 148f, top + 128f, 12f, -3418655, FontLoader.manropeWeight(700), Paint.Align.CENTER)
                    } else {
                        // Placeholder gradient with a palette icon.
                        val preview = intArrayOf(-16050384, -16447214)
                        DrawUtils.drawShadedRoundRect(canvas, left + 14f, top + 14f, cellWidth, cellHeight, 16f, LinearGradient(left, top, left + cellWidth, top + cellHeight, preview, null, Shader.TileMode.CLAMP))
                        Icons.drawIcon(canvas, "palette", left + 148f, top + 90f, 34f, ThemeColors.accentColor, 1.8f)
                    }
                    // The focused tile gets a 2-unit accent outline instead of the faint 1-unit
                    // one.
                    DrawUtils.drawOutlineRect(canvas, left + 14f, top + 14f, cellWidth, cellHeight, 16f, if (focused) ThemeColors.accentColor else 0x1FFFFFFF, if (focused) 2f else 1f)
                    if (ui.isPressed("wp-$id")) DrawUtils.drawPressed(canvas, left, top, cellWidth + 28f, cellHeight + 81f, 24f, false)
                    if (focused) {
                        // The check badge sits in the card's top-right corner.
                        DrawUtils.drawDot(canvas, left + cellWidth + 28f - 34f, top + 40f, 15f, ThemeColors.baseColor)
                        Icons.drawIcon(canvas, "check", left + cellWidth + 28f - 34f, top + 40f, 15f, -16510945, 3f)
                    }
                    DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(WallpaperStore.labelFor(id), 15f, FontLoader.manropeWeight(800), 260f), left + 18f, top + 196f, 15f, -460036, FontLoader.manropeWeight(800))
                    // The photo subtitle changes once a file for "photo" exists.
                    val sub = when {
                        id.isEmpty() -> "Each theme's own scene"
                        id == "photo" -> if (WallpaperStore.fileFor("photo")?.exists() == true) "Tap to use \u00b7 tap again to change" else "Your own picture"
                        else -> "Works with every theme"
                    }
                    DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize(sub, 12f, FontLoader.manropeWeight(600), 260f), left + 18f, top + 216f, 12f, -7035976, FontLoader.manropeWeight(600))
                    // The whole card is the hit area. The action gets the id and whether it is
                    // already the current source.
                    ui.drawButton("wp-$id", left, top, cellWidth + 28f, cellHeight + 81f, SetWallpaperAction(id, focused, scene))
                }
                // Dim stays beside the wallpapers it modifies.
                DrawUtils.drawStyledCard(canvas, ui.getCanvasHost(), 24f, 582f, 1232f, 98f, 26f, plainCardStyle())
                DrawUtils.drawBoldLabelDefaults(canvas, "WALLPAPER DIM", 52f, 618f, -7035976, 11f)
                DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize("Darker keeps text easy to read while driving.", 12f, FontLoader.manropeWeight(500), 300f), 52f, 642f, 12f, -7035976, FontLoader.manropeWeight(500))
                // Maps dim 10 to 90 onto 0 to 1: dim 10 gives 0, 50 gives 0.5, and 90 gives 1.
                val dim = (Wallpaper.dim - 10) / 80f
                val base = ThemeColors.baseColor
                DrawUtils.drawProgressBar(canvas, 380f, 631f, 520f, dim, 8f, 0x1AFFFFFF, base, DrawUtils.withAlpha(base, 0.4f))
                // Only the knob position is clamped to the bar; the bar itself receives the raw
                // fraction.
                val knobX = 380f + dim.coerceIn(0f, 1f) * 520f
                DrawUtils.drawDot(canvas, knobX, 631f, 13f, -1)
                DrawUtils.drawRing(knobX, 631f, 13f, 2.5f, ThemeColors.baseColor, canvas)
                DrawUtils.drawLabelDefaults(canvas, "${Wallpaper.dim}%", 930f, 637f, 16f, -460036, FontLoader.soraWeight(500))
                // The slider hit area runs from x 364 to 916, a little wider than the 380 to 900
                // bar so the ends are easy to reach.
                ui.addSlider("dim", 364f, 601f, 552f, 60f, SliderListener(scene, 2))
                DrawUtils.drawShadedRoundRect(canvas, 1008f, 606f, 220f, 50f, 25f,
                    LinearGradient(1008f, 606f, 1228f, 656f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
                if (ui.isPressed("photo")) DrawUtils.drawPressed(canvas, 1008f, 606f, 220f, 50f, 25f, false)
                Icons.drawIcon(canvas, "image", 1042f, 631f, 18f, -16510945, 2.2f)
                DrawUtils.drawLabelDefaults(canvas, DrawUtils.ellipsize("Use my photo", 14f, FontLoader.manropeWeight(800), 150f), 1062f, 636f, 14f, -16510945, FontLoader.manropeWeight(800))
                ui.drawButton("photo", 1008f, 606f, 220f, 50f, HomeMenuAction(scene, 17))
                // Uses the wallpaper list's page count, not the pack count.
                drawPager(canvas, scene, ui, pageCount)
    }

    /** Pager, shown whenever there is more than one page. */
    fun drawPager(canvas: Canvas, scene: Scene, ui: PanelHost, pageCount: Int) {
        // A single page, or no pages, shows no pager at all.
        if (pageCount <= 1) return
        // page is zero-based, so it is shown as page + 1.
        DrawUtils.drawLabelDefaults(canvas, app.obd.Strings.format("Page %d of %d", page + 1, pageCount), 640f, 704f, 12f, -7035976, FontLoader.manropeWeight(700), Paint.Align.CENTER)
        if (page > 0) {
            DrawUtils.drawLabelDefaults(canvas, "\u2039", 540f, 706f, 22f, -460036, FontLoader.manropeWeight(800), Paint.Align.CENTER)
            // The previous-page button passes 0 and the next-page button passes 1. Each appears
            // only when a page exists in its direction.
            ui.drawButton("pg-p", 510f, 678f, 60f, 40f, StorePageStepAction(this@ThemeStorePage, scene, 0))
        }
        if (page < pageCount - 1) {
            DrawUtils.drawLabelDefaults(canvas, "\u203a", 740f, 706f, 22f, -460036, FontLoader.manropeWeight(800), Paint.Align.CENTER)
            ui.drawButton("pg-n", 710f, 678f, 60f, 40f, StorePageStepAction(this@ThemeStorePage, scene, 1))
        }
    }

    companion object {
        /**
         * Fixed translucent white layers, independent of the theme colours.
         */
        fun plainCardStyle(): ButtonStyle {
            return ButtonStyle(0x14FFFFFF, 0x05FFFFFF, 0x1FFFFFFF, 0x33FFFFFF, 0x0DFFFFFF, 0)
        }

        /**
         * Built from the current theme colours on every call: a base-colour glow at alpha 0x24, a
         * fully opaque accent rim and a half-alpha accent border.
         */
        fun focusedCardStyle(): ButtonStyle {
            val accent = ThemeColors.accentColor
            val glow = 0x24000000 or (ThemeColors.baseColor and 0xFFFFFF)
            val rim = 0xFF000000.toInt() or (accent and 0xFFFFFF)
            val border = 0x80000000.toInt() or (accent and 0xFFFFFF)
            return ButtonStyle(glow, 0x08FFFFFF, 0x24FFFFFF, rim, border, 0)
        }

    }
}
