/*
 * Draws a garage settings screen in fixed canvas coordinates. On it the user pages through live
 * theme thumbnails, picks a car, paint, hue, finish, display mode and accent colour, and can open
 * a car-picker modal. The selection lives in mutable fields on GarageScreen. Each draw call reads
 * them, paints every control and registers a named button or slider on the PanelHost whose action
 * object receives this screen, so taps can write back into those fields. Theme thumbnails and car
 * bitmaps sit in two maps and are rebuilt only when a composite key string changes. The companion
 * supplies the shared card styles, the brand-key helper and the segmented control that draw uses
 * twice.
 */
package app.ui

import app.launcher.delegates.ActionTask
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import app.obd.CarCatalog
import catalog.CatalogState
import catalog.Strings
import app.render.BackgroundTask
import app.render.ButtonStyle
import app.render.CarSpec
import app.render.CarRenderer
import app.render.CardRenderer
import app.render.DrawUtils
import app.render.FontLoader
import app.render.Icons
import launcher.map.ThemeColors
import util.renderBundle
import kotlin.math.roundToInt

/**
 * themes maps a theme key to the Screen that paints that theme; draw calls those screens directly
 * to render the thumbnails.
 */
class GarageScreen(val themes: LinkedHashMap<String, Screen>) : Screen {
    // Built-in themes, limited to the ones that are installed
    val visibleThemes = listOf(
        Triple("aurora", "Aurora", "Dark glass · scenic night sky"),
        Triple("crystal", "Crystal", "Light glass · bright bento for daytime"),
        Triple("onyx", "Onyx", "Luxury showroom · minimal & bold"),
        Triple("horizon", "Horizon", "Liquid glass · a road that moves with you"),
        Triple("velocity", "Velocity", "Big speedometer · the road rushes to you"),
        Triple("studio", "Studio", "Clean cards · your car in a night studio")
    ).filter { themes.containsKey(it.first) }
    /**
     * Zero-based page of the theme grid, four entries of visibleThemes per page. It is part of the
     * thumbnail stamp, so changing it forces the previews to be re-rendered.
     */
    @JvmField
    var themePage = 0
    /**
     * Key of the chosen theme, matched against the first element of each visibleThemes triple.
     * Besides marking the selected card, "crystal" and "onyx" change the look of the preview
     * stage.
     */
    @JvmField
    var theme = "aurora"

    // Car, paint, lights and display mode
    @JvmField
    var carId = "vezel"
    /**
     * Id of the chosen paint swatch. Both the preview and carBitmap pass paintColour == "original"
     * to CarSpec as a separate flag, and "custom" is the swatch drawn with a hue wheel.
     */
    @JvmField
    var paintColour = "gray"
    /**
     * Toggled through the lights pill and passed to the live preview's CarSpec; carBitmap ignores
     * it.
     */
    @JvmField
    var lightsOn = true
    /**
     * One of "auto", "day" or "night". The day stage is used for "day", or for "auto" while the
     * theme is "crystal".
     */
    @JvmField
    var displayMode = "auto"

    // Accent colour and its custom hue
    @JvmField
    var accentColour = "cyan"
    /**
     * Hue in degrees for the custom accent. The knob on the 294-wide strip sits at accentHue / 360
     * of its length, so the default 190 lands about 155 px from the strip's left end.
     */
    @JvmField
    var accentHue = 190

    // Car-selection modal state
    @JvmField
    var carPickerOpen = false
    /**
     * Zero-based page of the car grid. drawCarPicker pulls it back to the last page when a filter
     * leaves fewer pages.
     */
    @JvmField
    var carPage = 0
    /**
     * Empty means the "All" chip is active. Otherwise it holds a brand key from firstWord and
     * limits the grid to matching car names.
     */
    @JvmField
    var categoryFilter = ""

    // Custom paint hue and finish
    @JvmField
    var customHue = 200
    /**
     * One of the FINISH keys "solid", "metallic" or "pearl". It is part of carBitmap's cache key,
     * so changing it re-renders every cached car.
     */
    @JvmField
    var finish = "metallic"
    // Car id → its rendered car bitmap, rebuilt when paint, hue, finish or scale change
    val carBitmaps = HashMap<String, Bitmap>()
    /**
     * Theme key → thumbnail, only for the themes on the current page. The whole map is cleared
     * whenever the stamp in draw changes.
     */
    val themeBitmaps = HashMap<String, Bitmap>()
    /**
     * Stamp of the last thumbnail render. It is compared against a freshly built string every
     * frame.
     */
    @JvmField
    var layoutKey = ""

