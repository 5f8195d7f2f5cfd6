/*
 * Typed accessors for Firebase Remote Config values covering rewards, coins, tiles, ads, rating
 * prompts and sales. Each call reads FirebaseRemoteConfig.getInstance() again, so it returns
 * whatever values are active at that moment, and a key with no value gives the library's static
 * default of false or 0. Integer parameters are enum ordinals; an index outside an enum's range
 * throws ArrayIndexOutOfBoundsException before any lookup. When free_reward_linked is true, the
 * per-source reward getters ignore the source and read the shared default keys.
 */
package com.zenrilix.wordcation;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RemoteConfigManager {

    /*
     *  Purchases
     */

    public static boolean isFreeRewardLinked() {
        // This flag decides whether getFreeRewardTimer, getFreeRewardMaxClaims and
        // getFreeRewardCoins read per-source keys or the default keys.
        return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_FREE_REWARD_LINKED);
    }

    public static String getStoreRewardedButtonLocation() {
        // Returns the raw string unchanged; callers decide what it means.
        return FirebaseRemoteConfig.getInstance().getString(REMOTE_CONFIG_FREE_REWARD_SHOP_LOCATION);
    }

    /*
     *  Gameplay
     */

    public static long getCoinsSpellingMiniGame() {
        // Like the other long getters, returns 0 when the key has no value.
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_COINS_SPELLING_MINI_GAME);
    }

    public static long getCoinsStarting() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_COINS_STARTING);
    }

    public static long getCoinsPerLevel() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_COINS_PER_LEVEL);
    }

    public static long getCoinsDailyBase() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_COINS_DAILY_BASE);
    }

    public static long getCoinsExtraWordsBase() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_COINS_EXTRA_WORDS_BASE);
    }

    // size is a TileSize ordinal from 0 to 2. SMALL returns 0 without reading any key, and
    // MODERATE and LARGE each read their own key; for example, 1 maps to
    // tile_unpack_cost_threshold_moderate. The default label shares LARGE's branch and cannot be
    // reached while the enum has only three constants.
    public static long getTileThreshold(int size) {
        // Negative values, or values of 3 and above, throw here before the switch runs.
        TileSize tileSize = TileSize.values()[size];

        switch (tileSize) {
            case SMALL:
                return 0;
            case MODERATE:
                return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_UNPACK_THRESHOLD_MODERATE);
            default:
            case LARGE:
                return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_UNPACK_THRESHOLD_LARGE);
        }
    }

    // Unlike getTileThreshold, SMALL reads a key of its own here.
    public static long getTileCost(int size) {
        TileSize tileSize = TileSize.values()[size];

        switch (tileSize) {
            case SMALL:
                return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_UNPACK_COST_SMALL);
            case MODERATE:
                return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_UNPACK_COST_MODERATE);
            default:
            case LARGE:
                return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_UNPACK_COST_LARGE);
        }
    }

    public static long getExtraWordsRepeat() {
        // Returned as the raw long from Remote Config, with no conversion to a boolean.
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_EXTRA_WORDS_REPEAT);
    }

    public static long getTilePointsPerLevel() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_POINTS_PER_LEVEL);
    }

    public static long getTilePointsMultiplayerPercentage() {
        // The number is returned as stored; no percentage scaling happens here.
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_POINTS_MULTIPLAYER_PERCENTAGE);
    }

    public static long getTilePointsMultiplayerBonus() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_POINTS_MULTIPLAYER_BONUS);
    }

    public static long getTilePointsDailyLevel() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_POINTS_DAILY_LEVEL);
    }

    public static long getTilePointsDailyChallenge() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TILE_POINTS_DAILY_CHALLENGE);
    }

    // The cast keeps only the low 32 bits, so a stored value of 4294967297 arrives as 1.
    public static int getFreeHintRewardTimer() {
        return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_HINT_TIMER);
    }

    public static int getFreeHintRewardMaxClaims() {
        return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_HINT_MAX_CLAIMS);
    }

    public static int getFreeRewardTileTimer() {
        return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TILE_TIMER);
    }

    // In linked mode the source index is never used, so even an out-of-range index returns
    // free_reward_timer_default. Otherwise 0, 1 and 2 select the title, shop and extra-words keys;
    // for example, source 1 with linking off reads free_reward_timer_shop. The default branch
    // cannot be reached with three enum constants.
    public static int getFreeRewardTimer(int rewardSource) {
        if (isFreeRewardLinked()) {
            return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TIMER_DEFAULT);
        }
        else {
            // An index outside 0 to 2 throws here, but only in unlinked mode.
            RewardSource source = RewardSource.values()[ rewardSource ];
            switch (source) {
                case TITLE_SCENE:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TIMER_TITLE);
                case SHOP_POPUP:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TIMER_SHOP);
                case EXTRA_WORDS:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TIMER_EXTRA_WORDS);
                default:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_TIMER_DEFAULT);
            }
        }
    }

    // Follows the same linked/per-source rule as getFreeRewardTimer, using the max_claims keys.
    public static int getFreeRewardMaxClaims(int rewardSource) {
        if (isFreeRewardLinked()) {
            return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_DEFAULT);
        }
        else {
            RewardSource source = RewardSource.values()[ rewardSource ];
            switch (source) {
                case TITLE_SCENE:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_TITLE);
                case SHOP_POPUP:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_SHOP);
                case EXTRA_WORDS:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_EXTRA_WORDS);
                default:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_DEFAULT);
            }
        }
    }

    // Follows the same linked/per-source rule as getFreeRewardTimer, using the coins keys.
    public static int getFreeRewardCoins(int rewardSource) {
        if (isFreeRewardLinked()) {
            return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_COINS_DEFAULT);
        }
        else {
            RewardSource source = RewardSource.values()[ rewardSource ];
            switch (source) {
                case TITLE_SCENE:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_COINS_TITLE);
                case SHOP_POPUP:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_COINS_SHOP);
                case EXTRA_WORDS:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_COINS_EXTRA_WORDS);
                default:
                    return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_FREE_REWARD_COINS_DEFAULT);
            }
        }
    }

    public static long getDoubleRewardAdTimer() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_DOUBLE_REWARD_AD_TIMER);
    }

    public static long getTimeBetweenAds() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_TIME_BETWEEN_ADS);
    }

    public static long getNumberofAdsUntilPopup() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_INTERSTITIAL_ADS_UNTIL_POPUP);
    }

    public static long getRatingPopupLevelsComplete() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_RATING_POPUP_LEVELS_COMPLETE);
    }

    public static boolean getDailyChallengesEnabled() {
        // Returns false when the key has no value.
        return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_DAILY_CHALLENGES_ENABLED);
    }

    public static boolean getDailyRewardsEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_DAILY_REWARDS_ENABLED);
    }

    /*
     *  Other Releases
     */

    public static long getMultiplayerFirstPlayTilePoints() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_MULTIPLAYER_FIRST_PLAY_TILE_POINTS);
    }

    public static long getMultiplayerFirstPlayCoins() {
        return FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_MULTIPLAYER_FIRST_PLAY_COINS);
    }

    public static int getShowMultiplayerTutorialLevel() {
        // The long is cast to int, with the same truncation as the other int getters.
        return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_MULTIPLAYER_TUTORIAL_LEVEL);
    }

    public static boolean getUseRatingThumbsUpDialog() {
        return FirebaseRemoteConfig.getInstance().getBoolean(REMOTE_CONFIG_RATING_USE_THUMBS_UP);
    }

    // tier is a SaleTier ordinal from 0 to 3. Only LOYALTY (3) has its own key; NONE, BEGINNER and
    // INTERMEDIATE all read sale_show_timer_default.
    public static int getSaleShowTimer(int tier) {
        SaleTier saleTier = SaleTier.values()[ tier ];

        switch (saleTier) {
            case LOYALTY:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_SHOW_TIMER_LOYALTY);
            default:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_SHOW_TIMER_DEFAULT);
        }
    }

    // BEGINNER, INTERMEDIATE and LOYALTY each have a key of their own; NONE (0) falls through to
    // sale_expire_time_default.
    public static int getSaleExpirationTime(int tier) {
        SaleTier saleTier = SaleTier.values()[ tier ];

        switch (saleTier) {
            case BEGINNER:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_EXPIRE_TIME_BEGINNER);
            case INTERMEDIATE:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_EXPIRE_TIME_INTERMEDIATE);
            case LOYALTY:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_EXPIRE_TIME_LOYALTY);
            default:
                return (int)FirebaseRemoteConfig.getInstance().getLong(REMOTE_CONFIG_SALE_EXPIRE_TIME_DEFAULT);
        }
    }

    // Implemented in native code; nothing in this class calls it.
    public native static void setConfigFetched(boolean isFromServer);

    /* Remote Config Keys */

    // Purchases
    public static final String REMOTE_CONFIG_FREE_REWARD_SHOP_LOCATION     = "free_reward_shop_location";
    // These two keys are public and the rest are private. Changing any key string makes its getter
    // read a different Remote Config parameter.
    public static final String REMOTE_CONFIG_FREE_REWARD_LINKED            = "free_reward_linked";

    // Gameplay
    private static final String REMOTE_CONFIG_COINS_STARTING                = "coins_starting";
    private static final String REMOTE_CONFIG_COINS_SPELLING_MINI_GAME      = "coins_spelling_mini_game";
    private static final String REMOTE_CONFIG_COINS_PER_LEVEL               = "coins_per_level";
    private static final String REMOTE_CONFIG_COINS_DAILY_BASE              = "coins_daily_base";
    private static final String REMOTE_CONFIG_COINS_EXTRA_WORDS_BASE        = "coins_extra_words_base";

    // These threshold keys are read only by getTileThreshold, and SMALL has no threshold key at
    // all.
    private static final String REMOTE_CONFIG_TILE_UNPACK_THRESHOLD_MODERATE    = "tile_unpack_cost_threshold_moderate";
    private static final String REMOTE_CONFIG_TILE_UNPACK_THRESHOLD_LARGE       = "tile_unpack_cost_threshold_large";
    private static final String REMOTE_CONFIG_TILE_UNPACK_COST_SMALL            = "tile_unpack_cost_small";
    private static final String REMOTE_CONFIG_TILE_UNPACK_COST_MODERATE         = "tile_unpack_cost_moderate";
    private static final String REMOTE_CONFIG_TILE_UNPACK_COST_LARGE            = "tile_unpack_cost_large";

    private static final String REMOTE_CONFIG_EXTRA_WORDS_REPEAT                    = "extra_words_repeat_enabled";
    private static final String REMOTE_CONFIG_TILE_POINTS_PER_LEVEL                 = "tile_points_per_level";
    private static final String REMOTE_CONFIG_TILE_POINTS_MULTIPLAYER_PERCENTAGE    = "tile_points_multiplayer_percentage";
    private static final String REMOTE_CONFIG_TILE_POINTS_MULTIPLAYER_BONUS         = "tile_points_multiplayer_bonus";
    private static final String REMOTE_CONFIG_TILE_POINTS_DAILY_LEVEL               = "tile_points_daily_level";
    private static final String REMOTE_CONFIG_TILE_POINTS_DAILY_CHALLENGE           = "tile_points_daily_challenge";

    private static final String REMOTE_CONFIG_FREE_REWARD_TILE_TIMER            = "free_reward_tile_timer";
    private static final String REMOTE_CONFIG_FREE_REWARD_HINT_TIMER            = "free_reward_hint_timer";
    private static final String REMOTE_CONFIG_FREE_REWARD_HINT_MAX_CLAIMS       = "free_reward_hint_max_claims";

    // The default keys serve two roles: every read in linked mode, and the switch fallbacks.
    private static final String REMOTE_CONFIG_FREE_REWARD_TIMER_DEFAULT         = "free_reward_timer_default";
    private static final String REMOTE_CONFIG_FREE_REWARD_TIMER_TITLE           = "free_reward_timer_title";
    private static final String REMOTE_CONFIG_FREE_REWARD_TIMER_SHOP            = "free_reward_timer_shop";
    private static final String REMOTE_CONFIG_FREE_REWARD_TIMER_EXTRA_WORDS     = "free_reward_timer_extra_words";
    private static final String REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_DEFAULT    = "free_reward_max_claims_default";
    private static final String REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_TITLE      = "free_reward_max_claims_title";
    private static final String REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_SHOP       = "free_reward_max_claims_shop";
    private static final String REMOTE_CONFIG_FREE_REWARD_MAX_CLAIMS_EXTRA_WORDS = "free_reward_max_claims_extra_words";
    private static final String REMOTE_CONFIG_FREE_REWARD_COINS_DEFAULT         = "free_reward_coins_default";
    private static final String REMOTE_CONFIG_FREE_REWARD_COINS_TITLE           = "free_reward_coins_title";
    private static final String REMOTE_CONFIG_FREE_REWARD_COINS_SHOP            = "free_reward_coins_shop";
    private static final String REMOTE_CONFIG_FREE_REWARD_COINS_EXTRA_WORDS     = "free_reward_coins_extra_words";

    private static final String REMOTE_CONFIG_DOUBLE_REWARD_AD_TIMER            = "double_reward_ad_timer";
    private static final String REMOTE_CONFIG_TIME_BETWEEN_ADS                  = "time_between_ads";
    private static final String REMOTE_CONFIG_INTERSTITIAL_ADS_UNTIL_POPUP      = "interstitial_ads_until_popup";
    private static final String REMOTE_CONFIG_RATING_POPUP_LEVELS_COMPLETE      = "rating_popup_levels_complete";
    private static final String REMOTE_CONFIG_DAILY_CHALLENGES_ENABLED          = "daily_challenges_enabled";
    private static final String REMOTE_CONFIG_DAILY_REWARDS_ENABLED             = "daily_rewards_enabled";

    // Other Releases
    private static final String REMOTE_CONFIG_MULTIPLAYER_FIRST_PLAY_TILE_POINTS        = "multiplayer_first_play_tile_points";
    private static final String REMOTE_CONFIG_MULTIPLAYER_FIRST_PLAY_COINS              = "multiplayer_first_play_coins";
    private static final String REMOTE_CONFIG_MULTIPLAYER_TUTORIAL_LEVEL                = "multiplayer_tutorial_level";
    private static final String REMOTE_CONFIG_RATING_USE_THUMBS_UP                      = "rating_use_thumbs_up";

    // Only the loyalty tier has a show-timer key of its own; every tier except NONE has an expiry
    // key of its own.
    private static final String REMOTE_CONFIG_SALE_SHOW_TIMER_LOYALTY                   = "sale_show_timer_loyalty";
    private static final String REMOTE_CONFIG_SALE_SHOW_TIMER_DEFAULT                   = "sale_show_timer_default";
    private static final String REMOTE_CONFIG_SALE_EXPIRE_TIME_BEGINNER                 = "sale_expire_time_beginner";
    private static final String REMOTE_CONFIG_SALE_EXPIRE_TIME_INTERMEDIATE             = "sale_expire_time_intermediate";
    private static final String REMOTE_CONFIG_SALE_EXPIRE_TIME_LOYALTY                  = "sale_expire_time_loyalty";
    private static final String REMOTE_CONFIG_SALE_EXPIRE_TIME_DEFAULT                  = "sale_expire_time_default";

    /* Enums */
    enum RewardSource {
        /**
         * Declaration order fixes the integer codes callers pass: TITLE_SCENE 0, SHOP_POPUP 1,
         * EXTRA_WORDS 2. Reordering the constants remaps every caller.
         */
        TITLE_SCENE,
        SHOP_POPUP,
        EXTRA_WORDS
    };

    enum TileSize {
        /**
         * SMALL 0, MODERATE 1, LARGE 2, as passed to getTileThreshold and getTileCost.
         */
        SMALL,
        MODERATE,
        LARGE
    };

    enum SaleTier {
        /**
         * NONE 0, BEGINNER 1, INTERMEDIATE 2, LOYALTY 3. NONE has no keys of its own and uses the
         * default ones.
         */
        NONE,
        BEGINNER,
        INTERMEDIATE,
        LOYALTY
    };
}
