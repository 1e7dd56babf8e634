/*
 * ArrayList of Strings that starts out holding thirteen empty strings, so indexes 0 through 12 can
 * be read or replaced with set() at once.
 */
package com.brinovia.controler;

import java.util.ArrayList;

final class BlankStringList extends ArrayList<String> {
    BlankStringList() {
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
        add("");
    }
}
