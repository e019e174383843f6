package com.example.mywork;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
