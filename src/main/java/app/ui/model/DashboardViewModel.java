/*
 * ViewModel that holds no fields or observable state.
 */
package app.ui.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    public DashboardViewModel() {
        new MutableLiveData<>();
    }
}
