// Stand-in for the host application's robot.jar: only the members that scriptstarter calls.
package com.tplan.robot.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for CLI parameters and time display.
 */
public class Utils {

    /**
     * Splits a line of CLI parameters at white space. A double-quoted part stays
     * one parameter, without its quotes. A backslash is a plain character.
     * @param line Line of CLI parameters.
     * @return The parameters.
     */
    public static String[] splitCli(String line) {
        List<String> params = new ArrayList<String>();
        StringBuilder param = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for(char c : line.toCharArray()) {
            if(c == '"') {
                quoted = !quoted;
                started = true;
            }
            else if(Character.isWhitespace(c) && !quoted) {
                if(started) {
                    params.add(param.toString());
                    param.setLength(0);
                    started = false;
                }
            }
            else {
                param.append(c);
                started = true;
            }
        }
        if(started) {
            params.add(param.toString());
        }
        return params.toArray(new String[params.size()]);
    }

    /**
     * Formats a time period, for example "1 min 5 s 20 ms". The stand-in ignores
     * the three flags; scriptstarter passes true for all of them.
     * @param millis Period in milliseconds.
     * @return The readable period.
     */
    public static String getTimePeriodForDisplay(long millis, boolean flag1, boolean flag2, boolean flag3) {
        long[] amounts = {millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000};
        String[] units = {"h", "min", "s", "ms"};
        StringBuilder text = new StringBuilder();
        for(int i = 0; i < units.length; i++) {
            if(amounts[i] > 0 || (i == units.length - 1 && text.length() == 0)) {
                if(text.length() > 0) {
                    text.append(' ');
                }
                text.append(amounts[i]).append(' ').append(units[i]);
            }
        }
        return text.toString();
    }
}
