/*
 * Builds a SchedulePane only when premium is disabled; with premium enabled it returns null, which
 * callers must handle.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.License;

public class OptionalPanelFactory {
    public static SchedulePane create(FrameAdmin admin) {
        return License.getInstance().isPremiumEnabled() ? null : new SchedulePane(admin);
    }
}
