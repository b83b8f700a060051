/*
 * Holds one observable text value that starts as an empty string, so observers never see null
 * first.
 */
package app.callbacks.addpost;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AddPostViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public AddPostViewModel() {
        text = new MutableLiveData<>();
        text.setValue("");
    }

}
