/*
 * Holds one observable text value that starts as an empty string, so observers never see null
 * first.
 */
package app.callbacks.addvoter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AddVoterViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public AddVoterViewModel() {
        text = new MutableLiveData<>();
        text.setValue("");
    }

}
