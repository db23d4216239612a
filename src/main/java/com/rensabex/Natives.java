/*
 * Connects Java code to a native library in both directions. The public static native methods let
 * Java push stage, question, leaderboard and option data into native code and read values back
 * from it. The private static methods are not called anywhere in this file, and each one forwards
 * to a single EventListener held in a static field that setListener assigns. Every forwarder
 * checks that field for null first: a void call is then dropped, and a value-returning call falls
 * back to false, 0, an empty string or 999999f. Until setListener runs, every read therefore gets
 * these defaults and every write is lost.
 */
package com.rensabex;

public class Natives {
    public static final String TAG = "Natives";

    /**
     * The only receiver for all forwarding methods below, shared by the whole process. It stays
     * null until setListener is called, and becomes null again if null is passed in.
     */
    private static EventListener listener;

    /**
     * Every member is static, so an instance carries no state and is not needed to call anything
     * here.
     */
    public Natives() {
    }

    /**
     * Overwrites any earlier listener instead of adding a second one, so callbacks only reach the
     * most recently registered receiver. Passing null turns every forwarder back into a no-op that
     * returns its default.
     */
    static public void setListener(EventListener listener) {
        Natives.listener = listener;
    }

    /**
     * Each native declaration is resolved against a loaded native library at runtime. Under
     * standard JNI, calling one before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native int NativeInit();

    public static native void setReviewStage_Native(int index, int stageIndex);

    public static native void setHaveStage_Native(int index, boolean isHave);

    public static native void setQCount_Native(int index, int qCount);

    public static native void setLevel_Native(int index, int level);

    /**
     * The two strings and the hint flag pass straight to native code. Nothing on the Java side
     * checks them, so null or empty values reach the native side unchanged.
     */
    public static native void addQ_Native(int stage, int start, String answer,
                                          boolean isHint, String hint);

    public static native void backStage();

    public static native void backMenu();

    public static native void backMenuToShop();

    public static native void checkStamp();

    public static native void SetAnswer(String answer);

    public static native float GetScaleX();

    public static native float GetScaleY();

    public static native float GetClearTime();

    public static native int GetCurrentStage();

    public static native void SetBestTimeAtIndex(int index, float time);

    public static native void SetStageLeaderAtIndex(int index, String name);

    public static native void SetNoticeString(String msg);

    public static native void qUpdateEnd();

    public static native void buyEnd();

    public static native void FinishLoading();

    public static native void SetLocalization(int localize);

    public static native void SetUserName(String name);

    public static native void OnPauseGame();

    public static native void OnResumeGame();

    public static native int GetCurrentScene();

    public static native void setPortrait();

    public static native void setLandScape();

    /**
     * The first of the forwarders, all built the same way: check for a listener, then pass the
     * arguments through unchanged. With no listener registered, the message is silently discarded.
     */
    private static void OnMessage(String message) {
        if (listener != null)
            listener.OnMessage(message);
    }

    private static void OnLoadStage() {
        if (listener != null)
            listener.OnLoadStage();
    }

    private static void OnLoadQuestion() {
        if (listener != null)
            listener.OnLoadQuestion();
    }

    private static void OnSaveStage() {
        if (listener != null)
            listener.OnSaveStage();
    }

    /**
     * Returns false when no listener is set, so the caller sees "no update needed" rather than an
     * error.
     */
    private static boolean OnNeedUpdate() {
        if (listener != null)
            return listener.OnNeedUpdate();
        else
            return false;
    }

    private static void OnLoadNotice() {
        if (listener != null)
            listener.OnLoadNotice();
    }

    private static void OnPreludeAd(boolean isStart) {
        if (listener != null)
            listener.OnPreludeAd(isStart);
    }

    private static void activeMetapsPublisher() {
        if (listener != null)
            listener.activeMetapsPublisher();
    }

    private static void OnAnswer(boolean isSuccess) {
        if (listener != null)
            listener.OnAnswer(isSuccess);
    }

    private static void OnHint(boolean isHintButtonOn) {
        if (listener != null)
            listener.OnHint(isHintButtonOn);
    }

    private static void OnResetStage(int stage) {
        if (listener != null)
            listener.OnResetStage(stage);
    }

    private static void OnLeaderboards() {
        if (listener != null)
            listener.OnLeaderboards();
    }

    private static void OnAchievements() {
        if (listener != null)
            listener.OnAchievements();
    }

    private static void OnAchieve(int achieve) {
        if (listener != null)
            listener.OnAchieve(achieve);
    }

    private static void OnSubmitScore(int score) {
        if (listener != null)
            listener.OnSubmitScore(score);
    }

    private static void GoMarket() {
        if (listener != null)
            listener.GoMarket();
    }

    private static void OnFirstLoading() {
        if (listener != null)
            listener.OnFirstLoading();
    }

