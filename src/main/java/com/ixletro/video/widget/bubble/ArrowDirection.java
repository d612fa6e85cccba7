package com.ixletro.video.widget.bubble;

/**
 * Side of the BubbleLayout that carries the arrow.
 */
public enum ArrowDirection {
    TOP,
    BOTTOM
}
