/*
 * Serializable record of one post as a list shows it: its id, author name, posting time, title,
 * description and image path. The constructor takes every column of a post row but stores only
 * these six, mapping postedUserName to username, postedDateTime to postTime, postTitle to title,
 * postDescription to description and imageUrl to imagePath.
 */
package app.net.request;

import java.io.Serializable;

public class PostItem implements Serializable {
    public String postId;
    public String username;
    public String postTime;
    public String title;
    public String description;
    public String imagePath;

    public PostItem(String postId, String postType, String imageUrl, String videoUrl, String postTitle,
                    String postDescription, String postedDateTime, String postedUserId, String postedUserName,
                    String postedUserImage, String postedUserRole, String postedIp, String latLongs,
                    String isComplaintPost, String complaintCategory, String distId, String approvedUserId,
                    String approvedUserName, String approvedUserImage, String approvedUserRole, String approvedDate,
                    String isPublic, String isDeleted, String isImportant, String liked, String likeText,
                    String callFrom, String commentArray)
    {
        this.postId = postId;
        this.username = postedUserName;
        this.postTime = postedDateTime;
        this.title = postTitle;
        this.description = postDescription;
        this.imagePath = imageUrl;
    }
}
