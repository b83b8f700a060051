package app.ui.model;

import b.n.o;
import b.n.u;

public class DashboardViewModel extends u {

    public DashboardViewModel() {
        new o<>();
    }
}
