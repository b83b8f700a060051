/*
 * Serializable holder for a single name; the pinCode argument isn't stored.
 */
package app.net.request;

import java.io.Serializable;

public class NameItem implements Serializable {
    public String name;

    public NameItem(String name, String pinCode){
        this.name = name;
    }
}
