package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.launcher.delegates.AssetLoadTask;
import app.obd.RadioController;
import app.obd.RadioStation;
import app.obd.Strings;
import app.render.FontLoader;
import com.lanneno.launcher.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Full-screen radio overlay: a header with the station on air, stop and close; category tabs
 * (Sri Lanka, News, Tamil, Sinhala, Favourites, Search); a search row; and the station list,
 * where a tap plays a station and the star toggles it as a favourite. It starts hidden.
 */
public final class StationPanel extends FrameLayout {

    /** Category ids in tab order: directory tabs, then "fav" (saved favourites) and "search". */
    private static final String[] CATEGORIES = {"lk", "news", "tamil", "sinhala", "fav", "search"};
    private static final String[] LABELS = {"Sri Lanka", "News", "Tamil", "Sinhala", "Favourites", "Search"};

    public final float density;
    public final StationListAdapter adapter;
    /** The rows on show; the list's position i is stations.get(i). */
    public List stations = new ArrayList();
    /** The selected tab id, or "q:<text>" after a search; null before the first showing. */
    public String selectedCategory;

    private final TextView nowPlaying;
    private final TextView stopButton;
    private final TextView[] tabs = new TextView[CATEGORIES.length];
    private final LinearLayout searchRow;
    private final EditText searchField;
    private final TextView status;

    public StationPanel(Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.adapter = new StationListAdapter(this, 1);
        setBackgroundColor(-234550504);
        // Consumes touches so taps on empty space do not reach the views behind.
        setClickable(true);

        LinearLayout rootCol = new LinearLayout(context);
        rootCol.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(24.0f), dp(16.0f), dp(24.0f), dp(8.0f));
        TextView title = new TextView(context);
        title.setText(Strings.localize("Radio"));
        title.setTextColor(-1);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        title.setTypeface(FontLoader.manropeWeight(800));
        header.addView(title);
        nowPlaying = new TextView(context);
        nowPlaying.setTextColor(-6969946);
        nowPlaying.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        nowPlaying.setTypeface(FontLoader.manropeWeight(600));
        nowPlaying.setSingleLine(true);
        nowPlaying.setEllipsize(TextUtils.TruncateAt.END);
        nowPlaying.setPadding(dp(16.0f), 0, dp(8.0f), 0);
        header.addView(nowPlaying, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        stopButton = createButton(new StationPanelAction(this, 1), Strings.localize("Stop"));
        header.addView(stopButton);
        header.addView(createButton(new StationPanelAction(this, 0), Strings.localize("Close")));
        rootCol.addView(header);

        LinearLayout tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setPadding(dp(14.0f), dp(4.0f), dp(24.0f), dp(8.0f));
        for (int i = 0; i < CATEGORIES.length; i++) {
            tabs[i] = createButton(new AssetLoadTask(this, CATEGORIES[i], 4), Strings.localize(LABELS[i]));
            tabRow.addView(tabs[i]);
        }
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabScroll.addView(tabRow);
        rootCol.addView(tabScroll);

        searchRow = new LinearLayout(context);
        searchRow.setOrientation(LinearLayout.HORIZONTAL);
        searchRow.setGravity(Gravity.CENTER_VERTICAL);
        searchRow.setPadding(dp(24.0f), 0, dp(24.0f), dp(8.0f));
        searchField = new EditText(context);
        searchField.setHint(Strings.localize("Station name"));
        searchField.setTextColor(-1);
        searchField.setHintTextColor(-6969946);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        searchRow.addView(searchField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        searchRow.addView(createButton(new Function0() {
            @Override
            public Object invoke() {
                search();
                return Unit.INSTANCE;
            }
        }, Strings.localize("Search")));
        searchRow.setVisibility(GONE);
        rootCol.addView(searchRow);

        status = new TextView(context);
        status.setTextColor(-6969946);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        status.setTypeface(FontLoader.manropeWeight(600));
        status.setPadding(dp(24.0f), dp(8.0f), dp(24.0f), dp(8.0f));
        status.setVisibility(GONE);
        rootCol.addView(status);

        ListView list = new ListView(context);
        list.setDivider(null);
        list.setPadding(dp(8.0f), 0, dp(8.0f), dp(24.0f));
        list.setClipToPadding(false);
        GradientDrawable selector = new GradientDrawable();
        selector.setColor(639816686);
        selector.setCornerRadius(dp(18.0f));
        list.setSelector(selector);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FavoriteClickListener(list, this));
        rootCol.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        addView(rootCol, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // State changes the service reports refresh the panel while it is shown.
        RadioController.listener = new StationPanelAction(this, 2);
        setVisibility(GONE);
    }

    /** The app drawer's pill button; the action runs on click. */
    public final TextView createButton(Function0 action, String label) {
        return ((MainActivity) getContext()).drawer.createButton(action::invoke, label);
    }

    private GradientDrawable pill(boolean selected) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(selected ? -1 : 452984831);
        gd.setCornerRadius(dp(24.0f));
        gd.setStroke(dp(1.0f), 704643071);
        return gd;
    }

