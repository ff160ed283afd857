/*
 * Caches the game catalogue in memory as a map from item_id to GameItem, filled from the JSON game
 * list saved in preferences and parsed with Gson. The single instance is built at class load and
 * loads during construction; getGames loads again if the map is empty. Lookups by id return a
 * default such as "", "0", 0, false or null for an unknown id, and the update methods change the
 * cached GameItem objects in place.
 */
package com.garretix.easygame.common;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.garretix.easygame.bean.GameItem;
import com.garretix.easygame.bean.GameList;
import com.garretix.easygame.util.PreferenceUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class GameCache{
    private static GameCache instance = new GameCache();
    /**
     * Package-visible and mutable; 200 is only the initial capacity.
     */
    Map<String, GameItem> games = new HashMap<>(200);
    private GameCache(){
        loadGames();
    }

    private void loadGames(){
        String json = PreferenceUtils.getGameList();
        // Nothing stored yet or an empty value: the map is left as it is.
        if(!TextUtils.isEmpty(json)){
            GameList gameList = new GsonBuilder().create().fromJson(json, GameList.class);
            // A parse that yields no object or no game_list also leaves the map unchanged, since
            // only setGames clears it.
            if(gameList != null && gameList.game_list != null){
                setGames(gameList.game_list);
            }
        }
    }

    public static GameCache getInstance(){
        if(instance == null){
            instance = new GameCache();
        }
        return instance;
    }

    /**
     * Expects item.item_id to be cached already; the lookups are dereferenced without a null
     * check.
     */
    public void updateLike(GameItem item){
        games.get(item.item_id).like = item.like;
        games.get(item.item_id).like_num = item.like_num;
    }

    public void increaseComment(String gameId){
        GameItem gameItem = games.get(gameId);
        // comment holds a decimal count as text, e.g. "12" becomes "13"; an id not in the map or a
        // non-numeric value makes this throw.
        gameItem.comment = String.valueOf(Integer.parseInt(gameItem.comment) + 1);
    }

    public void setGames(List<GameItem> games) {
        clear();
        // Items sharing an item_id overwrite each other, so the last one in the list is kept.
        for(GameItem gameItem : games){
            this.games.put(gameItem.item_id, gameItem);
        }
    }

    public Map<String, GameItem> getGames(){
        if(games == null || games.size() < 1){
            loadGames();
        }
        return games;
    }

    public GameItem getGame(String gameID){
        return games.get(gameID);
    }
    public String getGameName(String gameId){
        return games.get(gameId) != null ? games.get(gameId).name : "";
    }
    public String getGameLogo(String gameId){
        return games.get(gameId) != null ? games.get(gameId).logo : "";
    }
    public String getCoverUrl(String gameId){
        return games.get(gameId) != null ? games.get(gameId).thumb : "";
    }
    public String getGameFactory(String gameId){
        return games.get(gameId) != null ? games.get(gameId).factory : "";
    }
    public String getLikeNum(String gameId){
        return games.get(gameId) != null ? String.valueOf(games.get(gameId).like_num) : "0";
    }
    public String getPackageName(String gameId){
        return games.get(gameId) != null ? games.get(gameId).package_name : "";
    }

    public String getGameAbout(String gameID) {
        GameItem game = games.get(gameID);
        if (game != null && game.detail != null) {
            return game.detail.about;
        }

        return "";
    }
    public List<String> getGameTags(String gameId){
        GameItem gameItem = games.get(gameId);
        if(gameItem != null && gameItem.tags != null){
            // Strips empty and null tags from the item's own list in place, so the returned list
            // is the cached one, not a copy.
            gameItem.tags.removeAll(Arrays.asList("", null));
            return gameItem.tags;
        }
        return null;
    }

    /**
     * The game's state (GameItem.status; 2 disabled), 0 for an unknown game.
     */
    public int getGameStatus(String gameId) {
        return games.get(gameId) != null ? games.get(gameId).status : 0;
    }

    public boolean needsScreenShot(String gameId) {
        return games.get(gameId) != null && games.get(gameId).screenShot;
    }

    public void removeGame(String gameId) {
        games.remove(gameId);
    }

    public boolean isNeedLogin(String gameId) {
        return games.get(gameId) != null ? games.get(gameId).need_login : false;
    }

    public void clear(){
        games.clear();
    }

}
