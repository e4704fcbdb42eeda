package ge.smartwash.smartwash.core.models;

/**
 * One section of the terms: its title and its text.
 */
public class TermsAndCondModel {

    private final String title;
    private final String text;

    public TermsAndCondModel(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
