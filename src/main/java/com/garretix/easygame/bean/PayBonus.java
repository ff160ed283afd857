package com.garretix.easygame.bean;

/**
 * A bonus offered with a game purchase (the pay page lists none yet).
 */
public class PayBonus {
}
