package app.section.tabs;

import d.h.b.e_2;
import d.n.p;
import d.n.y;

/*
 * Holds the active section index and maps it to a greeting string for that section.
 */
public final class SectionViewModel extends y {
   public final p<Integer> index = new p<>();

   public SectionViewModel(){
       e_2.E(index, SectionTitleMapper.INSTANCE);
   }

   /**
    * Turns any input into "Hello world from section: " plus its string form, so index 2 gives
    * "Hello world from section: 2".
    */
   private final static class SectionTitleMapper<I,  O> implements androidx.arch.core.util.Function {
       public final static SectionTitleMapper INSTANCE = new SectionTitleMapper();
       @Override
       public Object a(Object input) {
           return "Hello world from section: " +  input;
       }
   }
}
