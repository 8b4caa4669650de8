/*
 * Turns other apps' media sessions and notifications into playback and turn-by-turn state, written
 * into PlaybackTracker's static fields. On connect it gets the MediaSessionManager, picks one
 * MediaController as the active source, and replays the notifications already posted. Posted and
 * removed notifications then go through the navigation handler and the media handler, which ignore
 * each other's packages. Media values come from the active controller when there is one, with the
 * last media notification's title, text and icon as fallback. Most paths end with
 * PlaybackTracker.scheduleReset.
 */
package com.lanneno.launcher.core;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import regex.Matchers;

import base.CompiledRegex;

import regex.MatcherMatchResult;
import regex.StringUtils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.launcher.delegates.AssetLoadTask;

import app.obd.BitmapCache;
import app.obd.MediaCallback;
import app.obd.NavGuidance;
import app.obd.PlaybackTracker;
import app.obd.SessionsListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;

/**
 * Listens to all active notifications via NotificationListenerService to extract
 * media and navigation info. Updates PlaybackTracker singleton state.
 */
public final class NovaListener extends NotificationListenerService {

    /**
     * Set on connect; on disconnect it is cleared only if it still points to this service, so a
     * newer instance that has since connected keeps its entry.
     */
    public static volatile NovaListener instance;

    /**
     * Added to the session manager on connect and removed on disconnect.
     */
    public final SessionsListener sessionsListener = new SessionsListener(this);
    /**
     * One callback object shared by every controller: each switch unregisters it from the old
     * controller before registering it on the new one.
     */
    public final MediaCallback controllerCallback = new MediaCallback(this);

    /**
     * Stays null if the media session service could not be obtained; refreshActiveSessions then
     * does nothing.
     */
    public MediaSessionManager sessionManager;
    /**
     * The session whose metadata wins over notification text; when null, the notification-derived
     * fields below are published instead.
     */
    public MediaController activeController;

    /**
     * Bitmap decoded for lastArtUri; reused while the controller keeps reporting that same URI.
     */
    public Bitmap cachedArt;
    public String lastArtUri = "";

    /**
     * Package of the last media notification; updateFromController lets notification values fill
     * blank metadata only when the controller belongs to this package.
     */
    public String mediaPackage = "";
    public String notificationTitle = "";
    public String notificationText = "";
    public Bitmap notificationArt;

