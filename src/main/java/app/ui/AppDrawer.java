/*
 * Builds a full-screen overlay that starts hidden. It holds a header row, with a localized title
 * and four pill buttons, above a grid that auto-fits its columns and is fed by a
 * StationListAdapter. Each header button wraps a DrawerButtonAction built with the position of its
 * label, so the action a button runs depends on that order. Grid taps go to a
 * ListItemClickListener and long presses go to an AppDetailsLongClickListener. Sizes are given in
 * dp and converted through dp(), and hide() sets the overlay back to GONE.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.functions.Action;
import app.obd.Strings;
import app.render.FontLoader;
import com.lanneno.launcher.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppDrawer extends FrameLayout {

    public final MainActivity activity;
    public final float density;
    public final Handler handler;
    public final StationListAdapter adapter;
    public final ArrayList items;
    public final ExecutorService executor;

    /**
     * context is used to create this view and every child view, including the buttons from
     * createButton through getContext(). activity is only kept in its field.
     */
    public AppDrawer(final MainActivity context, final MainActivity activity) {
        super(context);
        this.activity = activity;
        this.items = new ArrayList();
        GridView grid = new GridView(context);
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        // density must be assigned before the first dp() call below. While the field is still
        // 0.0f, dp() returns 0 for every size.
        this.density = getResources().getDisplayMetrics().density;
        this.adapter = new StationListAdapter(this, 0);
        setBackgroundColor(-234550504);
        // A clickable root consumes touches on empty areas of the overlay, so they do not reach
        // the views behind it.
        setClickable(true);
        LinearLayout rootCol = new LinearLayout(context);
        rootCol.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(24.0f), dp(16.0f), dp(24.0f), dp(8.0f));
        TextView allApps = new TextView(context);
        allApps.setText(Strings.localize("All apps"));
        allApps.setTextColor(-1);
        allApps.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        allApps.setTypeface(FontLoader.manropeWeight(800));
        // Width 0 with weight 1 gives the title all the space the buttons leave, which pushes the
        // buttons to the right edge.
        header.addView(allApps, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        String[] labels = new String[] {
                "Reminders",
                "Garage",
                "Settings",
                "Close"
        };

        int i = 0;

        // Each header button gets the action whose index matches its label's position
        while (i < labels.length) {
            String label = Strings.localize(labels[i]);
            TextView btn = createButton(new DrawerButtonAction(this, i), label);
            header.addView(btn);
            i++;
        }

        rootCol.addView(header);
        // AUTO_FIT: the column count follows the available width over the 112dp column
        // width. STRETCH_COLUMN_WIDTH widens the columns to fill the remainder.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(112.0f));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(dp(8.0f));
        grid.setHorizontalSpacing(dp(8.0f));
        grid.setPadding(dp(16.0f), dp(8.0f), dp(16.0f), dp(24.0f));
        // With clipping off, grid items can draw into the padding while scrolling, so rows are not
        // cut off at the 24dp bottom padding.
        grid.setClipToPadding(false);
        GradientDrawable selector = new GradientDrawable();
        selector.setColor(639816686);
        selector.setCornerRadius(dp(18.0f));
        grid.setSelector(selector);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(
                new ListItemClickListener(0, this));
        grid.setOnItemLongClickListener(
                new AppDetailsLongClickListener(this));
        // Height 0 with weight 1 makes the grid fill the height left under the header.
        rootCol.addView(grid,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(rootCol,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // hide() returns the drawer to this state.
        setVisibility(View.GONE);
    }

    /**
     * The height is fixed at 48dp, matching the minimum height, and the 24dp corner radius is half
     * of that, so the ends are fully round. The 10dp left margin separates each button from the
     * one before it or from the title. Clicks are routed through an ActionClickListener that
     * carries the given action.
     */
    public final TextView createButton(Action action, String label) {
        TextView btn = new TextView(getContext());
        btn.setText(label);
        btn.setTextColor(-1906448);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        btn.setTypeface(FontLoader.manropeWeight(700));
        btn.setGravity(Gravity.CENTER);
        btn.setMinHeight(dp(48.0f));
        btn.setPadding(dp(20.0f), 0, dp(20.0f), 0);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(452984831);
        gd.setCornerRadius(dp(24.0f));
        gd.setStroke(dp(1.0f), 704643071);
        btn.setBackground(gd);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(48.0f));
        params.leftMargin = dp(10.0f);
        btn.setLayoutParams(params);
        btn.setOnClickListener(
                new ActionClickListener(0, action));
        return btn;
    }

    /**
     * Adds 0.5 before the int cast truncates, which rounds positive results to the nearest pixel.
     * For example, at density 2.75, 18dp gives 49.5 + 0.5 = 50px, and 16dp gives 44 + 0.5 = 44.5,
     * which truncates to 44px.
     */
    public final int dp(float value) {
        return (int) ((value * this.density) + 0.5f);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }
}
