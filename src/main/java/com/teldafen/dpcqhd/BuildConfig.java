package com.teldafen.dpcqhd;

public final class BuildConfig {

    /**
     * 指示调试或发布构建。
     */
	public static final boolean DEBUG = true;
}
