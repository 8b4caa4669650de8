/*
 * Supplies the rows for a ListView of string options shown inside a PopupDialog. It reads the
 * dialog's activity, dp helper and selectedIndex each time a row is bound. Each row is a
 * horizontal LinearLayout with a weighted title TextView and a trailing value TextView, and
 * recycled rows are reused by reading those two children back by index. The trailing view shows a
 * split-off value, a radio-style circle or a chevron, depending on the item text and on whether
 * the dialog has a selection.
 */
package app.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.render.FontLoader
import launcher.map.ThemeColors

/**
 * items are indexed directly by list position, and minHeight is a pixel value applied as each new
 * row's minimumHeight.
 */
class ChoiceAdapter(
    val items: Array<String>, val popup: PopupDialog, val minHeight: Int
) : BaseAdapter() {

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    /**
     * The id is just the position, so it identifies a slot, not a particular string.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
        val row: LinearLayout
        val title: TextView
        val value: TextView

        // Reuse depends on the child order built in the else branch (title at index 0, value at
        // index 1); any other layout passed in would fail the casts.
        if (convertView is LinearLayout) {
            row = convertView
            title = row.getChildAt(0) as TextView
            value = row.getChildAt(1) as TextView
        } else {
            row = LinearLayout(popup.activity)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = android.view.Gravity.CENTER_VERTICAL
            row.setPadding(popup.dp(14f), 0, popup.dp(14f), 0)
            row.minimumHeight = minHeight

            title = TextView(popup.activity).apply {
                setTextColor(0xfff1f5f9.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                typeface = FontLoader.manropeWeight(700)
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            }
            // Zero width with weight 1 lets the title take all leftover width, which pushes the
            // wrap-content value view to the row's right edge.
            row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            value = TextView(popup.activity).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                gravity = android.view.Gravity.CENTER
            }
            row.addView(value)
        }

        val text = items[pos]
        val marker = " \u00B7 "
        // indexOf finds the first marker, and sepIdx > 0 requires a non-empty label before it; for
        // example "Units · Metric" gives sepIdx 5, title "Units" and value "Metric  ›", while " ·
        // x" or a string with no marker falls to the else branch.
        val sepIdx = text.indexOf(marker)
        // Without a selection, "label · value" items show the value on the right
        if (sepIdx > 0 && popup.selectedIndex < 0) {
            title.text = text.substring(0, sepIdx)
            value.text = text.substring(sepIdx + marker.length) + "  \u203A"
            value.setTextColor(0xff94a3b8.toInt())
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            value.typeface = FontLoader.manropeWeight(600)
            value.maxWidth = popup.dp(260f)
            value.maxLines = 1
            value.ellipsize = TextUtils.TruncateAt.END
        } else {
            // Both branches set the value view's text, color, size, typeface and maxWidth, because
            // a recycled row still carries the previous row's styling.
            title.text = text
            value.typeface = FontLoader.manropeWeight(700)
            value.maxWidth = popup.dp(260f)
            when {
                // Once a selection exists every row gets a circle: filled and in the accent color
                // for the selected position, hollow and faded for the others; an index matching no
                // row leaves all of them hollow.
                popup.selectedIndex >= 0 -> {
                    value.text = if (pos == popup.selectedIndex) "\u25CF" else "\u25CB"
                    value.setTextColor(
                        if (pos == popup.selectedIndex) ThemeColors.accentColor
                        else 0x66ffffff.toInt()
                    )
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                }
                else -> {
                    // Plain items with no selection show only a larger, faded chevron.
                    value.text = "\u203A"
                    value.setTextColor(0x66ffffff.toInt())
                    value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                }
            }
        }

        return row
    }
}
