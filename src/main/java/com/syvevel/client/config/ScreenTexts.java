/*
 * Maps each screen and HUD string to a fixed translation key and turns that key into display text
 * on demand. Callers pick a constant and call text() or text(args). Both overloads pass the
 * constant's key to ModI18n.translate and wrap the returned string in a new class_2585. Nothing is
 * cached here, so each call asks ModI18n again and gets whatever it returns at that moment.
 * getTextKey exposes the bare key for code that needs the key itself rather than the text. The
 * enum holds no mutable state, since each constant's key is set once by the constructor.
 */
package com.syvevel.client.config;

import net.minecraft.class_2561;
import net.minecraft.class_2585;

/**
 * Code refers to a constant by its name, while the string argument is the lookup key. Renaming a
 * constant leaves lookups unchanged, but an edited string must still match a key that ModI18n
 * resolves.
 */
public enum ScreenTexts {
    /**
     * These first seven keys use the "options." and "gui." prefixes without "syvevel", unlike
     * every later entry. Changing any key string changes which entry ModI18n.translate is asked
     * for.
     */
    ON("options.on"),
    OFF("options.off"),
    BACK("gui.back"),
    CANCEL("gui.cancel"),
    DONE("gui.done"),
    YES("gui.yes"),
    NO("gui.no"),
    /**
     * From here the keys follow the pattern screen.syvevel.<screen>.<item>, which groups entries
     * by the screen segment, such as main, draft, result or profile.
     */
    MAIN_TITLE("screen.syvevel.main.title"),
    START("screen.syvevel.main.start"),
    RESET_WORLD("screen.syvevel.main.reset_world"),
    SETTINGS("screen.syvevel.main.settings"),
    SEED("screen.syvevel.main.seed"),
    RULE("screen.syvevel.main.rule"),
    NOT_IN_WORLD("screen.syvevel.main.not_in_world"),
    BOARD_EMPTY("screen.syvevel.board.empty"),
    DRAFT_TITLE("screen.syvevel.draft.title"),
    DRAFT_SELECTION_ENDS("screen.syvevel.draft.selection_ends"),
    DRAFT_OR("screen.syvevel.draft.or"),
    DRAFT_VIEW_WORLD("screen.syvevel.draft.view_world"),
    DRAFT_GAME_MENU("screen.syvevel.draft.game_menu"),
    DRAFT_ROUND("screen.syvevel.draft.round"),
    DRAFT_MY_TURN("screen.syvevel.draft.my_turn"),
    DRAFT_WAITING("screen.syvevel.draft.waiting"),
    DRAFT_SYSTEM_PICKING("screen.syvevel.draft.system_picking"),
    DRAFT_SYSTEM_DONE("screen.syvevel.draft.system_done"),
    DRAFT_FINISHED("screen.syvevel.draft.finished"),
    DRAFT_MY_COUNT("screen.syvevel.draft.my_count"),
    DRAFT_OPP_COUNT("screen.syvevel.draft.opp_count"),
    DRAFT_TEAM_COUNT("screen.syvevel.draft.team_count"),
    DRAFT_COOP_WAITING("screen.syvevel.draft.coop_waiting"),
    /**
     * These nine hud.syvevel.* keys use a flat hud. prefix with no screen segment, unlike the
     * screen.syvevel.* entries on either side of them.
     */
    HUD_PROGRESS("hud.syvevel.progress"),
    HUD_DRAFT_BEGINS("hud.syvevel.draft_begins"),
    HUD_DRAFT_HINT("hud.syvevel.draft_hint"),
    HUD_GAME_START_COUNTDOWN("hud.syvevel.game_start_countdown"),
    HUD_BOARD_PREVIEW("hud.syvevel.board_preview"),
    HUD_CELL_DONE("hud.syvevel.cell_done"),
    HUD_CELL_UNDONE("hud.syvevel.cell_undone"),
    HUD_LINK_SELF("hud.syvevel.link_self"),
    HUD_LINK_OPPONENT("hud.syvevel.link_opponent"),
    RESULT_TITLE("screen.syvevel.result.title"),
    WIN("screen.syvevel.result.win"),
    TIME("screen.syvevel.result.time"),
    COUNT("screen.syvevel.result.count"),
    RESULT_SEED("screen.syvevel.result.seed"),
    GAME_MENU_SETTINGS("screen.syvevel.gamemenu.settings"),
    SETTINGS_TITLE("screen.syvevel.settings.title"),
    SHOW_HUD("screen.syvevel.settings.show_hud"),
    SUPPRESS_TOAST("screen.syvevel.settings.suppress_toast"),
    MUTE_MOD_ADVICE("screen.syvevel.settings.mute_mod_advice"),
    HUD_SCALE("screen.syvevel.settings.hud_scale"),
    GUI_LANGUAGE("screen.syvevel.settings.gui_language"),
    /**
     * This key extends GUI_LANGUAGE's key with a further .title segment. The two are separate
     * entries even though one string is a prefix of the other.
     */
    GUI_LANGUAGE_TITLE("screen.syvevel.settings.gui_language.title"),
    PROFILE_TITLE("screen.syvevel.profile.title"),
    PROFILE_MATCHES("screen.syvevel.profile.matches"),
    PROFILE_WINS("screen.syvevel.profile.wins"),
    PROFILE_WIN_RATE("screen.syvevel.profile.win_rate"),
    PROFILE_BEST("screen.syvevel.profile.best"),
    PROFILE_AVERAGE("screen.syvevel.profile.average"),
    PROFILE_STREAK("screen.syvevel.profile.streak"),
    PROFILE_NO_DATA("screen.syvevel.profile.no_data"),
    PROFILE_STAT_HINT("screen.syvevel.profile.stat_hint"),
    PROFILE_FILTER_ALL("screen.syvevel.profile.filter.all"),
    PROFILE_FILTER_RANKED("screen.syvevel.profile.filter.ranked"),
    PROFILE_FILTER_CUSTOM("screen.syvevel.profile.filter.custom"),
    PROFILE_RANK_DETAIL("screen.syvevel.profile.rank_detail"),
    PROFILE_MATCH_DATA("screen.syvevel.profile.match_data"),
    PROFILE_STREAK_NOW("screen.syvevel.profile.streak_now"),
    PROFILE_STAT_LOSSES("screen.syvevel.profile.stat.losses"),
    PROFILE_STAT_SCORE_HIGH("screen.syvevel.profile.stat.score_high"),
    PROFILE_STAT_SCORE_LOW("screen.syvevel.profile.stat.score_low"),
    PROFILE_STAT_AVG_TIME("screen.syvevel.profile.stat.avg_time"),
    PROFILE_STAT_BEST("screen.syvevel.profile.stat.best"),
    PROFILE_STAT_FORFEIT("screen.syvevel.profile.stat.forfeit"),
    PROFILE_STAT_CELLS("screen.syvevel.profile.stat.cells"),
    PROFILE_STAT_QUALITY("screen.syvevel.profile.stat.quality"),
    MATCH_DATA_TITLE("screen.syvevel.match_data.title"),
    MATCH_DATA_EMPTY("screen.syvevel.match_data.empty"),
    MATCH_DATA_HINT("screen.syvevel.match_data.hint"),
    PROFILE_HISTORY_EMPTY("screen.syvevel.profile.history_empty"),
    PROFILE_MODE_RANKED("screen.syvevel.profile.mode.ranked"),
    PROFILE_MODE_CUSTOM("screen.syvevel.profile.mode.custom"),
    PROFILE_WIN("screen.syvevel.profile.win"),
    PROFILE_LOSE("screen.syvevel.profile.lose"),
    PROFILE_DRAW("screen.syvevel.profile.draw"),
    PROFILE_HOVER_WINNER("screen.syvevel.profile.hover.winner"),
    PROFILE_HOVER_PLAYERS("screen.syvevel.profile.hover.players"),
    PROFILE_HOVER_CLICK("screen.syvevel.profile.hover.click"),
    RANK_DETAIL_TITLE("screen.syvevel.rank_detail.title"),
    RANK_DETAIL_CURRENT("screen.syvevel.rank_detail.current"),
    MATCH_DETAIL_TITLE("screen.syvevel.match_detail.title"),
    MATCH_DETAIL_UNKNOWN_OPPONENT("screen.syvevel.match_detail.unknown_opponent"),
    MATCH_DETAIL_NO_SEED("screen.syvevel.match_detail.no_seed"),
    SEED_HEADER("screen.syvevel.seed.header"),
    SEED_OVERWORLD("screen.syvevel.seed.overworld"),
    SEED_NETHER("screen.syvevel.seed.nether"),
    SEED_END("screen.syvevel.seed.end"),
    MATCH_DETAIL_SCROLL_HINT("screen.syvevel.match_detail.scroll_hint"),
    MATCHMAKING_TITLE("screen.syvevel.matchmaking.title"),
    MATCHMAKING_CONNECTING("screen.syvevel.matchmaking.connecting"),
    MATCHMAKING_SEARCHING("screen.syvevel.matchmaking.searching"),
    MATCHMAKING_FOUND("screen.syvevel.matchmaking.found"),
    MATCHMAKING_STARTING("screen.syvevel.matchmaking.starting"),
    MATCHMAKING_WAITED("screen.syvevel.matchmaking.waited"),
    MATCHMAKING_POOL("screen.syvevel.matchmaking.pool"),
    MATCHMAKING_CONFIRM("screen.syvevel.matchmaking.confirm"),
    MATCHMAKING_CONFIRM_HINT("screen.syvevel.matchmaking.confirm_hint"),
    MATCHMAKING_START("screen.syvevel.matchmaking.start"),
    HOME_PLAYER_QUERY("screen.syvevel.home.player_query"),
    ROOM_CHAT_HINT("screen.syvevel.room.chat_hint"),
    ROOM_CONNECTING("screen.syvevel.room.connecting"),
    ROOM_CHAT_OPEN("screen.syvevel.room.chat_open"),
    LEADERBOARD_TITLE("screen.syvevel.leaderboard.title"),
    LEADERBOARD_COL_RANK("screen.syvevel.leaderboard.col.rank"),
    LEADERBOARD_COL_TIER("screen.syvevel.leaderboard.col.tier"),
    LEADERBOARD_COL_SCORE("screen.syvevel.leaderboard.col.score"),
    LEADERBOARD_COL_PLAYER("screen.syvevel.leaderboard.col.player"),
    LEADERBOARD_PAGE("screen.syvevel.leaderboard.page"),
    LEADERBOARD_WINS("screen.syvevel.leaderboard.wins"),
    LEADERBOARD_EMPTY("screen.syvevel.leaderboard.empty"),
    HOME_PROFILE("screen.syvevel.home.profile"),
    HOME_SEARCH_MATCH("screen.syvevel.home.search_match"),
    HOME_LEADERBOARD("screen.syvevel.home.leaderboard"),
    HOME_SETTINGS("screen.syvevel.home.settings"),
    HOME_BACK_TITLE("screen.syvevel.home.back_title"),
    HOME_SOLO("screen.syvevel.home.solo"),
    HOME_RANKED("screen.syvevel.home.ranked"),
    /**
     * The semicolon ends the constant list, so a new entry goes before it, with a comma after the
     * entry ahead of it.
     */
    HOME_CASUAL("screen.syvevel.home.casual");

    /**
     * Set once per constant and never reassigned; both text overloads and getTextKey read it.
     */
    private final String textKey;

    ScreenTexts(String textKey) {
        this.textKey = textKey;
    }

    /**
     * Java overload resolution picks this method over the varargs one for a call with no
     * arguments. For example, MAIN_TITLE.text() sends only screen.syvevel.main.title to
     * ModI18n.translate, without an empty argument array.
     */
    public class_2561 text() {
        return new class_2585(ModI18n.translate(this.textKey));
    }

    /**
     * Passes args straight through to ModI18n.translate together with the same key. For example,
     * DRAFT_ROUND.text(3) sends screen.syvevel.draft.round with the array [3], and how the values
     * enter the string is left to ModI18n. A lone null passed as args arrives as a null array
     * rather than an array holding null.
     */
    public class_2561 text(Object... args) {
        return new class_2585(ModI18n.translate(this.textKey, args));
    }

    /**
     * Returns the key untranslated, such as options.on for ON, so callers can compare or forward
     * keys regardless of the current language.
     */
    public String getTextKey() {
        return this.textKey;
    }
}
