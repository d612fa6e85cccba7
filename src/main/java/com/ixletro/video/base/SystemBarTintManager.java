package com.ixletro.video.base;

/**
 * Status bar tint holder; BaseActivity keeps a field of this type but tints through StatusBarHelper.
 */
class SystemBarTintManager {
}
