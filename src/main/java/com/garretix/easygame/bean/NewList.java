/*
 * A named list of strings.
 */
package com.garretix.easygame.bean;

import java.util.List;

public class NewList {
    public String name;
    public List<String> list;
}
