/*
 * ViewModel exposing one observable message, set to "" at construction so observers never first
 * receive null.
 */
package app.ui.result;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StatusViewModel extends ViewModel {

    public MutableLiveData<String> message;
    public StatusViewModel() {

        message = new MutableLiveData<>();
        message.setValue("");
    }
}
