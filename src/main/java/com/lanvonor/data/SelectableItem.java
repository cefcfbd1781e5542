/*
 * Wraps a FrameResolution together with a checked flag. The constructor copies the base item's
 * width and height into the superclass and also keeps the base item. setFrameResolution replaces
 * only that kept item and leaves the inherited width and height unchanged.
 */
package com.lanvonor.data;

import com.serenegiant.usb.FrameResolution;

public class SelectableItem extends FrameResolution {
    //class for check / uncheck functionality to choose the video Resolution

    FrameResolution frameResolution;
    private boolean isSelected = false;

    public SelectableItem(FrameResolution baseItem, boolean isSelected) {
        super(baseItem.getWidth(), baseItem.getHeight());
        this.frameResolution = baseItem;
        this.isSelected = isSelected;
    }

    public FrameResolution getFrameResolution() {
        return frameResolution;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFrameResolution(FrameResolution frameResolution) {
        this.frameResolution = frameResolution;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
