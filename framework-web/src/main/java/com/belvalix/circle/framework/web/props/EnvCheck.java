/*
 * Compares a profile string for exact, case-sensitive equality with one of four environment names;
 * null, or several comma-joined profiles, matches none.
 */
package com.belvalix.circle.framework.web.props;

import java.util.Objects;

public final class EnvCheck {

  public static boolean isProd(final String profiles) {
    return Objects.equals(profiles, "prod");
  }

  public static boolean isTest(final String profiles) {
    return Objects.equals(profiles, "test");
  }

  public static boolean isDev(final String profiles) {
    return Objects.equals(profiles, "dev");
  }

  public static boolean isLocal(final String profiles) {
    return Objects.equals(profiles, "local");
  }
}