    private static void OnAskName(boolean isShow) {
        if (listener != null)
            listener.OnAskName(isShow);
    }

    private static void OnRequestCashItem(int index) {
        if (listener != null)
            listener.OnRequestCashItem(index);
    }

    /**
     * OloadData and loadData are separate listener methods, as are OsaveData and saveData. Each
     * forwarder calls only its own counterpart, so an implementation must handle both members of
     * each pair.
     */
    private static void OloadData() {
        if (listener != null)
            listener.OloadData();
    }

    private static void OsaveData() {
        if (listener != null)
            listener.OsaveData();
    }

    private static void loadData() {
        if (listener != null)
            listener.loadData();
    }

    private static void saveStageInfo() {
        if (listener != null)
            listener.saveStageInfo();
    }

    private static void saveData() {
        if (listener != null)
            listener.saveData();
    }

    private static void saveDataIndex(int index) {
        if (listener != null)
            listener.saveDataIndex(index);
    }

    private static void loadUserName() {
        if (listener != null)
            listener.loadUserName();
    }

    private static void saveUserName() {
        if (listener != null)
            listener.saveUserName();
    }

    private static void syncData() {
        if (listener != null)
            listener.syncData();
    }

    /**
     * Returns 0 with no listener. Native code cannot tell this apart from a stored option whose
     * value really is 0.
     */
    private static int GetSoundOption() {
        if (listener != null)
            return listener.GetSoundOption();
        else
            return 0;
    }

    private static boolean GetAniOption() {
        if (listener != null)
            return listener.GetAniOption();
        else
            return false;
    }

    private static int GetNextNoticeTime() {
        if (listener != null)
            return listener.GetNextNoticeTime();
        else
            return 0;
    }

    private static int GetStampDate() {
        if (listener != null)
            return listener.GetStampDate();
        else
            return 0;
    }

    private static char GetStamp(int day) {
        if (listener != null)
            return listener.GetStamp(day);
        else
            return 0;
    }

    /**
     * Short-typed, like GetDailyPlay, so the listener's value must fit in -32768..32767. The
     * fallback is 0.
     */
    private static short GetHintItem() {
        if (listener != null)
            return listener.GetHintItem();
        else
            return 0;
    }

    private static char GetFreeHint1() {
        if (listener != null)
            return listener.GetFreeHint1();
        else
            return 0;
    }

    private static int GetWrongCount() {
        if (listener != null)
            return listener.GetWrongCount();
        else
            return 0;
    }

    private static short GetDailyPlay() {
        if (listener != null)
            return listener.GetDailyPlay();
        else
            return 0;
    }

    /**
     * The lookup is keyed by the pair (index, hidenLevel) and mirrors SetPUnlocked. Without a
     * listener it reports false for every pair.
     */
    private static boolean GetPUnlocked(int index, int hidenLevel) {
        if (listener != null)
            return listener.GetPUnlocked(index, hidenLevel);
        else
            return false;
    }

    private static boolean GetSUnlocked(int index) {
        if (listener != null)
            return listener.GetSUnlocked(index);
        else
            return false;
    }

    /**
     * Falls back to an empty string, not null, so the caller always receives a String object.
     */
    private static String GetName() {
        if (listener != null)
            return listener.GetName();
        else
            return "";
    }

    /**
     * The only numeric getter whose fallback is not 0. Without a listener, every index reads as
     * 999999f.
     */
    private static float GetPlayTime(int index) {
        if (listener != null)
            return listener.GetPlayTime(index);
        else
            return 999999f;
    }

    /**
     * Each setter from here on returns nothing to the caller. Without a listener the value is
     * dropped, and a later getter returns its default rather than the value written here.
     */
    private static void SetSoundOption(int option) {
        if (listener != null)
            listener.SetSoundOption(option);
    }

    private static void SetAniOption(boolean option) {
        if (listener != null)
            listener.SetAniOption(option);
    }

    private static void SetNextNoticeTime(int day) {
        if (listener != null)
            listener.SetNextNoticeTime(day);
    }

    private static void SetStampDate(int day) {
        if (listener != null)
            listener.SetStampDate(day);
    }

    /**
     * Stores one char per day, and GetStamp(day) reads it back. The day numbering itself is chosen
     * by the caller and not checked here.
     */
    private static void SetStamp(int day, char option) {
        if (listener != null)
            listener.SetStamp(day, option);
    }

    private static void SetHintItem(short itemCount) {
        if (listener != null)
            listener.SetHintItem(itemCount);
    }

    private static void SetFreeHint1(char hint) {
        if (listener != null)
            listener.SetFreeHint1(hint);
    }

    private static void SetWrongCount(int count) {
        if (listener != null)
            listener.SetWrongCount(count);
    }

