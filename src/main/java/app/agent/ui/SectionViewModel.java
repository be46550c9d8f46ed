/*
 * Holds the section index as live data; the constructor passes it through Transformations.map with
 * SectionTitleMapper and checks that the mapped result is not null.
 */
package app.agent.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public final class SectionViewModel extends ViewModel {
    public final MutableLiveData<Integer> sectionIndex = new MutableLiveData<>();

    public SectionViewModel() {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(Transformations.map(this.sectionIndex, SectionTitleMapper.instance), "Transformations.map(_ind\u2026 from section: $it\"\n    }");
    }
}