    /**
     * Notifications from these packages feed the turn fields and are skipped by the media handler.
     */
    public final Set<String> navigationPackages = SetsKt.setOf(new String[]{
            "com.google.android.apps.maps",
            "com.waze",
            "com.google.android.apps.mapslite"});
    /**
     * The flags make the match ignore case in any script, so "300 M" and "1,5 KM" match.
     * The \b after the unit keeps "5 mins" from matching as "5 m", while "5 m away" matches.
     */
    public final CompiledRegex distancePattern = new CompiledRegex(
            Pattern.compile("^\\s*([0-9]+([.,][0-9]+)?)\\s*(m|km|ft|mi|yd)\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));

    /**
     * Order matters: the flags are set first, then the controller is chosen from the sessions,
     * then existing notifications are replayed so state reflects what was posted before
     * connecting.
     */
    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
        connected = true;
        PlaybackTracker.listenerConnected = true;

        // The instanceof test also covers a null service; returning here skips the notification
        // replay and the final scheduleReset.
        Object service = getSystemService(Context.MEDIA_SESSION_SERVICE);
        MediaSessionManager manager = service instanceof MediaSessionManager
                ? (MediaSessionManager) service
                : null;
        if (manager == null)
            return;

        sessionManager = manager;
        ComponentName listener = new ComponentName(this, NovaListener.class);
        try {
            // A SecurityException from registering or listing sessions is swallowed, and the
            // method still goes on to scan notifications.
            manager.addOnActiveSessionsChangedListener(sessionsListener, listener);
            selectActiveController(manager.getActiveSessions(listener));
        } catch (SecurityException ignored) {
        }
        try {
            StatusBarNotification[] activeNotifications = getActiveNotifications();
            if (activeNotifications != null) {
                for (StatusBarNotification notification : activeNotifications) {
                    // A null entry throws here, and the catch below ends the scan at that point.
                    Intrinsics.checkNotNull(notification);
                    // Passed true because every notification in this list is still posted.
                    handleNavigationNotification(notification, true);
                    handleMediaNotification(notification);
                }
            }
        } catch (Exception ignored) {
        }
        PlaybackTracker.scheduleReset();
    }

    @Override
    public final void onListenerDisconnected() {
        // Teardown clears the flag, detaches the sessions listener and callback, then wipes
        // tracker state so no stale media remains.
        super.onListenerDisconnected();
        connected = false;
        if (instance == this)
            instance = null;
        try {
            if (sessionManager != null)
                sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        } catch (Exception ignored) {
        }
        if (activeController != null)
            activeController.unregisterCallback(controllerCallback);
        activeController = null;
        PlaybackTracker.clearState();
        PlaybackTracker.scheduleReset();
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        Intrinsics.checkNotNullParameter(sbn, "sbn");
        handleNavigationNotification(sbn, true);
        handleMediaNotification(sbn);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        Intrinsics.checkNotNullParameter(sbn, "sbn");
        handleNavigationNotification(sbn, false);
        // Media state is cleared only when the removed notification came from mediaPackage and no
        // controller exists; with a controller, the session stays the source.
        if (Intrinsics.areEqual(sbn.getPackageName(), mediaPackage)) {
            if (activeController == null) {
                mediaPackage = "";
                notificationTitle = "";
                notificationText = "";
                notificationArt = null;
                PlaybackTracker.clearState();
                PlaybackTracker.scheduleReset();
            }
        }
    }

    /**
     * Sessions are refreshed first; notifications are scanned only if that left
     * PlaybackTracker.title empty, and only the media handler runs here.
     */
    public final void scanActiveNotifications() {
        refreshActiveSessions();
        if (PlaybackTracker.title.length() == 0) {
            try {
                StatusBarNotification[] activeNotifications = getActiveNotifications();
                if (activeNotifications != null) {
                    for (StatusBarNotification notification : activeNotifications) {
                        Intrinsics.checkNotNull(notification);
                        handleMediaNotification(notification);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    // ── notification signal handling ─────────────────────────────────────────

    public final void handleMediaNotification(StatusBarNotification sbn) {
        // A notification counts as media if it carries a session token, has the transport
        // category, or its template name contains "MediaStyle".
        if (Intrinsics.areEqual(sbn.getPackageName(), getPackageName()))
            return;
        if (navigationPackages.contains(sbn.getPackageName()))
            return;

        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        if (extras == null)
            return;

        MediaSession.Token token = null;
        try {
            // A wrong-typed extra makes the cast throw; the catch leaves token null so the other
            // two tests decide.
            token = (MediaSession.Token) extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
        } catch (Exception ignored) {
        }

        boolean isMedia = token != null
                || Intrinsics.areEqual(notification.category, Notification.CATEGORY_TRANSPORT);
        if (!isMedia) {
            String template = extras.getString(Notification.EXTRA_TEMPLATE);
            isMedia = template != null && StringUtils.contains(template, "MediaStyle", false);
        }
        if (!isMedia)
            return;

        // These fields are overwritten by every media notification, including one whose session
        // does not become the active controller.
        mediaPackage = sbn.getPackageName();
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        notificationTitle = title != null ? StringUtils.trim(title.toString()).toString() : "";
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        notificationText = text != null ? StringUtils.trim(text.toString()).toString() : "";
        // Null when no large icon can be read.
        notificationArt = loadLargeIcon(notification);

        // A new controller is built only when the token differs from the active one, so repeated
        // posts from the same session do not re-register the callback.
        if (token != null
                && !Intrinsics.areEqual(activeController != null ? activeController.getSessionToken() : null,
                        token)) {
            try {
                // If the constructor throws, activeController is left as it was.
                MediaController controller = new MediaController(this, token);
                MediaController old = activeController;
                try {
                    if (old != null)
                        old.unregisterCallback(controllerCallback);
                    activeController = controller;
                    controller.registerCallback(controllerCallback);
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
        }

        // The active controller wins even when it belongs to another app; for example, a
        // token-less notification from app B while app A's session is active still publishes A's
        // metadata, with notification fallbacks unused because the packages differ.
        if (activeController != null)
            updateFromController();
        else {
            publishNotificationState();
            PlaybackTracker.scheduleReset();
        }
    }

    /**
     * Handles only the listed packages, only while NavGuidance.state is "idle", and only
     * notifications that are ongoing or have the navigation or service category; removals go
     * through the same checks.
     */
    public final void handleNavigationNotification(StatusBarNotification sbn, boolean isActive) {
        String pkg = sbn.getPackageName();
        if (!navigationPackages.contains(pkg))
            return;
        if (!NavGuidance.state.equals("idle"))
            return;

        Notification notification = sbn.getNotification();
        if (!sbn.isOngoing() && !Intrinsics.areEqual(notification.category, Notification.CATEGORY_NAVIGATION)
                && !Intrinsics.areEqual(notification.category, Notification.CATEGORY_SERVICE))
            return;

        if (!isActive) {
            // Removal resets every turn field; "straight" is the turn type used when nothing else
            // applies.
            PlaybackTracker.navActive = false;
            PlaybackTracker.turnDistance = "";
            PlaybackTracker.turnText = "";
            PlaybackTracker.turnDetail = "";
            PlaybackTracker.turnType = "straight";
            PlaybackTracker.turnIcon = null;
            PlaybackTracker.scheduleReset();
            return;
        }

        String primary = "";
        String summary = "";

        Bundle extras = notification.extras;
        CharSequence titleChars = extras.getCharSequence(Notification.EXTRA_TITLE);
        String title = titleChars != null ? StringUtils.trim(titleChars.toString()).toString() : "";
        CharSequence textChars = extras.getCharSequence(Notification.EXTRA_TEXT);
        String text = textChars != null ? StringUtils.trim(textChars.toString()).toString() : "";
        CharSequence subTextChars = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        // Info text is the fallback when there is no sub text.
        if (subTextChars == null)
            subTextChars = extras.getCharSequence(Notification.EXTRA_INFO_TEXT);
        String subText = subTextChars != null ? StringUtils.trim(subTextChars.toString()).toString() : "";
        CharSequence bigTextChars = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        String bigText = bigTextChars != null ? StringUtils.trim(bigTextChars.toString()).toString() : "";

        // The distance is searched in the title first, then in the text; whichever one holds it,
        // the other supplies the instruction when it is non-empty.
        if (((Pattern) distancePattern.pattern).matcher(title).find()) {
            // The find above already proved a match exists, so the checkNotNull holds.
            MatcherMatchResult match = Matchers.findNext(((Pattern) distancePattern.pattern).matcher(title), 0, title);
            Intrinsics.checkNotNull(match);
            // The ^\s* prefix puts leading spaces into the group, so it is trimmed: a title "  1,5
            // km Turn right" gives "1,5 km".
            String distance = StringUtils.trim(match.matcher.group()).toString();
            primary = distance;
            // With no body text, the instruction is taken from what remains of the title once the
            // distance is removed.
            if (text.length() == 0) {
                String rest = StringUtils.removeFirstMatch(title, distance);
                // drop spaces, dashes and middle dots left around the instruction
                String separators = " -\u00b7";
                int start = 0;
                // Starts at the last index; an empty rest gives end = -1, both loops are skipped,
                // and substring(0, 0) yields "".
                int end = rest.length() - 1;
                // For rest " · Turn left ", start passes the space, dot and space, end passes the
                // trailing space, and the result is "Turn left".
                while (start <= end && separators.indexOf(rest.charAt(start)) >= 0)
                    start++;
                while (end >= start && separators.indexOf(rest.charAt(end)) >= 0)
                    end--;
                summary = rest.substring(start, end + 1);
            } else {
                summary = text;
            }
        } else if (((Pattern) distancePattern.pattern).matcher(text).find()) {
            MatcherMatchResult match = Matchers.findNext(((Pattern) distancePattern.pattern).matcher(text), 0, text);
            Intrinsics.checkNotNull(match);
            primary = StringUtils.trim(match.matcher.group()).toString();
            summary = title;
        } else if (title.length() != 0) {
            primary = "";
            summary = title;
        } else {
            primary = "";
            summary = text;
        }

        // Nothing to show: the method returns with the previous turn fields still in place.
        if (primary.length() == 0 && summary.length() == 0)
            return;

        PlaybackTracker.navActive = true;
        PlaybackTracker.turnDistance = primary;
        PlaybackTracker.turnText = summary;

        // Detail is the sub text, else the last element of StringUtils.lines(bigText); when
        // bigText equals text, detail stays empty instead of repeating the body.
        String secondary = subText;
        if (secondary.length() == 0) {
            String lastLine = null;
            if (!bigText.equals(text)) {
                List lines = StringUtils.lines(bigText);
                lastLine = (String) (lines.isEmpty() ? null : lines.get(lines.size() - 1));
            }
            secondary = lastLine != null ? lastLine : "";
        }
        PlaybackTracker.turnDetail = secondary;

        // Locale.ROOT keeps lowercasing independent of the device locale. The checks run in order,
        // so more specific phrases win: "Keep right at the fork" gives slightRight before "right"
        // is tested, "Turn left to arrive" gives arrive, and "Make a U-turn" gives uturn.
        String normalized = summary.toLowerCase(Locale.ROOT);
        String routeMode;
        if (StringUtils.contains(normalized, "u-turn", false) || StringUtils.contains(normalized, "u turn", false))
            routeMode = "uturn";
        else if (StringUtils.contains(normalized, "roundabout", false)
                || StringUtils.contains(normalized, "rotary", false))
            routeMode = "roundabout";
        else if (StringUtils.contains(normalized, "arrive", false)
                || StringUtils.contains(normalized, "destination", false))
            routeMode = "arrive";
        else if (StringUtils.contains(normalized, "slight left", false)
                || StringUtils.contains(normalized, "keep left", false)
                || StringUtils.contains(normalized, "bear left", false))
            routeMode = "slightLeft";
        else if (StringUtils.contains(normalized, "slight right", false)
                || StringUtils.contains(normalized, "keep right", false)
                || StringUtils.contains(normalized, "bear right", false))
            routeMode = "slightRight";
        else if (StringUtils.contains(normalized, "left", false))
            routeMode = "left";
        else if (StringUtils.contains(normalized, "right", false))
            routeMode = "right";
        else
            routeMode = "straight";
        PlaybackTracker.turnType = routeMode;
        PlaybackTracker.turnIcon = loadLargeIcon(notification);
        PlaybackTracker.scheduleReset();
    }

    /**
     * Tries the EXTRA_LARGE_ICON bitmap, then the largeIcon field, then on API 23+ draws the
     * Icon's drawable onto a new bitmap; any result passes through downscaleBitmap, and any
     * exception gives null.
     */
    public final Bitmap loadLargeIcon(Notification notification) {
        try {
            Object extra = notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
            Bitmap bitmap = extra instanceof Bitmap ? (Bitmap) extra : null;
            if (bitmap == null)
                bitmap = notification.largeIcon;
            if (bitmap == null) {
                // Notification.getLargeIcon and Icon only exist from API 23.
                if (Build.VERSION.SDK_INT < 23)
                    return null;
                Icon icon = notification.getLargeIcon();
                if (icon == null)
                    return null;
                Drawable drawable = icon.loadDrawable(this);
                if (drawable == null)
                    return null;
                // Intrinsic sizes are -1 for drawables without one; clamping to 1 keeps
                // createBitmap from rejecting the size.
                int width = drawable.getIntrinsicWidth() < 1 ? 1 : drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight() < 1 ? 1 : drawable.getIntrinsicHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            return downscaleBitmap(bitmap);
        } catch (Exception ignored) {
            return null;
        }
    }

    // ── media controller logic ──────────────────────────────────────────────

    public final void refreshActiveSessions() {
        // Nothing happens before onListenerConnected has stored a manager.
        MediaSessionManager manager = sessionManager;
        if (manager == null)
            return;
        try {
            selectActiveController(
                    manager.getActiveSessions(new ComponentName(this, NovaListener.class)));
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Picks a controller in falling priority: playing with a non-blank title, then any playing,
     * then the current controller's package, then any with a non-blank title, then the first. For
     * example, with A paused and titled and B playing without a title, B is chosen.
     */
    public final void selectActiveController(List<MediaController> controllers) {
        // A null list is treated as empty, and this app's own sessions are dropped.
        List external = controllers != null ? controllers : CollectionsKt.emptyList();
        List<MediaController> filtered = new ArrayList<>();
        for (Object item : external) {
            if (!Intrinsics.areEqual(((MediaController) item).getPackageName(), getPackageName()))
                filtered.add((MediaController) item);
        }

        MediaController selected = null;
        for (MediaController controller : filtered) {
            PlaybackState ps = controller.getPlaybackState();
            if (ps != null && ps.getState() == PlaybackState.STATE_PLAYING) {
                MediaMetadata meta = controller.getMetadata();
                String title = meta != null ? meta.getString(MediaMetadata.METADATA_KEY_TITLE) : null;
                if (title != null && !StringUtils.isBlank(title)) {
                    selected = controller;
                    break;
                }
            }
        }
        if (selected == null)
            for (MediaController controller : filtered) {
                PlaybackState ps = controller.getPlaybackState();
                if (ps != null && ps.getState() == PlaybackState.STATE_PLAYING) {
                    selected = controller;
                    break;
                }
            }
        // When nothing is playing, staying on the current app's session comes before switching to
        // another titled one.
        if (selected == null)
            for (MediaController controller : filtered) {
                if (Intrinsics.areEqual(controller.getPackageName(),
                        activeController != null ? activeController.getPackageName() : null)) {
                    selected = controller;
                    break;
                }
            }
        if (selected == null)
            for (MediaController controller : filtered) {
                MediaMetadata meta = controller.getMetadata();
                String title = meta != null ? meta.getString(MediaMetadata.METADATA_KEY_TITLE) : null;
                if (title != null && !StringUtils.isBlank(title)) {
                    selected = controller;
                    break;
                }
            }
        // Null when no other app has a session.
        if (selected == null)
            selected = (MediaController) CollectionsKt.firstOrNull(filtered);

        MediaSession.Token selectedTok = selected != null ? selected.getSessionToken() : null;
        MediaSession.Token activeTok = activeController != null ? activeController.getSessionToken() : null;
        // Tokens are compared, so reselecting the same session, or null when there was none,
        // leaves the callback registration alone.
        if (!Intrinsics.areEqual(selectedTok, activeTok)) {
            MediaController previous = activeController;
            if (previous != null)
                previous.unregisterCallback(controllerCallback);
            activeController = selected;
            if (selected != null)
                selected.registerCallback(controllerCallback);
        }

        // With no controller, notification data is published if a media notification has supplied
        // a title; otherwise state is cleared.
        if (activeController == null) {
            if (notificationTitle.length() == 0)
                PlaybackTracker.clearState();
            else
                publishNotificationState();
            PlaybackTracker.scheduleReset();
        } else {
            updateFromController();
        }
    }

    /**
     * Copies the active controller's metadata and playback state into PlaybackTracker, taking the
     * first non-null key in each fallback chain and filling blank title or artist from the
     * notification only when the package matches mediaPackage.
     */
    public final void updateFromController() {
        MediaController ctrl = activeController;
        if (ctrl == null)
            return;

        MediaMetadata metadata = ctrl.getMetadata();
        PlaybackState state = ctrl.getPlaybackState();
        PlaybackTracker.mediaController = ctrl;

        boolean sameAsNotif = Intrinsics.areEqual(mediaPackage, ctrl.getPackageName());

        String title = metadata != null ? metadata.getString(MediaMetadata.METADATA_KEY_TITLE) : null;
        if (title == null && metadata != null)
            title = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        if (title == null)
            title = "";
        // A blank title such as "  " becomes notificationTitle for the same package, otherwise "".
        if (StringUtils.isBlank(title))
            title = sameAsNotif ? notificationTitle : "";
        PlaybackTracker.title = title;

        String artist = metadata != null ? metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) : null;
        if (artist == null && metadata != null)
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
        if (artist == null && metadata != null)
            artist = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
        if (artist == null)
            artist = "";
        if (StringUtils.isBlank(artist))
            artist = sameAsNotif ? notificationText : "";
        PlaybackTracker.artist = artist;

        Bitmap direct = null;
        if (metadata != null) {
            direct = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        }
        if (direct == null && metadata != null)
            direct = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        if (direct == null && metadata != null)
            direct = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON);

        String artUri = metadata != null
                ? metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
                : null;
        if (artUri == null && metadata != null)
            artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
        if (artUri == null && metadata != null)
            artUri = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);

        Bitmap art;
        // Art order: an embedded bitmap, then the notification icon if no URI exists, then the
        // cache for a repeated URI, then a new load.
        if (direct != null) {
            art = downscaleBitmap(direct);
        } else if (artUri == null || StringUtils.isBlank(artUri)) {
            art = sameAsNotif ? notificationArt : null;
        } else if (artUri.equals(lastArtUri)) {
            art = cachedArt;
        } else {
            lastArtUri = artUri;
            cachedArt = null;
            // The prefix test is case-sensitive and also matches "https"; such URIs are handed to
            // BitmapCache.loadBitmap and art is published as null for now.
            if (StringsKt.startsWith(artUri, "http", false)) {
                BitmapCache.loadBitmap(
                        new AssetLoadTask(this, artUri, 1),
                        artUri);
                art = null;
            } else {
                Bitmap localArt = null;
                InputStream stream;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Sample size 2 decodes at half width and half height before the 320-pixel cap
                    // is applied.
                    opts.inSampleSize = 2;
                    stream = getContentResolver().openInputStream(Uri.parse(artUri));
                    if (stream != null) {
                        Bitmap raw;
                        // A decode failure closes the stream and propagates to the outer catch,
                        // leaving localArt null; success closes it too.
                        try {
                            raw = BitmapFactory.decodeStream(stream, null, opts);
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(stream, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(stream, null);
                        if (raw != null) {
                            localArt = downscaleBitmap(raw);
                        }
                    }
                } catch (Exception ignored) {
                }
                // A failed decode caches null for this URI.
                cachedArt = localArt;
                art = localArt;
            }
        }
        PlaybackTracker.albumArt = art;

        // Missing duration reads as 0 from getLong, the same as when there is no metadata.
        PlaybackTracker.durationMs = metadata != null ? metadata.getLong(MediaMetadata.METADATA_KEY_DURATION) : 0L;
        PlaybackTracker.playing = state != null && state.getState() == PlaybackState.STATE_PLAYING;
        if (state != null) {
            long position = state.getPosition();
            long updateTime = state.getLastPositionUpdateTime();
            // A reported speed of 0 is stored as 1; position fields are left unchanged when there
            // is no playback state.
            float speed = state.getPlaybackSpeed() == 0F ? 1F : state.getPlaybackSpeed();
            PlaybackTracker.position = position;
            PlaybackTracker.positionUpdatedAt = updateTime;
            PlaybackTracker.playbackSpeed = speed;
        }

        // The album field gets the session app's label, or "" if the package cannot be found.
        String sourceLabel = "";
        try {
            sourceLabel = getPackageManager()
                    .getApplicationLabel(getPackageManager().getApplicationInfo(ctrl.getPackageName(), 0))
                    .toString();
        } catch (Exception ignored) {
        }
        PlaybackTracker.album = sourceLabel;
        PlaybackTracker.scheduleReset();
    }

    // ── state publishing ─────────────────────────────────────────────────────

    public final void publishNotificationState() {
        PlaybackTracker.title = notificationTitle;
        PlaybackTracker.artist = notificationText;
        PlaybackTracker.albumArt = notificationArt;
        String source = "";
        try {
            source = getPackageManager()
                    .getApplicationLabel(getPackageManager().getApplicationInfo(mediaPackage, 0))
                    .toString();
        } catch (Exception ignored) {
        }
        PlaybackTracker.album = source;
    }

    // ── utilities ────────────────────────────────────────────────────────────

    public static Bitmap downscaleBitmap(Bitmap bitmap) {
        int max = 320;
        if (bitmap.getWidth() <= max && bitmap.getHeight() <= max) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            return copy != null ? copy : bitmap;
        }
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = (int) (bitmap.getWidth() * scale);
        if (width < 1)
            width = 1;
        int height = (int) (bitmap.getHeight() * scale);
        if (height < 1)
            height = 1;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // ── static ───────────────────────────────────────────────────────────────

    public static volatile boolean connected = false;
}