    /**
     * Paint order matters here: thumbnails are refreshed first, then the header, theme cards,
     * preview card and settings card, and the car picker comes last so it covers everything
     * beneath it.
     */
    override fun draw(c: Canvas, scene: Scene, panel: PanelHost) {
        val items = visibleThemes
        val cache = themeBitmaps
        val pixelScale = panel.scale
        // Joins every input a thumbnail depends on: page, scene car and paint, finish, night flag,
        // pixel scale, base colour, catalog state and locale. Any difference in any part triggers
        // a full re-render of the visible page.
        val stamp = "p" + themePage + "-" + scene.carId + "-" + scene.paint + "-" + scene.paintKey + "-" + scene.finish + "-" + scene.night + "-" + pixelScale + "-" + ThemeColors.baseColor + "-" + CatalogState.cacheKey() + "-" + Strings.locale
        // Theme thumbnails are re-rendered only when anything they depend on changes
        if (stamp != layoutKey) {
            // Clearing everything drops the previous page's thumbnails, so the map never grows
            // beyond one page.
            cache.clear()
            // The thumbnail size follows the on-screen 268×204 slot in device pixels. For example,
            // scale 1.5 gives 402×306, and tiny scales are held to at least 64×36.
            val pw = (268f * pixelScale).roundToInt().coerceAtLeast(64)
            val ph = (pixelScale * 204f).roundToInt().coerceAtLeast(36)
            // Uses the same four-item slice as the card loop further down, so every card's cache
            // lookup finds its own thumbnail.
            for (t in items.drop(themePage * 4).take(4)) {
                // Only an unknown theme key gets skipped, and that card then draws without a
                // preview.
                val screen = themes[t.first] ?: continue
                val bg = renderBundle(pw, ph, BackgroundDrawer(screen, scene, pw, ph, 0))
                val bmp = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888)
                val mc = Canvas(bmp)
                // The bundle's base layer goes down first at the bitmap origin, before any
                // transform is applied.
                val base = bg.base
                mc.drawBitmap(base, 0f, 0f, null)
                // The translate comes before the scale, so the offset is in unscaled pixels.
                mc.translate(bg.offsetX, bg.offsetY)
                val scale = bg.scale
                mc.scale(scale, scale)
                // The theme draws into the thumbnail canvas through a panel host built from the
                // bundle and its scale, not the live panel.
                screen.draw(mc, scene, NoOpPanelHost(bg, scale))
                // The bundle's bitmaps are recycled only after screen.draw, because the callback handed
                // to it holds bg. The finished thumbnail lives on in bmp.
                base.recycle(); bg.overlay.recycle()
                // The map keeps only the composed bitmap; the bundle's own bitmaps were released
                // just above.
                cache[t.first] = bmp
            }
            // The stamp is saved only after the whole page has rendered. If a render throws, the
            // key stays stale and the next frame tries again.
            layoutKey = stamp
        }
        // Each button follows the same sequence: card, pressed overlay when that key is held, icon
        // and label, then drawButton registers a hit area over the same rectangle.
        DrawUtils.drawStyledCard(c, panel.canvasHost, 24f, 20f, 48f, 48f, 24f, glassStyle())
        if (panel.isPressed("back")) {
            DrawUtils.drawPressed(c, 24f, 20f, 48f, 48f, 24f, false)
        }
        Icons.drawIcon(c, "back", 48f, 44f, 20f, -460036, 2.2f)
        panel.drawButton("back", 24f, 20f, 48f, 48f, ShortcutAction(scene, 8))
        DrawUtils.drawLabel(c, "Garage & Themes", 88f, 42f, 20f, -460036, FontLoader.manropeWeight(800))
        // Ellipsized to 540 px so the subtitle stays clear of the page controls that start at x
        // 640.
        DrawUtils.drawLabel(c, DrawUtils.ellipsize("Pick a look, your car and its colour. Applies instantly, works offline.", 13f, FontLoader.manropeWeight(500), 540f), 88f, 62f, 13f, -7035976, FontLoader.manropeWeight(500))

