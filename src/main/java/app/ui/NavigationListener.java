/*
 * Declares the navigation and map calls that ChangeFormatTask dispatches by index, plus getters
 * for following, limit, speed and night-mode state and navRecent, which takes an index.
 */
package app.ui;

public interface NavigationListener {
void navCancel();

void navWork();

void navNearby(final String cat);

void navOpenGoogle();

void navHome();

void navMute();

/**
 * ChangeFormatTask only ever passes 1 or -1 here.
 */
void mapZoom(final int dir);

void mapRecenter();

void closeNavMap();

void navSearch();

void voice();

void navStart();

boolean getFollowing();

int getLimit();

int getSpeed();

boolean getNightMode();

void navRecent(final int i);
}