    public final int dp(float value) {
        return (int) ((value * this.density) + 0.5f);
    }

    /** Shows the panel; the first showing opens the Sri Lanka tab. */
    public final void show() {
        setVisibility(VISIBLE);
        if (selectedCategory == null) {
            selectCategory("lk");
        } else {
            refresh();
            adapter.notifyDataSetChanged();
        }
    }

    public final void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        setVisibility(GONE);
    }

    /** Updates the header from the radio state: the station on air and the stop button. */
    public final void refresh() {
        RadioStation st = RadioController.currentStation;
        String state = RadioController.currentState;
        String label;
        switch (state) {
            case "buffering":
                label = Strings.localize("Connecting\u2026");
                break;
            case "playing":
                label = Strings.localize("Playing now");
                break;
            case "error":
                label = Strings.localize("Station offline");
                break;
            default:
                label = "";
                break;
        }
        nowPlaying.setText(st == null || label.length() == 0 ? "" : st.name + " \u00b7 " + label);
        stopButton.setVisibility(RadioController.isActive() ? VISIBLE : GONE);
    }

    /**
     * Shows a category: "fav" lists the saved favourites, "search" waits for a name, "q:<text>"
     * searches by name, and any other id asks the station directory for that tab.
     */
    public final void selectCategory(String category) {
        selectedCategory = category;
        boolean searching = category.equals("search") || category.startsWith("q:");
        for (int i = 0; i < CATEGORIES.length; i++) {
            boolean on = CATEGORIES[i].equals(searching ? "search" : category);
            tabs[i].setBackground(pill(on));
            tabs[i].setTextColor(on ? -16117216 : -1906448);
        }
        searchRow.setVisibility(searching ? VISIBLE : GONE);
        refresh();
        if (category.equals("fav")) {
            showStations(RadioController.loadFavorites(getContext()), "No favourites yet \u00b7 tap \u2606 on a station");
            return;
        }
        if (category.equals("search")) {
            showStations(new ArrayList(), "");
            searchField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchField, 0);
            }
            return;
        }
        showStations(new ArrayList(), "Loading stations\u2026");
        RadioController.loadServers(getContext());
        // A cache hit answers at once; otherwise the answer comes on the main thread later.
        RadioController.fetchStations(category, result -> {
            // A late answer for a tab that is no longer selected is dropped.
            if (category.equals(selectedCategory)) {
                showStations(result == null ? new ArrayList() : (List) result,
                        result == null ? "Couldn't reach the station directory" : "No stations found");
            }
            return Unit.INSTANCE;
        });
    }

    /** Runs a name search for the text in the search field, if any. */
    private void search() {
        String text = searchField.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
        selectCategory("q:" + text);
    }

    /** Puts a list on show; emptyText is shown instead when it is empty ("" for nothing). */
    private void showStations(List list, String emptyText) {
        stations = list;
        status.setText(Strings.localize(emptyText));
        status.setVisibility(list.isEmpty() && emptyText.length() != 0 ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
    }
}
