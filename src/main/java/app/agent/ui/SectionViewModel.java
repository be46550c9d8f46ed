package app.agent.ui;

import d.h.b.e_2;
import d.n.p;
import d.n.y;

public final class SectionViewModel extends y {
    /**
     * Section index held by this view model; SectionTitleMapper formats each value as text.
     */
    public final p<Integer> sectionIndex = new p<>();

    public SectionViewModel() {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(e_2.E(this.sectionIndex, SectionTitleMapper.instance), "Transformations.map(_ind\u2026 from section: $it\"\n    }");
    }
}
