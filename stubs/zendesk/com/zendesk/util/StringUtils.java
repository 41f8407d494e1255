// Stand-in for com.zendesk.util.StringUtils, which no served artifact holds: only the member
// the app calls, handed on to Apache Commons Lang.
package com.zendesk.util;

public class StringUtils {

    public static boolean isNumeric(String text) {
        return org.apache.commons.lang3.StringUtils.isNumeric(text);
    }
}
