package app.agent.ui;

import android.content.Context;

import d.l.b.r;
import d.l.b.w;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SectionsPagerAdapter extends w {
    public final Context context;
    public final HashMap<String, String> agentData;

    public SectionsPagerAdapter(Context context, r fm, HashMap<String, String> agentData) {
        super(fm);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fm, "fm");
        Intrinsics.checkNotNullParameter(agentData, "agentData");
        this.context = context;
        this.agentData = agentData;
    }

    @Override
    public CharSequence d(int i) {
        // The position indexes TITLE_RES_IDS directly, so a value outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException.
        return this.context.getResources().getString(SectionTitles.TITLE_RES_IDS[i].intValue());
    }

    @Override
    public int c() {
        // The count equals the title table length, which keeps d(i) within bounds.
        return SectionTitles.TITLE_RES_IDS.length;
    }
}
