package com.nordemex.srpg;

public final class BuildConfig {
  public static final int VERSION_CODE = 74;
}
