package com.pelvovex.chebao_em;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
