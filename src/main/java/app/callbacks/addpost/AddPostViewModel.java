package app.callbacks.addpost;

import b.n.o;
import b.n.u;

/**
 * Holds the screen text as observable data, starting empty.
 */
public class AddPostViewModel extends u {

    public o<String> text;

    public AddPostViewModel() {
        text = new o<>();
        text.h("");
    }

}
