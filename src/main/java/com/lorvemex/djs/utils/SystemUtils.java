package com.lorvemex.djs.utils;

/**
 * The app's name for com.normelor.base.util.SystemUtils (getVersionName, isAppOnForeground).
 */
public class SystemUtils extends com.normelor.base.util.SystemUtils {
}
