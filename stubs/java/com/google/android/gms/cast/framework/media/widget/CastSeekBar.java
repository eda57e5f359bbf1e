// Stand-in for com.google.android.gms:play-services-cast-framework (CastSeekBar); see CastContext.
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.widget.SeekBar;

/** The expanded controller's seek bar. */
public class CastSeekBar extends SeekBar {
    public CastSeekBar(Context context) {
        super(context);
    }
}
