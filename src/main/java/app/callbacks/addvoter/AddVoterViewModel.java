package app.callbacks.addvoter;

import b.n.o;
import b.n.u;

/**
 * Holds the screen text as observable data, starting empty.
 */
public class AddVoterViewModel extends u {

    public o<String> text;

    public AddVoterViewModel() {
        text = new o<>();
        text.h("");
    }

}
