/*
 * Builds and shows a modal overlay dialog inside a shared FrameLayout root. The view tree is
 * assembled fresh on each show() from the title, message, options, custom view, input field and
 * buttons set beforehand, so that configuration has to come before show(). The companion object
 * holds the overlay root, an optional background source and the list of popups currently showing;
 * show() and dismiss() keep that list in step with shownLayer. Buttons are stored as PopupButton
 * entries with a kind of -1, 0 or 1 and are laid out by kind, and option lists render through
 * ChoiceAdapter, which reads selectedIndex back from this instance.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import app.launcher.delegates.ActivityAction
import app.launcher.delegates.IndexedActionCallback
import app.launcher.delegates.MultiTask
import app.obd.ActionTask
import app.obd.UpdateTask
import app.render.FontLoader
import com.lanneno.launcher.MainActivity
import model.PopupButton
import callback.Action
import callback.ActionCallback
import launcher.map.ThemeColors

class PopupDialog(act: Activity) {

    val activity: Activity = act
    val density = act.resources.displayMetrics.density
    private var title = ""
    private var message = ""
    /**
     * -1 means no selection; setOptions resets it, setOptionsWithSelection sets it, and
     * ChoiceAdapter switches to radio-style rows whenever it is zero or more.
     */
    var selectedIndex = -1
    @JvmField
    val entries = ArrayList<PopupButton>()
    @JvmField
    var options: Array<String>? = null
    @JvmField
    var optionCallback: ActionCallback? = null
    var customView: LinearLayout? = null
    @JvmField var inputField: EditText? = null
    /**
     * Non-null only between show() and dismiss(); dismiss() uses it as its guard.
     */
    var shownLayer: FrameLayout? = null

    companion object {
        /**
         * show() returns without building anything while this is null, so it must be set first.
         */
        var overlayRoot: FrameLayout? = null
        var backgroundImage: ActivityAction? = null
        val activePopups = ArrayList<PopupDialog>()
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 14dp gives 36.75 + 0.5, which truncates to
     * 37.
     */
    fun dp(v: Float): Int = (v * density + 0.5f).toInt()

    fun setTitle(t: String) { title = t }
    fun setMessage(m: String) { message = m }

    fun setOptions(opts: Array<String>, cb: ActionCallback) {
        options = opts
        optionCallback = cb
        selectedIndex = -1
    }

    /**
     * selIdx is not range-checked; a value matching no row still turns on radio-style rows, with
     * none of them filled.
     */
    fun setOptionsWithSelection(opts: Array<String>, selIdx: Int, cb: ActionCallback) {
        options = opts
        optionCallback = cb
        selectedIndex = selIdx
    }

    fun addCancelItem(label: String, cb: IndexedActionCallback) {
        entries.add(PopupButton(label, -1, cb))
    }

    fun addNeutralItem(label: String, cb: ActionCallback) {
        entries.add(PopupButton(label, 0, cb))
    }

    fun addPrimaryItem(label: String, cb: ActionCallback) {
        entries.add(PopupButton(label, 1, cb))
    }

    // --- Button factories ---

    fun createIconButton(icon: Action, label: String): TextView {
        val btn = TextView(activity).apply {
            text = label
            setTextColor(ThemeColors.accentColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = android.view.Gravity.CENTER
            background = GradientDrawable().apply {
                setColor(0x1affffff)
                cornerRadius = dp(26f).toFloat()
                setStroke(dp(1f), 0x33ffffff.toInt())
            }
            layoutParams = LinearLayout.LayoutParams(dp(64f), dp(52f)).apply {
                topMargin = dp(6f)
                bottomMargin = dp(6f)
            }
            setOnClickListener(ActionClickListener(1, icon))
        }
        return btn
    }

    /**
     * Role 1 gets a diagonal accent-to-line-color gradient with dark text, and any other role gets
     * a translucent outlined pill; the 10dp left margin spaces consecutive buttons.
     */
    fun createButton(label: String, role: Int, cb: ActionCallback): TextView {
        val btn = TextView(activity).apply {
            text = label
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            typeface = FontLoader.manropeWeight(800)
            gravity = android.view.Gravity.CENTER
            minWidth = dp(120f)
            setPadding(dp(24f), 0, dp(24f), 0)

            val bg: GradientDrawable
            when (role) {
                1 -> {
                    bg = GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(ThemeColors.accentColor, ThemeColors.lineColor)
                    )
                    bg.cornerRadius = dp(26f).toFloat()
                    setTextColor(0xff04101f.toInt())
                }
                else -> {
                    bg = GradientDrawable().apply {
                        setColor(0x1affffff)
                        cornerRadius = dp(26f).toFloat()
                        setStroke(dp(1f), 0x33ffffff.toInt())
                    }
                    setTextColor(0xffe2e8f0.toInt())
                }
            }
            background = bg
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(52f)
            ).apply { leftMargin = dp(10f) }
            setOnClickListener(ButtonClickListener(this@PopupDialog, cb))
        }
        return btn
    }

    // --- Show ---

    fun show() {
        val root = overlayRoot ?: return
        val ctx = activity

        // A clickable, focusable scrim consumes touches so they don't reach views behind the
        // overlay, and its own listener handles taps outside the dialog.
        val scrim = FrameLayout(ctx).apply {
            isClickable = true
            isFocusable = true
        }

        // The background snapshot is best effort: any Throwable is swallowed, and the scrim falls
        // back to the tint alone.
        var bg: Bitmap? = null
        try {
            val img = backgroundImage
            if (img != null) bg = MainActivity.createStageBitmap(img.source)
        } catch (e: Throwable) {}
        if (bg != null) {
            scrim.addView(
                ImageView(ctx).apply {
                    setImageBitmap(bg)
                    scaleType = ImageView.ScaleType.FIT_XY
                },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        scrim.addView(
            View(ctx).apply {
                // The tint is lighter over a background image and more opaque without one.
                setBackgroundColor(if (bg != null) 0x99020610.toInt() else 0xcc020610.toInt())
            },
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        scrim.setOnClickListener(ActionClickListener(3, this))

        val screenWidth = ctx.resources.displayMetrics.widthPixels
        val screenHeight = ctx.resources.displayMetrics.heightPixels

        val dialog = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(28f), dp(24f), dp(28f), dp(22f))
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(0xf0182338.toInt(), 0xf00a111f.toInt())
            ).apply {
                cornerRadius = dp(30f).toFloat()
                setStroke(dp(1f), 0x47ffffff.toInt())
            }
            // Making the dialog clickable consumes taps inside it, so they don't fall through to
            // the scrim's listener.
            isClickable = true
            elevation = dp(24f).toFloat()
        }

        val accentLine = View(ctx).apply {
            // The accent's RGB is combined with a fixed alpha in the middle of the gradient,
            // fading to transparent at both ends.
            background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(0x00ffffff.toInt(), 0xcc000000.toInt() or (ThemeColors.accentColor and 0x00ffffff), 0x00ffffff.toInt())
            )
        }
        dialog.addView(accentLine, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2f)).apply {
            bottomMargin = dp(14f)
            leftMargin = dp(40f)
            rightMargin = dp(40f)
        })

        if (title.isNotEmpty()) {
            dialog.addView(TextView(ctx).apply {
                text = title
                setTextColor(0xffffffff.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                typeface = FontLoader.manropeWeight(800)
                setPadding(dp(4f), 0, dp(4f), dp(10f))
            })
        }

        // The cap on message and list height is smaller when an input field is present; for
        // example, on a 2000px-tall screen it is 640px with an input field and 1160px without.
        val maxTextH = (screenHeight * if (inputField != null) 0.32f else 0.58f).toInt()

        if (message.isNotEmpty()) {
            val sv = ScrollView(ctx)
            sv.addView(TextView(ctx).apply {
                text = message
                setTextColor(0xffcbd5e1.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                typeface = FontLoader.manropeWeight(500)
                setLineSpacing(0f, 1.25f)
                setPadding(dp(4f), 0, dp(4f), dp(8f))
            })
            dialog.addView(sv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            })
            // The cap goes to an UpdateTask posted to the ScrollView, so it runs from the message
            // queue after this method returns.
            sv.post(UpdateTask(sv, maxTextH))
        }

        val listOpts = options
        if (listOpts != null) {
            val rowHeight = dp(60f)
            val lv = ListView(ctx).apply {
                val div = GradientDrawable()
                div.setColor(0x14ffffff)
                divider = div
                dividerHeight = dp(1f)
                selector = GradientDrawable().apply {
                    setColor((ThemeColors.baseColor and 0x00ffffff) or 0x33000000)
                    cornerRadius = dp(16f).toFloat()
                }
                isVerticalScrollBarEnabled = true
                adapter = ChoiceAdapter(listOpts, this@PopupDialog, rowHeight)
            }
            lv.onItemClickListener = ListItemClickListener(1, this)
            // Each row takes 60dp plus a 1dp divider; at density 2 that is 122px, so 5 options
            // need 610px, which stays under the cap, while longer lists stop at the cap and
            // scroll.
            val listH = minOf((rowHeight + dp(1f)) * listOpts.size, maxTextH)
            dialog.addView(lv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listH))
        }

        val cv = customView
        if (cv != null) {
            dialog.addView(cv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(6f)
                bottomMargin = dp(6f)
            })
        }

        val input = inputField
        if (input != null) {
            dialog.addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(8f)
                bottomMargin = dp(8f)
            })
        }

        // Buttons are ordered neutral, then cancel, then primary; the row's END gravity
        // right-aligns them unless a neutral button's spacer takes the free space.
        if (entries.isNotEmpty()) {
            val btnRow = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.END or android.view.Gravity.CENTER_VERTICAL
                setPadding(0, dp(16f), 0, 0)
            }
            // A neutral button loses its left margin so it sits flush at the row start, and the
            // weighted spacer after it pushes the buttons that follow toward the end.
            for (e in entries.filter { it.kind == 0 }) {
                btnRow.addView(createButton(e.label, 0, e.payload as ActionCallback).also {
                    (it.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
                })
                btnRow.addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f))
            }
            for (e in entries.filter { it.kind == -1 }) {
                btnRow.addView(createButton(e.label, -1, e.payload as ActionCallback))
            }
            for (e in entries.filter { it.kind == 1 }) {
                btnRow.addView(createButton(e.label, 1, e.payload as ActionCallback))
            }
            dialog.addView(btnRow)
        }

        // The width is the smaller of 660dp and 86% of the screen width: at 1080px wide and
        // density 2.625, 660dp is 1733px and 86% is 928px, so the dialog is 928px wide.
        val dialogWidth = minOf(dp(660f), (screenWidth * 0.86f).toInt())
        val params = FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // With an input field the dialog is anchored to the top with a 28dp margin, otherwise
            // it is centered.
            gravity = if (inputField != null) android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.TOP
            else android.view.Gravity.CENTER
            if (inputField != null) topMargin = dp(28f)
        }
        scrim.addView(dialog, params)
        root.addView(scrim, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Registration happens only after the scrim is attached, so an early return above leaves
        // both shownLayer and activePopups untouched.
        shownLayer = scrim
        activePopups.add(this)

        // The dialog fades in while scaling up from 94% over 170ms, and the scrim fades in over
        // 140ms.
        dialog.alpha = 0f
        dialog.scaleX = 0.94f
        dialog.scaleY = 0.94f
        dialog.animate().alpha(1f).scaleX(1f).scaleY(1f)
            .setDuration(170L).start()
        scrim.alpha = 0f
        scrim.animate().alpha(1f).setDuration(140L).start()

        // Focus is requested at once, and a MultiTask with code 8 follows 200ms later.
        inputField?.let { et ->
            et.requestFocus()
            et.postDelayed(MultiTask(this, et, 8), 200)
        }
    }

    fun dismiss() {
        // Clearing shownLayer first makes any repeated dismiss() a no-op.
        val scrim = shownLayer ?: return
        shownLayer = null
        activePopups.remove(this)
        // The keyboard is hidden right away, and the scrim's 120ms fade-out then runs an
        // ActionTask with code 7 as its end action.
        inputField?.let { hideKeyboard(it) }
        scrim.animate().alpha(0f).setDuration(120)
            .withEndAction(ActionTask(7, scrim)).start()
    }

    fun hideKeyboard(et: EditText) {
        // Any exception from the input method service is ignored.
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(et.windowToken, 0)
        } catch (e: Exception) {}
    }
}
