package app.ui.result;

import b.n.o;
import b.n.u;

public class StatusViewModel extends u {

    public o<String> message;
    public StatusViewModel() {

        message = new o<>();
        message.h("");
    }
}
