/*
 * Defines the fallback language as English, both as a Locale and as its tag.
 */
package com.belvalix.circle.framework.web.constant;

import java.util.Locale;

public interface SystemDefaultConstant {

    Locale DEFAULT_LANG = Locale.ENGLISH;

    String DEFAULT_LANG_STR = "en";

}
