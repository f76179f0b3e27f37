/*
 * BasicMessage with an added text field; getText returns null until setText is called.
 */
package app.message;

public class StatusMessageImpl extends BasicMessage implements StatusMessage {
    private String text;

    public StatusMessageImpl() {
    }
    @Override
    public void setStatus(short status) {

    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
}
