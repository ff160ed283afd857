/*
 * Configuration flags read from JSON; toString prints all three fields for logging.
 */
package com.garretix.easygame.bean;

import java.util.List;

public class Configure {
    public boolean use_qcp;
    /**
     * Starts as true, so comments stay disabled when the JSON omits the key and Gson builds the
     * object through the default constructor.
     */
    public boolean disable_comment = true;
    public List<String> enable_qcp;

    @Override
    public String toString() {
        return "Configure{" +
                "use_qcp=" + use_qcp +
                ", disable_comment=" + disable_comment +
                ", enable_qcp=" + enable_qcp +
                '}';
    }
}
