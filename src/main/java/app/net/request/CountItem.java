/*
 * Serializable record of one count, keyed by a lac number and name, with the count held as text.
 */
package app.net.request;

import java.io.Serializable;

public class CountItem implements Serializable {
    public String lacNumber;
    public String lacName;
    public String count;

    public CountItem(String lacNumber, String lacName, String count){
        this.lacNumber = lacNumber;
        this.lacName = lacName;
        this.count = count;
    }
}
