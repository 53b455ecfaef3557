/*
 * Two app variants, client and engineer, as an enum.
 */
package com.cybenia.bakkon.base;

public enum AppType {
    CLIENT,
    ENGINEER
}
