package com.vellalin.branch;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
