package app.section.tabs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/*
 * Holds the active section index and maps it to a greeting string for that section.
 */
public final class SectionViewModel extends ViewModel {
   public final MutableLiveData<Integer> index = new MutableLiveData<>();

   public SectionViewModel(){
       Transformations.map(index, SectionTitleMapper.INSTANCE);
   }

   /**
    * Turns any input into "Hello world from section: " plus its string form, so index 2 gives
    * "Hello world from section: 2".
    */
   private final static class SectionTitleMapper<I,  O> implements androidx.arch.core.util.Function {
       public final static SectionTitleMapper INSTANCE = new SectionTitleMapper();
       @Override
       public Object apply(Object input) {
           return "Hello world from section: " +  input;
       }
   }
}