    private static void SetDailyPlay(short count) {
        if (listener != null)
            listener.SetDailyPlay(count);
    }

    /**
     * Writes the flag that GetPUnlocked reads for the same (index, hidenLevel) pair. SetSUnlocked
     * and GetSUnlocked pair up the same way, but with a single index.
     */
    private static void SetPUnlocked(int index, int hidenLevel, boolean option) {
        if (listener != null)
            listener.SetPUnlocked(index, hidenLevel, option);
    }

    private static void SetSUnlocked(int index, boolean option) {
        if (listener != null)
            listener.SetSUnlocked(index, option);
    }

    private static void SetName(String name) {
        if (listener != null)
            listener.SetName(name);
    }

    /**
     * Pairs with GetPlayTime by index. No range or sign check is made on either the index or the
     * seconds value.
     */
    private static void SetPlayTime(int index, float second) {
        if (listener != null)
            listener.SetPlayTime(index, second);
    }

    /**
     * Reports false with no listener, so the input box is treated as hidden.
     */
    private static boolean isVisibilityInputbox() {
        if (listener != null)
            return listener.isVisibilityInputbox();
        else
            return false;
    }

    private static void SetPlayStage(int stage) {
        if (listener != null)
            listener.SetPlayStage(stage);
    }

    /**
     * Passes the stage number to the listener as is. No bounds are checked against GetCurrentStage
     * or any stage count.
     */
    private static void LoadGame(int stage) {
        if (listener != null)
            listener.LoadGame(stage);
    }

    private static void RequestFullAD() {
        if (listener != null)
            listener.RequestFullAD();
    }

    private static void RequestFullADExchanger() {
        if (listener != null)
            listener.RequestFullADExchanger();
    }

    private static void LikeFaceBook() {
        if (listener != null)
            listener.LikeFaceBook();
    }

    /**
     * Returns false without a listener, so the check reads as not done even if LikeFaceBook was
     * requested before a listener existed.
     */
    private static boolean LikeCheck() {
        if (listener != null)
            return listener.LikeCheck();
        else
            return false;
    }

    /**
     * Receiver for every forwarder above. Each member has a private static forwarder of the same
     * name in this class, and a class implementing this interface must supply all of them.
     * Forwarders pass arguments through unchanged and return the result directly, so a listener
     * must not return null from GetName unless its callers accept null.
     */
    public interface EventListener {
        void OnMessage(String message);

        void OnLoadStage();

        void OnLoadQuestion();

        void OnSaveStage();

        void OnLoadNotice();

        boolean OnNeedUpdate();

        void OnPreludeAd(boolean isStart);

        void activeMetapsPublisher();

        void OnAnswer(boolean isSuccess);

        void OnHint(boolean isHintButtonOn);

        void OnResetStage(int stage);

        void OnLeaderboards();

        void OnAchievements();

        void OnAchieve(int achieve);

        void OnSubmitScore(int score);

        void GoMarket();

        void OnFirstLoading();

        void OnAskName(boolean isShow);

        /**
         * The forwarder names this argument index. Both refer to the same int value.
         */
        void OnRequestCashItem(int item);

        void OloadData();

        void OsaveData();

        void loadData();

        void saveStageInfo();

        void saveData();

        void saveDataIndex(int index);

        void loadUserName();

        void saveUserName();

        void syncData();

        int GetSoundOption();

        boolean GetAniOption();

        int GetNextNoticeTime();

        int GetStampDate();

        char GetStamp(int day);

        short GetHintItem();

        char GetFreeHint1();

        int GetWrongCount();

        short GetDailyPlay();

        boolean GetPUnlocked(int index, int hidenLevel);

        boolean GetSUnlocked(int index);

        String GetName();

        /**
         * The value returned here is handed back as is. The 999999f fallback applies only when no
         * listener is registered, never to what this method returns.
         */
        float GetPlayTime(int index);

        void SetSoundOption(int option);

        void SetAniOption(boolean option);

        void SetNextNoticeTime(int day);

        void SetStampDate(int day);

        void SetStamp(int day, char option);

        void SetHintItem(short itemCount);

        void SetFreeHint1(char hint);

        void SetWrongCount(int count);

        void SetDailyPlay(short count);

        void SetPUnlocked(int index, int hidenLevel, boolean option);

        void SetSUnlocked(int index, boolean option);

        void SetName(String name);

        void SetPlayTime(int index, float second);

        boolean isVisibilityInputbox();

        void SetPlayStage(int stage);

        void LoadGame(int stage);

        void RequestFullAD();

        void RequestFullADExchanger();

        void LikeFaceBook();

        /**
         * Read by LikeCheck. Whatever this returns decides the result, since the forwarder has no
         * cached copy of its own.
         */
        boolean LikeCheck();
    }
}
