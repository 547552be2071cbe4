/*
 * Delayed dismissal for a HoverTooltip: each instance bumps owner.showCount, and run dismisses
 * only while showCount still holds that value, so a later timeout voids earlier ones.
 */
package com.miratra.richtext.gui;

class TooltipTimeout implements Runnable {

    private final int generation;
    final HoverTooltip owner;

    TooltipTimeout(HoverTooltip owner) {
        this.owner = owner;
        this.generation = ++owner.showCount;
    }

    public void run() {
        if (owner.showCount != generation) {
            return;
        }
        HoverTooltip.log.debug("timeout - dispose");
        owner.dismiss();
    }
}
