package org.brarolix.i_Track.intent;

import android.support.v4.app.Fragment;

import org.brarolix.i_Track.fragments.FinancialProgressPlanned;
import org.brarolix.i_Track.fragments.FinancialProgressReported;

/**
 * Shows the planned and reported financial progress as two tabs.
 */
public class FinancialProgressTabsIntent extends PhysicalProgressTabsIntent {

    @Override
    protected Fragment getTab(int position) {
        return position == 0 ? new FinancialProgressPlanned() : new FinancialProgressReported();
    }
}
