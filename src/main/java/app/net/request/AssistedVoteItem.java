/*
 * Plain serializable record for one assisted vote as a list row shows it, holding the voter's
 * serial, constituency, station, time, location, the poster's name and avatar, and the photo path.
 * Only the constructor arguments that have a matching field are stored.
 */
package app.net.request;

import java.io.Serializable;

public class AssistedVoteItem implements Serializable {
    public String location;
    public String name;
    public String time;
    public String serialNo;
    public String constituencyNo;
    public String stationName;
    public String stationNumber;
    public String avatarPath;
    public String imagePath;

    public AssistedVoteItem(String id, String serialNo, String imagePath, String remarks, String hpcNo,
                            String constituencyNo, String stationNumber, String time, String postedUser, String name,
                            String avatarPath, String postedUserRole, String location, String stationName)
    {
        this.location = location;
        this.name = name;
        this.time = time;
        this.serialNo = serialNo;
        this.constituencyNo = constituencyNo;
        this.stationName = stationName;
        this.stationNumber = stationNumber;
        this.avatarPath = avatarPath;
        this.imagePath = imagePath;
    }
}
