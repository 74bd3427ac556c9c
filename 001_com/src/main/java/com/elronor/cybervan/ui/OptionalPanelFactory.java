package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.ProductSettings;

public class OptionalPanelFactory {
    /**
     * Returns null in premium builds, so callers must cope with no schedule pane.
     */
    public static SchedulePane create(FrameAdmin admin) {
        return ProductSettings.getInstance().isPremiumEnabled() ? null : new SchedulePane(admin);
    }
}
