/*
 * Counts of games played and liked for one user.
 */
package com.garretix.easygame.bean;

public class UserStat {
    public int play_num;
    public int like_num;
}
