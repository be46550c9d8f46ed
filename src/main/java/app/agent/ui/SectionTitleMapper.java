/*
 * Maps a section number to the text "Hello world from section: " followed by that number.
 */
package app.agent.ui;

public final class SectionTitleMapper<I, O> implements androidx.arch.core.util.Function {
    public static final SectionTitleMapper instance = new SectionTitleMapper<>();

    @Override
    public Object apply(Object num) {
        return "Hello world from section: " + (Integer) num;
    }
}
