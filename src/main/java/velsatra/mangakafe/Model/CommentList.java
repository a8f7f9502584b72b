/*
 * Gson wrapper for the "commentlist" array of Comment entries.
 */
package velsatra.mangakafe.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentList {

    @SerializedName("commentlist")
    public List<Comment> commentlist;

}
