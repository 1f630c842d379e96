package com.cylalix.ks;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
