package com.lanmelor;

import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk;

/** The embedded-game SDK as the app's pages call it: it hands on to {@link GameBusinessSdk}. */
public final class GameSdkHelper {
    private static final GameSdkHelper INSTANCE = new GameSdkHelper();
    public static final GameSdkHelper instance = INSTANCE;

    private boolean enabled;

    private GameSdkHelper() {
    }

    public static GameSdkHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the embedded game with this id and name. */
    public void onEvent(String gameId, String gameName) {
        GameBusinessSdk.INSTANCE.postDataToGame(gameId, gameName);
    }

    /** Starts the embedded game with this id and name from a launch link. */
    public void setAccount(String gameId, String gameName) {
        GameBusinessSdk.INSTANCE.postToGame(gameId, gameName);
    }

    // The game pages' own settings and reports (reward page options, withdraw dialogs' results):
    // the game SDK that took them is not part of this app, so they are kept nowhere.
    public void configure(boolean needClick, boolean needTurnCardClick, boolean needVideo, boolean needTest, String sceneName) {
    }

    public void setDebug(boolean debug, String htmlType) {
    }

    public void setMute(boolean mute, String htmlType) {
    }

    public void reportScore(double amount, String htmlType) {
    }

    /** Opens the page that resets the embedded games. */
    public void pauseGame() {
        GameBusinessSdk.INSTANCE.openResetPage();
    }

    public boolean isGameRunning() {
        try {
            return GameBusinessSdk.INSTANCE.isGameRunning();
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    public int getStatus() {
        return isGameRunning() ? 1 : 0;
    }

    public boolean isReady() {
        return GameBusinessSdk.INSTANCE.isHostReady();
    }

    public void addListener(GameListener listener) {
        GameBusinessSdk.INSTANCE.addListener(listener);
    }

    public void removeListener(GameListener listener) {
        GameBusinessSdk.INSTANCE.removeListener(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