        // Page nav, Theme store and Settings buttons
        run {
            // Rounds up: six visible themes give (6 + 3) / 4 = 2 pages, and with four or fewer
            // themes the pager is not drawn at all.
            val totalPages = (items.size + 3) / 4
            if (totalPages > 1) {
                DrawUtils.drawStyledCard(c, panel.canvasHost, 640f, 19f, 132f, 50f, 25f, glassStyle())
                // Each pair holds a step direction and the chevron's left edge. Previous sits at
                // 640 and next at 726, inside the 132-wide pill.
                listOf(-1 to 640f, 1 to 726f).forEach { (dir, pgX) ->
                    val next = themePage + dir
                    // On the first page the previous chevron is disabled, and on the last page the
                    // next one is. The flag changes the chevron colour and is also handed to
                    // StepAdjuster.
                    val enabled = next in 0 until totalPages
                    if (panel.isPressed("pg$dir")) {
                        DrawUtils.drawPressed(c, pgX + 2f, 21f, 44f, 46f, 23f, false)
                    }
                    DrawUtils.drawLabel(c, if (dir < 0) "‹" else "›", pgX + 23f, 52f, 26f, if (enabled) -460036 else 1090519039, FontLoader.soraWeight(400), Paint.Align.CENTER)
                    panel.drawButton("pg$dir", pgX, 19f, 46f, 50f, StepAdjuster(enabled, this, dir, scene, 0))
                }
                // The x value 706 is the pill's centre (640 + 132 / 2), which puts the page
                // counter between the two chevrons.
                DrawUtils.drawLabel(c, "${themePage + 1} / $totalPages", 706f, 49f, 13f, -3418655, FontLoader.soraWeight(500), Paint.Align.CENTER)
            }
        }
        // The store button uses the accent style, while Settings and Back use the glass style.
        DrawUtils.drawStyledCard(c, panel.canvasHost, 784f, 19f, 176f, 50f, 25f, accentStyle())
        if (panel.isPressed("store")) {
            DrawUtils.drawPressed(c, 784f, 19f, 176f, 50f, 25f, false)
        }
        Icons.drawIcon(c, "store", 814f, 44f, 18f, ThemeColors.accentColor, 2f)
        DrawUtils.drawLabel(c, DrawUtils.ellipsize("Theme store", 15f, FontLoader.manropeWeight(700), 118f), 832f, 49f, 15f, -460036, FontLoader.manropeWeight(700))
        panel.drawButton("store", 784f, 19f, 176f, 50f, ShortcutAction(scene, 9))
        DrawUtils.drawStyledCard(c, panel.canvasHost, 972f, 19f, 140f, 50f, 25f, glassStyle())
        if (panel.isPressed("settings")) {
            DrawUtils.drawPressed(c, 972f, 19f, 140f, 50f, 25f, false)
        }
        Icons.drawIcon(c, "settings", 1004f, 44f, 18f, -3418655, 2f)
        DrawUtils.drawLabel(c, DrawUtils.ellipsize("Settings", 15f, FontLoader.manropeWeight(700), 84f), 1020f, 49f, 15f, -460036, FontLoader.manropeWeight(700))
        panel.drawButton("settings", 972f, 19f, 140f, 50f, ShortcutAction(scene, 10))
        run {
            // Apply button
            DrawUtils.drawGlow(1190f, 50f, 90f, 30f, 0x4D000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
            // The Apply fill is a diagonal gradient from the accent colour to the line colour
            // across the 132×50 button. It is drawn directly rather than as a styled card.
            DrawUtils.drawShadedRoundRect(c, 1124f, 19f, 132f, 50f, 25f, LinearGradient(1124f, 19f, 1256f, 69f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
            if (panel.isPressed("apply")) {
                DrawUtils.drawPressed(c, 1124f, 19f, 132f, 50f, 25f, false)
            }
            Icons.drawIcon(c, "check", 1158f, 44f, 18f, -16510945, 2.6f)
            DrawUtils.drawLabel(c, "Apply", 1174f, 49.5f, 15f, -16510945, FontLoader.manropeWeight(800))
        }
        // The Apply hit area is registered outside the run block, after the glow and label, over
        // the same 132×50 rectangle.
        panel.drawButton("apply", 1124f, 19f, 132f, 50f, GarageAction(scene, this))

        run {
            val fillP = DrawUtils.fillPaint

            items.drop(themePage * 4).take(4).forEachIndexed { i, t ->
                val x = i * 312f + 24f
                val selected = theme == t.first
                val y = 88f
                val w = 296f
                val h = 288f

                if (selected) {
                    // The glow radii are 62% of the card size: 296 × 0.62 = 183.52 and 288 × 0.62
                    // = 178.56.
                    DrawUtils.drawGlow(w / 2f + x, h / 2f + y, 183.52f, 178.56f, 0x26000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
                }
                val outerFill = if (selected) accentStyle() else glassStyle()
                DrawUtils.drawStyledCard(c, panel.canvasHost, x, y, w, h, 28f, outerFill)
                if (selected) {
                    // The selected outline is the card grown by 4 px on each side: x − 4, y 84,
                    // 304×296, with a 32 radius around the card's 28.
                    DrawUtils.drawOutlineRect(c, x - 4f, 84f, 304f, 296f, 32f, 0x24000000 or (ThemeColors.baseColor and 0xFFFFFF), 4f)
                }
                val preview = cache[t.first]
                if (preview != null) {
                    // If no thumbnail was cached, only the outline below is drawn in the preview
                    // slot.
                    DrawUtils.drawImageRoundRect(c, preview, x + 14f, 102f, 268f, 204f, 18f)
                }
                DrawUtils.drawOutlineRect(c, x + 14f, 102f, 268f, 204f, 18f, 536870911, 1f)
                if (panel.isPressed("th-${t.first}")) {
                    DrawUtils.drawPressed(c, x, y, w, h, 28f, false)
                }
                val textX = x + 18f
                DrawUtils.drawLabel(c, t.second, textX, 342f, 17f, -460036, FontLoader.manropeWeight(800))
                DrawUtils.drawLabel(c, DrawUtils.ellipsize(t.third, 12f, FontLoader.manropeWeight(500), 226f), textX, 361f, 12f, -7035976, FontLoader.manropeWeight(500))
                // The check badge sits 33 px in from the card's right edge. For the first card
                // that is 24 + 296 − 33 = 287.
                val ck = x + w - 18f - 15f
                val ckY = 346f
                if (selected) {
                    // DrawUtils.fillPaint is shared, so its shader is cleared right after the
                    // circle. Otherwise the gradient would carry over into later fills that use
                    // the same paint.
                    fillP.shader = LinearGradient(ck - 15f, 331f, ck + 15f, 361f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP)
                    c.drawCircle(ck, ckY, 15f, fillP); fillP.shader = null
                    Icons.drawIcon(c, "check", ck, ckY, 16f, -16510945, 3f)
                } else {
                    DrawUtils.drawDot(c, ck, ckY, 15f, 352321535)
                }
                // The hit area covers the whole card, so tapping the thumbnail, the title or the
                // check all select the same theme.
                panel.drawButton("th-${t.first}", x, y, w, h, ActionTask(this, t, scene, 1))
            }
        }
        // Left card: live car preview. Right card: vehicle, paint, hue, finish,
        // display mode and theme colour.
        run {
            // For example, theme "crystal" with mode "auto" gives the light stage, while "crystal"
            // with "night" keeps the dark card.
            val showDayStage = (displayMode == "day") || (displayMode == "auto" && theme == "crystal")
            if (showDayStage) {
                DrawUtils.drawShadedRoundRect(c, 24f, 392f, 560f, 312f, 28f, LinearGradient(0f, 392f, 0f, 704f, intArrayOf(-657155, -2103052), null, Shader.TileMode.CLAMP))
                c.save()
                c.clipRect(24f, 392f, 584f, 704f)
                // The clip keeps the floor glow inside the 560×312 card; save and restore remove
                // the clip before anything else is drawn.
                DrawUtils.drawGlow(560f / 2f + 24f, 679.04004f, 224f, 70f, 0x29000000 or (ThemeColors.shadowColor and 0xFFFFFF), c)
                c.restore()
            } else {
                // Only "onyx" gets a custom panel style. It tints two of its colours with the base
                // colour's RGB at two different alphas.
                val panelStyle = if (theme == "onyx") {
                    val base = ThemeColors.baseColor and 0xFFFFFF
                    ButtonStyle(-234222832, -234683643, 352321535, 0x4D000000 or base, 0x26000000 or base, 0)
                } else {
                    glassStyle()
                }
                DrawUtils.drawStyledCard(c, panel.canvasHost, 24f, 392f, 560f, 312f, 28f, panelStyle)
                c.save()
                c.clipRect(24f, 392f, 584f, 704f)
                DrawUtils.drawGlow(560f / 2f + 24f, 679.04004f, 252f, 80f, 0x47000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
                c.restore()
            }
            // Text colours flip with the stage so labels stay readable on the light gradient.
            val labelColorMain = if (showDayStage) -16117216 else -460036
            val labelColorMuted = if (showDayStage) -12102295 else -7035976
            val accentWord = if (showDayStage) ThemeColors.shadowColor else ThemeColors.accentColor
            val car = CarCatalog.findCar(carId)
            val modeLabel = if (displayMode == "day") "DAY" else if (displayMode == "night") "NIGHT" else "AUTO"
            val previewWord = Strings.translate("PREVIEW")
            // For example, "aurora" becomes "Aurora" for the translation lookup and then an
            // all-caps word for the header line.
            val themeWord = Strings.translate(theme.replaceFirstChar { it.uppercase() }).uppercase()
            DrawUtils.drawBoldLabelDefaults(c, "$previewWord · $themeWord · ${Strings.translate(modeLabel)}", 46f, 426f, accentWord, 10f, 0.2f)
            // Car name
            DrawUtils.drawLabel(c, car.name, 46f, 458f, 26f, labelColorMain, FontLoader.soraWeight(400))
            // Caption — "{paint} · {finish}"
            val captionFin = Strings.translate(finish.replaceFirstChar { it.uppercase() })
            // The caption pairs the translated paint label with the capitalised, translated finish
            // key.
            DrawUtils.drawLabel(c, "${Strings.translate(CarCatalog.paintLabel(paintColour))} · $captionFin", 46f, 480f, 13f, labelColorMuted, FontLoader.manropeWeight(600))
            // Lights pill
            DrawUtils.drawRoundRect(c, 430f, 414f, 132f, 40f, 20f, if (lightsOn) 0x29000000 or (ThemeColors.baseColor and 0xFFFFFF) else 0)
            // When the lights are off, the outline falls back to the muted label colour at 40%
            // alpha.
            DrawUtils.drawOutlineRect(c, 430f, 414f, 132f, 40f, 20f, if (lightsOn) accentWord else DrawUtils.withAlpha(labelColorMuted, 0.4f), 1.2f)
            if (panel.isPressed("lights")) {
                DrawUtils.drawPressed(c, 430f, 414f, 132f, 40f, 20f, showDayStage)
            }
            Icons.drawIcon(c, "light", 456f, 434f, 18f, if (lightsOn) accentWord else labelColorMuted, 1.9f)
            DrawUtils.drawLabel(c, if (lightsOn) "Lights on" else "Lights off", 472f, 439f, 13f, if (lightsOn) accentWord else labelColorMuted, FontLoader.manropeWeight(700))
            // The pill only toggles lightsOn state through GarageAction; the preview below reads
            // the flag on the next draw.
            panel.drawButton("lights", 430f, 414f, 132f, 40f, GarageAction(this, scene, 3))
            val previewPaint = CarCatalog.paintColor(customHue, paintColour, carId)
            // The preview's 440 width starts at x 84, which centres it in the left card (84 + 220
            // = 304 = 24 + 560 / 2). The fifth CarSpec argument is true on the dark stage.
            CarPreview.draw(c, panel, CarSpec(car.body, previewPaint, finish, lightsOn, !showDayStage, true, car.id, paintColour == "original"), 84f, 496f, 440f)

            DrawUtils.drawStyledCard(c, panel.canvasHost, 600f, 392f, 656f, 312f, 28f, glassStyle())
            DrawUtils.drawBoldLabelDefaults(c, "VEHICLE", 622f, 422f, -7035976, 10f, 0.18f)
            // This repeats the lookup done for car above and gives the same entry, since carId has
            // not changed in between.
            val activeCar = CarCatalog.findCar(carId)
            DrawUtils.drawRoundRect(c, 622f, 434f, 294f, 96f, 18f, 0x1A000000 or (ThemeColors.baseColor and 0xFFFFFF))
            DrawUtils.drawOutlineRect(c, 622f, 434f, 294f, 96f, 18f, 0x80000000.toInt() or (ThemeColors.accentColor and 0xFFFFFF), 1.5f)
            if (panel.isPressed("car-pick")) {
                DrawUtils.drawPressed(c, 622f, 434f, 294f, 96f, 18f, false)
            }
            // carBitmap returns null for an unknown id or after an OutOfMemoryError; the tile then
            // shows only its text.
            val bmp = carBitmap(activeCar.id, panel.scale)
            if (bmp != null) {
                // The bitmap is scaled to 128 px wide and keeps its aspect ratio. For example, a
                // 300×150 bitmap draws 64 tall, centred 2 px above the tile's middle at y 482.
                val drawH = bmp.height * 128f / bmp.width
                val midY = 96f / 2f + 434f
                val half = drawH / 2f
                c.drawBitmap(bmp, null, RectF(630f, midY - half - 2f, 758f, midY + half - 2f), DrawUtils.shaderPaint)
            }
            val infoLeft = 768f
            DrawUtils.drawLabel(c, DrawUtils.ellipsize(activeCar.name, 15f, FontLoader.manropeWeight(800), 136f), infoLeft, 466f, 15f, -460036, FontLoader.manropeWeight(800))
            DrawUtils.drawLabel(c, DrawUtils.ellipsize(Strings.translate(activeCar.desc), 11f, FontLoader.manropeWeight(500), 136f), infoLeft, 484f, 11f, -7035976, FontLoader.manropeWeight(500))
            // 124 fits inside the 136-wide info column.
            val ctaW = 124f
            DrawUtils.drawShadedRoundRect(c, infoLeft, 494f, ctaW, 26f, 13f, LinearGradient(infoLeft, 494f, infoLeft + ctaW, 520f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
            // The label is ellipsized to 108 px (ctaW − 16), leaving 8 px of padding on each side
            // of the pill.
            val ctaLabel = DrawUtils.ellipsize(Strings.translate("Change car") + "  ›", 12f, FontLoader.manropeWeight(800), ctaW - 16f)
            DrawUtils.drawLabel(c, ctaLabel, ctaW / 2f + infoLeft, 511.5f, 12f, -16510945, FontLoader.manropeWeight(800), Paint.Align.CENTER)
            // The whole 294×96 vehicle tile is the hit area, not just the "Change car" pill.
            panel.drawButton("car-pick", 622f, 434f, 294f, 96f, GarageAction(this, scene, 4))

            // PAINT row — swatches spread evenly across the 294-wide column.
            run {
                DrawUtils.drawBoldLabelDefaults(c, "PAINT", 940f, 422f, -7035976, 10f, 0.18f)
                val pStartX = 940f
                val pY = 434f
                val pSize = 32f
                val pList = CarCatalog.paintColors
                // Spreads the swatches so the first starts at 940 and the last ends at 940 + 294.
                // For example, six 32 px swatches leave (294 − 192) / 5 = 20.4 px between them.
                val pGap = (294f - pList.size * pSize) / (pList.size - 1)
                var pi = 0
                for (sw in pList) {
                    // pi counts the swatches by hand because the loop iterates values, not
                    // indices.
                    val cx = (pSize + pGap) * pi + pStartX
                    val active = paintColour == sw.id
                    if (active) {
                        DrawUtils.drawGlow(cx + pSize / 2f, pY + pSize / 2f, 30f, 30f, 0x66000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
                    }
                    val cxC = cx + pSize / 2f
                    val cyC = pY + pSize / 2f
                    // The ring is drawn for every swatch, in the accent colour only for the active
                    // one.
                    DrawUtils.drawRing(cxC, cyC, pSize / 2f - 1f, 2f, if (active) ThemeColors.accentColor else 788529151, c)
                    if (sw.id == "custom") {
                        val fp = DrawUtils.fillPaint
                        val cols = intArrayOf(
                            Color.HSVToColor(floatArrayOf(0f, 0.8f, 0.85f)), Color.HSVToColor(floatArrayOf(90f, 0.8f, 0.85f)),
                            Color.HSVToColor(floatArrayOf(180f, 0.8f, 0.85f)), Color.HSVToColor(floatArrayOf(270f, 0.8f, 0.85f)),
                            Color.HSVToColor(floatArrayOf(360f, 0.8f, 0.85f))
                        )
                        // The sweep starts and ends at the same hue (0° and 360°), so the wheel
                        // closes without a seam.
                        fp.shader = SweepGradient(cxC, cyC, cols, null)
                        c.drawCircle(cxC, cyC, pSize / 2f - 5f, fp); fp.shader = null
                    } else if (sw.id == "original") {
                        // The sampled colour of the car's photo, or a neutral grey without one.
                        val metrics = CardRenderer.cache[carId]
                        // Reads the card renderer's cache for this car. If it has no entry, the
                        // swatch shows CarRenderer.ORIGINAL_PAINT.
                        val previewColor = metrics?.color ?: CarRenderer.ORIGINAL_PAINT
                        DrawUtils.drawDot(c, cxC, cyC, pSize / 2f - 5f, previewColor)
                        Icons.drawIcon(c, "camera", cxC, cyC, 13f, -1291185632, 2f)
                    } else {
                        DrawUtils.drawDot(c, cxC, cyC, pSize / 2f - 5f, sw.color)
                    }
                    // Glossy highlight over the swatch
                    val gloss = DrawUtils.fillPaint
                    // The gradient spans y 439 to 461, exactly the swatch disc (centre 450, radius
                    // 11), so the shine runs from the top to the bottom of each dot.
                    gloss.shader = LinearGradient(0f, 439f, 0f, 461f, intArrayOf(1308622847, 1493172224), null, Shader.TileMode.CLAMP)
                    c.drawCircle(cxC, cyC, pSize / 2f - 5f, gloss); gloss.shader = null
                    // The hit area is 36×40, slightly larger than the 32 px swatch. Neighbouring
                    // areas do not overlap as long as the gap exceeds 4 px.
                    panel.drawButton("paint-${sw.id}", cx - 2f, 430f, 36f, 40f, ActionTask(this, sw, scene, 4))
                    pi++
                }
            }

            run {
                DrawUtils.drawLabel(c, "Any colour — slide to mix your own", 940f, 496f, 12f, -3418655, FontLoader.manropeWeight(500))
            }

            // Paint hue slider; the knob sits at customHue / 360 along the track.
            run {
                val hueTrackX = 940f
                val hueTrackY = 510f
                val track = 294f
                val colors = intArrayOf(
                    Color.HSVToColor(floatArrayOf(0f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(60f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(120f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(180f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(240f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(300f, 0.8f, 0.7f)),
                    Color.HSVToColor(floatArrayOf(359f, 0.8f, 0.7f))
                )
                DrawUtils.drawShadedRoundRect(c, hueTrackX, hueTrackY, track, 8f, 4f, LinearGradient(hueTrackX, 0f, hueTrackX + track, 0f, colors, null, Shader.TileMode.CLAMP))
                // For example, the default customHue 200 places the knob at 200 / 360 × 294 + 940
                // ≈ 1103.3.
                val knobX = customHue / 360f * track + hueTrackX
                val knobY = 514f
                DrawUtils.drawGlow(knobX, knobY, 20f, 20f, 1291845632, c)
                DrawUtils.drawDot(c, knobX, knobY, 12f, -1)
                DrawUtils.drawDot(c, knobX, knobY, 8.5f, CarCatalog.paintColor(customHue, "custom", ""))
                // The slider area reaches 10 px past each end of the 294 track (930 to 1244), so
                // the knob stays grabbable at 0° and 360°.
                panel.addSlider("hue", 930f, 490f, 314f, 48f, HueSliderAction(this, scene, 1))
            }

            // FINISH and DISPLAY MODE segment controls side by side
            drawSegmentedControl(c, scene, panel, "FINISH", 622f, listOf("solid" to "Solid", "metallic" to "Metallic", "pearl" to "Pearl"), finish) { k -> finish = k }
            drawSegmentedControl(c, scene, panel, "DISPLAY MODE", 940f, listOf("auto" to "Auto", "day" to "Day", "night" to "Night"), displayMode) { k -> displayMode = k }
            // THEME COLOUR swatches
            run {
                DrawUtils.drawBoldLabelDefaults(c, "THEME COLOUR", 622f, 644f, -7035976, 10f, 0.18f)
                val accents = CarCatalog.accentColors
                val cellSize = 30f
                // This uses the same even-spread formula as the paint row, with 30 px cells across
                // the 294 width.
                val gap = (294f - accents.size * cellSize) / (accents.size - 1)
                var ai = 0
                for (swatch in accents) {
                    // The first swatch starts at 622, and the last ends at 622 + 294 = 916.
                    val ax = (cellSize + gap) * ai + 622f
                    val active = accentColour == swatch.id
                    val swatchColor = CarCatalog.parseAccent(accentHue, swatch.id)
                    if (active) {
                        DrawUtils.drawGlow(ax + cellSize / 2f, cellSize / 2f + 656f, 26f, 26f, DrawUtils.withAlpha(swatchColor, 0.45f), c)
                    }
                    val cx = ax + cellSize / 2f
                    val cy = 656f + cellSize / 2f
                    DrawUtils.drawRing(cx, cy, cellSize / 2f - 1f, 2f, if (active) -460036 else 788529151, c)
                    if (swatch.id == "custom") {
                        val fp = DrawUtils.fillPaint
                        val cols = intArrayOf(
                            Color.HSVToColor(floatArrayOf(0f, 0.7f, 1f)), Color.HSVToColor(floatArrayOf(120f, 0.7f, 1f)),
                            Color.HSVToColor(floatArrayOf(240f, 0.7f, 1f)), Color.HSVToColor(floatArrayOf(360f, 0.7f, 1f))
                        )
                        fp.shader = SweepGradient(cx, cy, cols, null)
                        c.drawCircle(cx, cy, cellSize / 2f - 5f, fp); fp.shader = null
                    } else {
                        DrawUtils.drawDot(c, cx, cy, cellSize / 2f - 5f, swatchColor)
                    }
                    // Swatch objects go to ActionTask keyed "acc-" plus the id. The 34×38 hit area
                    // adds 2 px on each side of the 30 px cell.
                    panel.drawButton("acc-${swatch.id}", ax - 2f, 652f, 34f, 38f, ActionTask(this, scene, swatch, 2))
                    ai++
                }
            }
            // Custom accent hue strip
            run {
                // This label is drawn with drawLabel and explicit tracking instead of
                // drawBoldLabelDefaults, but at the same 10 px size as the other section headings.
                DrawUtils.drawLabel(c, "Custom theme colour", 940f, 644f, 10f, -7035976, FontLoader.manropeWeight(800), Paint.Align.LEFT, 0.18f)
                val colors = intArrayOf(
                    Color.HSVToColor(floatArrayOf(0f, 0.72f, 0.96f)), Color.HSVToColor(floatArrayOf(60f, 0.72f, 0.96f)),
                    Color.HSVToColor(floatArrayOf(120f, 0.72f, 0.96f)), Color.HSVToColor(floatArrayOf(180f, 0.72f, 0.96f)),
                    Color.HSVToColor(floatArrayOf(240f, 0.72f, 0.96f)), Color.HSVToColor(floatArrayOf(300f, 0.72f, 0.96f)),
                    Color.HSVToColor(floatArrayOf(359f, 0.72f, 0.96f))
                )
                val track = 294f
                DrawUtils.drawShadedRoundRect(c, 940f, 668f, track, 8f, 4f, LinearGradient(940f, 0f, 940f + track, 0f, colors, null, Shader.TileMode.CLAMP))
                // The knob follows the same mapping as the paint hue: accentHue / 360 of the 294
                // px strip from x 940.
                val knobX = accentHue / 360f * track + 940f
                DrawUtils.drawDot(c, knobX, 672f, 11f, -1)
                DrawUtils.drawDot(c, knobX, 672f, 7.5f, CarCatalog.parseAccent(accentHue, "custom"))
                // Each hue slider gets its own key, "hue" or "acchue", and a different mode number
                // on HueSliderAction.
                panel.addSlider("acchue", 930f, 650f, 314f, 44f, HueSliderAction(this, scene, 0))
            }
        }

        // Car-selection modal overlay
        if (carPickerOpen) drawCarPicker(c, scene, panel)
    }

    /**
     * The background key changes with ThemeColors.baseColor, the colour the first glow oval takes.
     */
    override fun backgroundKey(scene: Scene) = "garage-" + ThemeColors.baseColor
    override fun getWallpaperLight(): Boolean? = null

    /**
     * The gradient rectangle runs from −600,−300 to 1880,1020, well beyond the layout area, so
     * offsets or overscan never expose unpainted edges.
     */
    override fun drawBackground(c: Canvas, scene: Scene) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The vertical gradient spans y 0–720 with CLAMP, so anything above or below the range
        // repeats the end colours.
        paint.shader = LinearGradient(0f, 0f, 0f, 720f, intArrayOf(-16512486, -16246218, -16113340), floatArrayOf(0f, 0.6f, 1f), Shader.TileMode.CLAMP)
        c.drawRect(-600f, -300f, 1880f, 1020f, paint)
        paint.shader = null
        val glow = Paint(Paint.ANTI_ALIAS_FLAG)
        // A 110 px blur turns the two ovals into soft light patches, one tinted with the base
        // colour and one with the stroke colour, both at alpha 0x33.
        glow.maskFilter = BlurMaskFilter(110f, BlurMaskFilter.Blur.NORMAL)
        glow.color = (ThemeColors.baseColor and 0xFFFFFF) or 0x33000000
        c.drawOval(80f, -220f, 780f, 200f, glow)
        glow.color = (ThemeColors.strokeColor and 0xFFFFFF) or 0x33000000
        c.drawOval(700f, 420f, 1340f, 840f, glow)
    }
    /**
     * The screen reports no animation, so redraws depend on input or state changes.
     */
    override fun isAnimating() = false

    /**
     * Returns the car rendered with the current paint settings, cached per car id. All entries
     * share one variant key, and every entry is dropped as soon as that key changes.
     */
    fun carBitmap(carId: String, pixelScale: Float): Bitmap? {
        // Re-cache when the paint, hue, finish or scale changes.
        val variantKey = "$paintColour-$customHue-$finish-$pixelScale"
        val cache = carBitmaps
        // Changing any part of the key discards every cached car, not just the current one,
        // because all of them were rendered with the old paint.
        if (variantKey != bitmapCacheKey) { cache.clear(); bitmapCacheKey = variantKey }
        // A cache hit returns at once, so the catalog lookup and the render only happen once per
        // car and variant.
        cache[carId]?.let { return it }
        // An id not in CarCatalog.models returns null and is never cached.
        val car = CarCatalog.models.firstOrNull { it.id == carId } ?: return null
        // An OutOfMemoryError during rendering returns null without caching, so the next call
        // tries again.
        return try {
            val paint = CarCatalog.paintColor(customHue, paintColour, carId)
            val spec = CarSpec(car.body, paint, finish, false, true, false, carId, paintColour == "original")
            // The target size is 200 px at scale 1. Lights are passed as false here, where the
            // live preview passes lightsOn.
            val size = (pixelScale * 200f).roundToInt()
            val bmp = CarRenderer.renderCar(spec, size)
            cache[carId] = bmp
            bmp
        } catch (e: OutOfMemoryError) { null }
    }
    /**
     * Variant string of the bitmaps now held in carBitmaps; starts empty, so the first call always
     * clears and sets it.
     */
    var bitmapCacheKey = ""

    // 2 rows × 4 columns per page
    @JvmField
    val carsPerPage = 8

    /**
     * Draws the modal car picker: a full-screen scrim, the sheet, the brand chips, a paged grid of
     * car cards and a footer. Hit areas are registered from the outermost veil inward.
     */
    fun drawCarPicker(c: Canvas, scene: Scene, panel: PanelHost) {
        val scrim = DrawUtils.fillPaint
        // The scrim uses the shared fill paint and covers the same oversized rectangle as
        // drawBackground.
        scrim.color = -1291713007
        c.drawRect(-600f, -300f, 1880f, 1020f, scrim)
        // Backdrop scrim — tapping outside the sheet closes the modal.
        panel.drawButton("pick-veil", -600f, -300f, 2480f, 1320f, GarageAction(this, scene, 1))

        // The sheet is 1000×576 at 140,84, which leaves 140 px margins on a 1280-wide layout.
        val sheetX = 140f; val sheetY = 84f; val sheetW = 1000f; val sheetH = 576f
        // The glow sits near the top edge of the sheet at its horizontal centre, x 640.
        DrawUtils.drawGlow(sheetW / 2f + sheetX, 124f, 400f, 90f, 0x26000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
        DrawUtils.drawRoundRect(c, sheetX, sheetY, sheetW, sheetH, 30f, -234220496)
        DrawUtils.drawOutlineRect(c, sheetX, sheetY, sheetW, sheetH, 30f, 704643071, 1.5f)
        // Swallows taps inside the sheet so the veil below doesn't get them.
        panel.drawButton("pick-sheet", sheetX, sheetY, sheetW, sheetH, BackgroundTask(1))

        // Header row — title left, close button right.
        DrawUtils.drawLabel(c, "Choose your car", sheetX + 32f, sheetY + 50f, 24f, -460036, FontLoader.soraWeight(500))
        DrawUtils.drawLabel(c, DrawUtils.ellipsize(Strings.translate("Tap a car to show it on every layout."), 13f, FontLoader.manropeWeight(500), 800f), sheetX + 32f, sheetY + 74f, 13f, -7035976, FontLoader.manropeWeight(500))
        // The close button is centred 52 px in from the sheet's right edge, at 1088,128.
        val closeX = sheetX + sheetW - 52f
        val closeY = sheetY + 44f
        DrawUtils.drawDot(c, closeX, closeY, 22f, 536870911)
        if (panel.isPressed("pick-close")) DrawUtils.drawDot(c, closeX, closeY, 22f, 654311423)
        Icons.drawIcon(c, "close", closeX, closeY, 18f, -460036, 2.2f)
        // The 52×52 hit square is centred on the 22-radius dot.
        panel.drawButton("pick-close", closeX - 26f, closeY - 26f, 52f, 52f, GarageAction(this, scene, 2))

        // Brand chips: "All" plus the first word of every car name, each with its count.
        val chips = listOf("") + CarCatalog.models.map { firstWord(it.name) }.toSet().toList()
        var chipX = sheetX + 32f
        val chipY = sheetY + 96f
        // toSet keeps first-seen order, so brand chips follow catalog order after "All", with no
        // duplicates.
        for (cat in chips) {
            val txt = if (cat.isEmpty()) Strings.translate("All") else cat
            // Each brand count rescans the whole model list. "All" uses the list size directly.
            val count = if (cat.isEmpty()) CarCatalog.models.size else CarCatalog.models.count { firstWord(it.name) == cat }
            val label = "$txt  $count"
            // Chip width is the measured label plus 16 px of padding on each side.
            val cw = DrawUtils.measureLabel(label, 13f, FontLoader.manropeWeight(800), 0f) + 32f
            val active = categoryFilter == cat
            if (active) {
                DrawUtils.drawShadedRoundRect(c, chipX, chipY, cw, 36f, 18f, LinearGradient(chipX, chipY, chipX + cw, chipY + 36f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
            } else {
                DrawUtils.drawRoundRect(c, chipX, chipY, cw, 36f, 18f, 1711474711)
                DrawUtils.drawOutlineRect(c, chipX, chipY, cw, 36f, 18f, 536870911, 1.2f)
            }
            if (panel.isPressed("mk-$cat")) {
                DrawUtils.drawPressed(c, chipX, chipY, cw, 36f, 18f, false)
            }
            // The baseline y 203 is chipY + 23, which sets the 13 px label inside the 36-tall
            // chip.
            DrawUtils.drawLabel(c, label, cw / 2f + chipX, 203f, 13f, if (active) -16510945 else -3418655, FontLoader.manropeWeight(800), Paint.Align.CENTER)
            // The chip key is "mk-" plus the brand, so the "All" chip's key is just "mk-".
            panel.drawButton("mk-$cat", chipX, chipY, cw, 36f, StringAssigner(this, cat, scene, 0))
            // Chips flow left to right with a 10 px gap; the row does not wrap.
            chipX = cw + 10f + chipX
        }

        // Car grid — 4 columns, 2 rows per page; the footer chevrons flip pages.
        val filtered = CarCatalog.models.filter { categoryFilter.isEmpty() || firstWord(it.name) == categoryFilter }.sortedWith(SortComparator(1))
        val perPage = carsPerPage
        // At least one page even when nothing matches. For example, 10 cars give (10 + 7) / 8 = 2
        // pages.
        val totalPages = ((filtered.size + perPage - 1) / perPage).coerceAtLeast(1)
        // If a filter shrinks the list, say from 2 pages to 1 while carPage is 1, the page is
        // pulled back to 0 before the slice is taken.
        if (carPage >= totalPages) carPage = totalPages - 1
        val cols = 4
        val gap = 16f
        // Card width is (1000 − 64 − 48) / 4 = 222: the sheet minus 32 px margins minus three 16
        // px gaps.
        val cardW = (sheetW - 64f - gap * (cols - 1)) / cols
        val cardH = 168f
        // idx is the position within the page, so col and row come from it and not from the car's
        // place in the full list.
        for ((idx, car) in filtered.drop(carPage * perPage).take(perPage).withIndex()) {
            val col = idx % cols; val row = idx / cols
            // 172 is the sheet's left edge plus its 32 px margin. Columns start at 172, 410, 648
            // and 886.
            val cardX = (cardW + gap) * col + 172f
            val cardY = row * 184f + 234f
            val selected = carId == car.id
            // The glow is 60% of the card width horizontally and 100.8 (168 × 0.6) vertically.
            if (selected) DrawUtils.drawGlow(cardW / 2f + cardX, cardH / 2f + cardY, 0.6f * cardW, 100.8f, 0x26000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
            DrawUtils.drawRoundRect(c, cardX, cardY, cardW, cardH, 20f, if (selected) (ThemeColors.baseColor and 0xFFFFFF) or 0x24000000 else -2147284969)
            DrawUtils.drawOutlineRect(c, cardX, cardY, cardW, cardH, 20f, if (selected) ThemeColors.accentColor else 452984831, if (selected) 2f else 1.2f)
            if (panel.isPressed("pc-${car.id}")) {
                DrawUtils.drawPressed(c, cardX, cardY, cardW, cardH, 20f, false)
            }

            // Car preview — top region of card
            val bmp = carBitmap(car.id, panel.scale)
            // The card bitmap is scaled to the card width minus 14 px margins (194 px) and centred
            // 58 px below the card top.
            if (bmp != null) {
                val pw = cardW - 28f
                val ph = bmp.height * pw / bmp.width
                val left = cardX + 14f
                val midY = cardY + 58f
                val half = ph / 2f
                c.drawBitmap(bmp, null, RectF(left, midY - half, pw + left, midY + half), DrawUtils.shaderPaint)
            }
            // Car name + description, ellipsized to the card width.
            val nameFont = FontLoader.manropeWeight(800)
            // The name and description share the same 194 px text width.
            val available = cardW - 28f
            val nameLabel = DrawUtils.ellipsize(car.name, 15f, nameFont, available)
            val textX = cardX + 14f
            DrawUtils.drawLabel(c, nameLabel, textX, cardY + 128f, 15f, -460036, FontLoader.manropeWeight(800))
            DrawUtils.drawLabel(c, DrawUtils.ellipsize(Strings.translate(car.desc), 12f, FontLoader.manropeWeight(500), available), textX, cardY + 148f, 12f, -7035976, FontLoader.manropeWeight(500))
            // Check badge in the top-right corner of the selected card
            if (selected) {
                // The badge is centred 24 px in from the card's top-right corner.
                val cx = cardX + cardW - 24f
                val cy = cardY + 24f
                val fillPaint = DrawUtils.fillPaint
                fillPaint.shader = LinearGradient(cx - 13f, cy - 13f, cx + 13f, cy + 13f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP)
                c.drawCircle(cx, cy, 13f, fillPaint); fillPaint.shader = null
                Icons.drawIcon(c, "check", cx, cy, 14f, -16510945, 3f)
            }
            // Card taps go through StringAssigner with the car id, while chip taps pass the brand
            // key with mode 0.
            panel.drawButton("pc-${car.id}", cardX, cardY, cardW, cardH, StringAssigner(this, car.id, scene, 1))
        }

        // Footer pager — only shown when more than one page exists.
        if (totalPages > 1) {
            // The pager pill is 132 wide at x 976, holding 44 px chevrons at 976 and 1064 with the
            // counter between them.
            DrawUtils.drawRoundRect(c, 976f, 601f, 132f, 40f, 20f, 1711474711)
            DrawUtils.drawOutlineRect(c, 976f, 601f, 132f, 40f, 20f, 536870911, 1.2f)
            listOf(-1 to 976f, 1 to 1064f).forEach { (dir, dx) ->
                val next = carPage + dir
                // Here too, out-of-range steps are dimmed and flagged disabled for StepAdjuster.
                val ok = next in 0 until totalPages
                if (panel.isPressed("cp$dir")) {
                    DrawUtils.drawPressed(c, dx + 2f, 603f, 40f, 36f, 18f, false)
                }
                DrawUtils.drawLabel(c, if (dir < 0) "‹" else "›", dx + 22f, 630f, 24f, if (ok) -460036 else 1090519039, FontLoader.soraWeight(400), Paint.Align.CENTER)
                panel.drawButton("cp$dir", dx, 601f, 44f, 40f, StepAdjuster(ok, this, dir, scene, 1))
            }
            // The counter is centred at 976 + 66 = 1042, the pill's middle.
            DrawUtils.drawLabel(c, "${carPage + 1} / $totalPages", 132f / 2f + 976f, 626f, 13f, -3418655, FontLoader.soraWeight(500), Paint.Align.CENTER)
        }
        // Footer note, left-aligned and narrowed when the pager is visible.
        Icons.drawIcon(c, "car", 184f, 621f, 18f, ThemeColors.accentColor, 1.9f)
        // The footer text may use 906 px, or 756 when the pager takes the right side.
        DrawUtils.drawLabel(c, DrawUtils.ellipsize(Strings.translate("Your car not here? Message us on WhatsApp: new cars come in free updates."), 13f, FontLoader.manropeWeight(600), 906f - (if (totalPages > 1) 150f else 0f)), 202f, 626f, 13f, -3418655, FontLoader.manropeWeight(600))
    }

    /**
     * These helpers need no instance state, only ThemeColors and their arguments, so draw and
     * drawSegmentedControl can share them.
     */
    companion object {
        // Default glass button style
        @JvmStatic
        fun glassStyle() = ButtonStyle(452984831, 150994943, 620756991, 1040187391, 352321535, 0)

        // Accent-tinted button style for the selected or highlighted item
        @JvmStatic
        fun accentStyle(): ButtonStyle {
            // The accent is read once and masked twice below, keeping its RGB with different alpha
            // bytes.
            val accent = ThemeColors.accentColor
            // Same shape as glassStyle, but tinted with the base colour and edged with the accent
            // at full and half alpha.
            return ButtonStyle(0x24000000 or (ThemeColors.baseColor and 0xFFFFFF), 150994943, 620756991, 0xFF000000.toInt() or (accent and 0xFFFFFF), 0x80000000.toInt() or (accent and 0xFFFFFF), 0)
        }

        /** First word of a car name, used as the brand chip key. */
        @JvmStatic
        fun firstWord(name: String): String { val sp = name.indexOf(' '); return if (sp == -1) name else name.substring(0, sp) }

        /**
         * Draws a labelled pill of options at a fixed height (y 558–618) with the given left x,
         * highlights the option whose key equals active, and registers one button per option that
         * calls setter with that option.
         */
        @JvmStatic
        fun drawSegmentedControl(c: Canvas, scene: Scene, panel: PanelHost, label: String, x: Float, items: List<Pair<String, String>>, active: String, setter: (String) -> Unit) {
            DrawUtils.drawBoldLabelDefaults(c, label, x, 558f, -7035976, 10f, 0.18f)
            DrawUtils.drawRoundRect(c, x, 570f, 294f, 48f, 16f, 1929578519)
            DrawUtils.drawOutlineRect(c, x, 570f, 294f, 48f, 16f, 268435455, 1f)
            // Cells split 278 px. With three options each is about 92.67 wide, and the 4 px insets
            // and gaps bring the last cell's right edge to x + 290.
            val cellW = 278f / items.size
            for ((idx, option) in items.withIndex()) {
                // For example, with x 622 and three options, cells start at 626, about 722.67 and
                // 819.33.
                val cellX = (cellW + 4f) * idx + (x + 4f)
                val selected = option.first == active
                if (selected) {
                    DrawUtils.drawGlow(cellW / 2f + cellX, 598f, cellW * 0.6f, 22f, 0x4D000000 or (ThemeColors.baseColor and 0xFFFFFF), c)
                    DrawUtils.drawShadedRoundRect(c, cellX, 574f, cellW, 40f, 12f, LinearGradient(cellX, 570f, cellX + cellW, 614f, intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor), null, Shader.TileMode.CLAMP))
                }
                val key = option.first
                // The key includes the control's label, so FINISH and DISPLAY MODE options never
                // share a button key.
                if (panel.isPressed("seg-$label-$key")) {
                    DrawUtils.drawPressed(c, cellX, 574f, cellW, 40f, 12f, false)
                }
                DrawUtils.drawLabel(c, option.second, cellW / 2f + cellX, 599f, 13f, if (selected) -16510945 else -3418655, FontLoader.manropeWeight(800), Paint.Align.CENTER)
                // ActionTask receives the setter lambda itself, so a tap runs it with this option.
                panel.drawButton("seg-$label-$key", cellX, 574f, cellW, 40f, ActionTask(setter, option, scene, 3))
            }
        }
    }
}
