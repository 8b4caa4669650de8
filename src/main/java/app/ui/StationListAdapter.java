/*
 * Feeds one of two owner lists to a list view, chosen by kind: kind 0 reads AppDrawer.items and
 * builds icon tiles, and any other kind reads StationPanel.stations and builds station rows. Each
 * builder creates its child views only when no recycled view is passed in, then binds data to the
 * children by index, so the order of the addView calls fixes the getChildAt indices read later.
 * Station rows ask RadioController for the current station and the saved favourites on every bind,
 * and hand logo loading to BitmapCache through an ActionTask that points back to this adapter.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.launcher.delegates.ActionTask;
import app.obd.BitmapCache;
import app.obd.RadioController;
import app.obd.RadioStation;
import app.render.FontLoader;

/**
 * List adapter chosen by kind: 0 draws the app drawer's grid of IconItems (owner is an AppDrawer),
 * any other kind draws the station rows of a StationPanel (logo, name, details, favourite star).
 */
public final class StationListAdapter extends BaseAdapter {
    public final Object owner;
    public final int kind;

    public StationListAdapter(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * The owner's list field is read on every call, so a list the owner swaps in is seen at once;
     * a kind that does not match the owner's type makes the cast throw.
     */
    private List items() {
        return kind == 0 ? ((AppDrawer) owner).items : ((StationPanel) owner).stations;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row rather than the item in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return kind == 0 ? appTile(position, convertView, parent) : stationRow(position, convertView, parent);
    }

    private static int dp(Context ctx, float value) {
        // Converts dp to pixels, rounding to the nearest whole pixel: at density 1.5, 13 dp gives
        // 19.5 + 0.5 = 20.
        return (int) ((value * ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /** Icon above a two-line label. */
    private View appTile(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        // A recycled view is reused as it is, on the assumption that this same builder made it, so
        // child 0 is the icon and child 1 the label.
        LinearLayout tile = (LinearLayout) convertView;
        if (tile == null) {
            tile = new LinearLayout(ctx);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            tile.setPadding(dp(ctx, 6.0f), dp(ctx, 12.0f), dp(ctx, 6.0f), dp(ctx, 10.0f));
            ImageView icon = new ImageView(ctx);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tile.addView(icon, new LinearLayout.LayoutParams(dp(ctx, 56.0f), dp(ctx, 56.0f)));
            TextView label = new TextView(ctx);
            label.setTextColor(-1);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            label.setTypeface(FontLoader.manropeWeight(600));
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(ctx, 6.0f);
            tile.addView(label, lp);
        }
        // Binding runs for new and recycled tiles alike and overwrites whatever a recycled tile
        // showed before.
        IconItem item = (IconItem) getItem(position);
        ((ImageView) tile.getChildAt(0)).setImageDrawable(item.icon);
        ((TextView) tile.getChildAt(1)).setText(item.label);
        return tile;
    }

    /** Logo, name over "country · tags · kbps", and a star that toggles the favourite. */
    private View stationRow(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(ctx, 72.0f));
            row.setPadding(dp(ctx, 16.0f), dp(ctx, 8.0f), dp(ctx, 8.0f), dp(ctx, 8.0f));
            // The row uses AbsListView.LayoutParams because it is placed directly into the list.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView logo = new ImageView(ctx);
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logo.setClipToOutline(true);
            GradientDrawable logoBg = new GradientDrawable();
            logoBg.setColor(452984831);
            logoBg.setCornerRadius(dp(ctx, 12.0f));
            logo.setBackground(logoBg);
            row.addView(logo, new LinearLayout.LayoutParams(dp(ctx, 48.0f), dp(ctx, 48.0f)));

            LinearLayout texts = new LinearLayout(ctx);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(ctx, 14.0f), 0, dp(ctx, 8.0f), 0);
            TextView name = new TextView(ctx);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            name.setTypeface(FontLoader.manropeWeight(700));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            TextView detail = new TextView(ctx);
            detail.setTextColor(-6969946);
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            detail.setTypeface(FontLoader.manropeWeight(600));
            detail.setSingleLine(true);
            detail.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(detail);
            // Zero width with weight 1 gives the text column the space left between the fixed 48
            // dp logo and the 56 dp star, so long names ellipsize instead of pushing the star out.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView star = new TextView(ctx);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
            star.setGravity(Gravity.CENTER);
            row.addView(star, new LinearLayout.LayoutParams(dp(ctx, 56.0f), dp(ctx, 56.0f)));
        }
        RadioStation st = (RadioStation) getItem(position);
        ImageView logo = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView star = (TextView) row.getChildAt(2);

        // The logo loads in the background; ActionTask 5 redraws the list if this view still
        // shows the same station's logo when it arrives.
        logo.setTag(st.favicon);
        Bitmap bmp = BitmapCache.loadBitmap(new ActionTask(logo, st, this, 5), st.favicon);
        // The returned bitmap is set at once, so a recycled row does not keep the previous
        // station's logo.
        logo.setImageBitmap(bmp);

        RadioStation current = RadioController.currentStation;
        // A row counts as live only while the controller reports it is active and the current
        // station's url matches this row's url. Urls are compared, not station objects.
        boolean live = RadioController.isActive() && current != null && current.url.equals(st.url);
        TextView name = (TextView) texts.getChildAt(0);
        name.setText(st.name);
        name.setTextColor(live ? -16718218 : -1);
        // The separator is added only after text that is not empty. For example, an empty country,
        // tags "pop,rock" and bitrate 128 give "pop, rock · 128 kbps".
        StringBuilder detail = new StringBuilder(st.country);
        String tags = st.tags.replace(",", ", ");
        if (tags.length() != 0) {
            detail.append(detail.length() == 0 ? "" : " \u00b7 ").append(tags);
        }
        if (st.bitrate > 0) {
            detail.append(detail.length() == 0 ? "" : " \u00b7 ").append(st.bitrate).append(" kbps");
        }
        ((TextView) texts.getChildAt(1)).setText(detail);

        boolean favourite = false;
        // Favourites are loaded again for each row that is bound and matched by url. The star
        // stays empty when no saved url equals this station's url.
        for (Object o : RadioController.loadFavorites(ctx)) {
            if (((RadioStation) o).url.equals(st.url)) {
                favourite = true;
                break;
            }
        }
        star.setText(favourite ? "\u2605" : "\u2606");
        star.setTextColor(favourite ? -10496 : -6969946);
        // A new listener is set on every bind, so the star in a recycled row acts on the station
        // it now shows.
        star.setOnClickListener(new FavoriteSaveClick((StationPanel) owner, st, this));
        return row;
    }
}
