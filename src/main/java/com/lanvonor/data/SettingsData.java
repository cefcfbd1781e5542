/*
 * Holds one settings row: a label, a summary, whether the row can be toggled, and its current on
 * state. Each field is set by the constructor and can be changed through its setter. isOn and
 * canToggle are stored independently, so setOn changes the state whether or not the row can
 * toggle.
 */
package com.lanvonor.data;

public class SettingsData {

    private String mSettingLabel, mSettingSummary;
    private boolean canToggle, isOn;

    public SettingsData(String settingLabel, String settingSummary, boolean canToggle, boolean isOn) {
        this.mSettingLabel = settingLabel;
        this.mSettingSummary = settingSummary;
        this.canToggle = canToggle;
        this.isOn = isOn;
    }

    public String getSettingLabel() {
        return mSettingLabel;
    }

    public String getSettingSummary() {
        return mSettingSummary;
    }

    public boolean isCanToggle() {
        return canToggle;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setCanToggle(boolean canToggle) {
        this.canToggle = canToggle;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setSettingLabel(String settingLabel) {
        this.mSettingLabel = settingLabel;
    }

    public void setSettingSummary(String settingSummary) {
        this.mSettingSummary = settingSummary;
    }

}
