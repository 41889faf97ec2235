package com.lanmelor;

import android.text.TextUtils;
import java.util.List;

/** A game card of the home game list, as the server sends it: a plain bean. */
public class GameInfo2 {
    public String gameKey;
    public int gameType;
    public String iconUrl;
    public String packageName;
    public String downloadUrl;
    public long gameId;
    public int status;
    public int sort;
    public String columnName;
    public String subTitle;
    public String reportName;
    public String description;
    public int level;
    public String version;
    public String size;
    public String tagText;
    public String gameName;
    public int score;
    public String label;
    public String amount;
    public String videoUrl;
    public String comment;
    public String coverUrl;
    public String extra;
    public String videoCoverUrl;
    public String personText;
    public String embedGameId;
    public int embedMode;
    public List<TagInfo> tags;
    public List<String> headImages;

    // The list's own state of the card
    public boolean autoPlay;
    public boolean isPlaying;
    public boolean isGuide;

    /** An embedded game is opened inside the app by its embedded-game id. */
    public boolean isEmbedded() {
        return !TextUtils.isEmpty(embedGameId);
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /** A game played without installing: no app package and not embedded. */
    public boolean isInstallFree() {
        return TextUtils.isEmpty(packageName) && !isEmbedded();
    }

    public boolean canPlay() {
        return hasVideo() && autoPlay;
    }
}
