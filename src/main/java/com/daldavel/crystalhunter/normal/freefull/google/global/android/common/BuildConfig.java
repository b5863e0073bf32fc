package com.daldavel.crystalhunter.normal.freefull.google.global.android.common;

public final class BuildConfig { public static final boolean DEBUG = true; }
