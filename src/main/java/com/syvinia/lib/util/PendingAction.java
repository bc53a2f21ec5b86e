package com.syvinia.lib.util;

/**
 * The Grid screen's pending work. The screen keeps a field of this type but never sets it.
 */
public enum PendingAction {
}
